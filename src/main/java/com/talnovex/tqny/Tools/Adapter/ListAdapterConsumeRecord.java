/*
 * Feeds a ListView of consumption records from four parallel string lists (date, hours, amount,
 * offset amount), indexed by position. A row whose date is the literal "EMPTY" is drawn as a blank
 * placeholder, while other rows show their values. The offset amount and its two unit labels
 * appear only when the offset text is not exactly "0". getView sets the visibility of its views on
 * each call, so a recycled row does not keep the state of the row it last showed.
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

public class ListAdapterConsumeRecord extends BaseAdapter {
    private ArrayList<String>dateArray;
    private ArrayList<String>consumeHourArray;
    private ArrayList<String>consumeMoneyArray;
    private ArrayList<String>offsetMoneyArray;

    private LayoutInflater inflater;

    private final int TYPE_ITEM = 0;

    //构造器
    public ListAdapterConsumeRecord(Activity activity,ArrayList<String> dateArray, ArrayList<String> consumeHourArray, ArrayList<String> consumeMoneyArray, ArrayList<String> offsetMoneyArray) {
        // Held by reference, and getCount follows dateArray. The other three lists are read only
        // for non-placeholder rows, but they still need entries at those positions.
        this.dateArray = dateArray;
        this.consumeHourArray=consumeHourArray;
        this.consumeMoneyArray=consumeMoneyArray;
        this.offsetMoneyArray=offsetMoneyArray;

        inflater = LayoutInflater.from(activity);
    }

    //更新ListView
    public void updateListView(ArrayList<String> dateArray, ArrayList<String> consumeHourArray, ArrayList<String> consumeMoneyArray, ArrayList<String> offsetMoneyArray){
        // Swaps references without notifying the ListView; new data appears when the list next
        // asks the adapter.
        this.dateArray=dateArray;
        this.consumeHourArray=consumeHourArray;
        this.consumeMoneyArray=consumeMoneyArray;
        this.offsetMoneyArray=offsetMoneyArray;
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


    /**
     * Holds the nine TextViews of one row, found once at inflation. The three "empty" labels are
     * shown and hidden together with the data fields.
     */
    private class ViewHolder{
        TextView txtDate;
        TextView txtConsumeHour;
        TextView  txtConsumeMoney;
        TextView txtOffsetMoney;
        TextView txtMoneyUnitLeft;
        TextView txtMoneyUnitRight;
        TextView txtEmptyTitle;
        TextView txtEmptyMoneyUnit;
        TextView txtEmptyHourUnit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        int currentType=getItemViewType(position);

        // A fresh row is inflated and its holder cached on the tag; a recycled row reuses the
        // holder, and the visibility code below resets what the previous row left.
        if (convertView==null){
            //创建新的convertView,填充新的结构
            switch (currentType){
                case TYPE_ITEM:
                    convertView=inflater.inflate(R.layout.layout_list_consume_record,parent,false);

                    holder=new ViewHolder();
                    holder.txtDate=convertView.findViewById(R.id.txt_date);
                    holder.txtConsumeHour=convertView.findViewById(R.id.txt_consume_hour);
                    holder.txtConsumeMoney=convertView.findViewById(R.id.txt_consume_money);
                    holder.txtOffsetMoney=convertView.findViewById(R.id.txt_offset_money);
                    holder.txtMoneyUnitLeft=convertView.findViewById(R.id.txt_money_unit_left);
                    holder.txtMoneyUnitRight=convertView.findViewById(R.id.txt_money_unit_Right);
                    holder.txtEmptyTitle=convertView.findViewById(R.id.txt_empty_title);
                    holder.txtEmptyMoneyUnit=convertView.findViewById(R.id.txt_empty_money_unit);
                    holder.txtEmptyHourUnit=convertView.findViewById(R.id.txt_empty_hour_unit);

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
                // Placeholder row: all nine views become INVISIBLE rather than GONE, so the row
                // keeps its full height while showing nothing, and no other list is read at this
                // position.
                if (dateArray.get(position).equals("EMPTY")){
                    holder.txtDate.setVisibility(View.INVISIBLE);
                    holder.txtConsumeHour.setVisibility(View.INVISIBLE);
                    holder.txtConsumeMoney.setVisibility(View.INVISIBLE);
                    holder.txtOffsetMoney.setVisibility(View.INVISIBLE);
                    holder.txtMoneyUnitLeft.setVisibility(View.INVISIBLE);
                    holder.txtMoneyUnitRight.setVisibility(View.INVISIBLE);

                    holder.txtEmptyTitle.setVisibility(View.INVISIBLE);
                    holder.txtEmptyMoneyUnit.setVisibility(View.INVISIBLE);
                    holder.txtEmptyHourUnit.setVisibility(View.INVISIBLE);
                }else{
                    // Offset views are left out here because the check below sets their visibility
                    // in both outcomes.
                    holder.txtDate.setVisibility(View.VISIBLE);
                    holder.txtConsumeHour.setVisibility(View.VISIBLE);
                    holder.txtConsumeMoney.setVisibility(View.VISIBLE);

                    // The three labels are shown for every data row, which undoes the placeholder
                    // branch on a recycled view.
                    holder.txtEmptyTitle.setVisibility(View.VISIBLE);
                    holder.txtEmptyMoneyUnit.setVisibility(View.VISIBLE);
                    holder.txtEmptyHourUnit.setVisibility(View.VISIBLE);

                    holder.txtDate.setText(dateArray.get(position));
                    holder.txtConsumeHour.setText(consumeHourArray.get(position));
                    holder.txtConsumeMoney.setText(consumeMoneyArray.get(position));

                    // This is an exact string comparison: "0" hides the offset and both unit
                    // labels, while a value such as "0.00" or " 0" does not match and is
                    // displayed.
                    if (offsetMoneyArray.get(position).equals("0")){
                        holder.txtOffsetMoney.setVisibility(View.INVISIBLE);
                        holder.txtMoneyUnitLeft.setVisibility(View.INVISIBLE);
                        holder.txtMoneyUnitRight.setVisibility(View.INVISIBLE);
                    }else{
                        holder.txtOffsetMoney.setText(offsetMoneyArray.get(position));
                        holder.txtOffsetMoney.setVisibility(View.VISIBLE);
                        holder.txtMoneyUnitLeft.setVisibility(View.VISIBLE);
                        holder.txtMoneyUnitRight.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return convertView;
    }


}
