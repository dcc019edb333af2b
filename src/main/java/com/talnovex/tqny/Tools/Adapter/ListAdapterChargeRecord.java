/*
 * Feeds a non-clickable ListView of charge records from three parallel string lists (date, amount,
 * hours), indexed by row position. getView inflates one row layout, caches its TextViews in a
 * ViewHolder stored as the view tag, and rebinds all three texts on every call, including for
 * recycled rows.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovex.tqny.R;

import java.util.ArrayList;

public class ListAdapterChargeRecord extends BaseAdapter {
    private ArrayList<String>dateArray;
    private ArrayList<String>chargeMoneyArray;
    private ArrayList<String>chargeHourArray;

    private LayoutInflater inflater;

    private final int TYPE_ITEM = 0;

    //构造器
    public ListAdapterChargeRecord(Activity activity,ArrayList<String> dateArray, ArrayList<String> chargeMoneyArray, ArrayList<String> chargeHourArray) {
        // Lists are held by reference. getCount follows dateArray, so the money and hour lists
        // need at least as many entries.
        this.dateArray = dateArray;
        this.chargeMoneyArray=chargeMoneyArray;
        this.chargeHourArray=chargeHourArray;

        // The activity is used only to obtain the inflater and is not kept.
        inflater = LayoutInflater.from(activity);
    }

    //更新ListView
    public void updateListView(ArrayList<String> dateArray, ArrayList<String> chargeMoneyArray, ArrayList<String> chargeHourArray){
        // Replaces the references only; nothing here notifies the ListView, so the change shows on
        // its next query of the adapter.
        this.dateArray=dateArray;
        this.chargeMoneyArray=chargeMoneyArray;
        this.chargeHourArray=chargeHourArray;
    }

    /**
     * ListView中行的数量
     * @return
     */
    @Override
    public int getCount() {
        return dateArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dateArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回当前行的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * 返回类型的总数（这里的类型指代，getItemViewType(int position)返回值,有几种type）
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // getItemViewType always returns TYPE_ITEM, so this returns false for every position and
        // no row reacts to clicks or takes selection.
        if (getItemViewType(position)==TYPE_ITEM){
            return false;//不可操作dis
        }else{
            return true;//可操作能
        }
    }

    private class ViewHolder{
        TextView txtDate;
        TextView txtChargeMoney;
        TextView  txtChargeHour;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        int currentType=getItemViewType(position);

        // A null convertView means a fresh row, inflated with the parent for its layout params but
        // not attached, with its views then cached on the tag; otherwise the tag's holder is
        // reused.
        if (convertView==null){
            //创建新的convertView,填充新的结构
            switch (currentType){
                case TYPE_ITEM:
                    convertView=inflater.inflate(R.layout.layout_list_charge_record,parent,false);

                    holder=new ViewHolder();
                    holder.txtDate=convertView.findViewById(R.id.txt_date);
                    holder.txtChargeMoney=convertView.findViewById(R.id.txt_charge_money);
                    holder.txtChargeHour=convertView.findViewById(R.id.txt_charge_hour);

                    convertView.setTag(holder);
                    break;
            }
        }else{
            //重用缓存
            switch (currentType){
                case TYPE_ITEM:
                    holder=(ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (currentType){
            case TYPE_ITEM:
                holder.txtDate.setText(dateArray.get(position));
                holder.txtChargeMoney.setText(chargeMoneyArray.get(position));
                holder.txtChargeHour.setText(chargeHourArray.get(position));
                break;
        }
        return convertView;
    }


}
