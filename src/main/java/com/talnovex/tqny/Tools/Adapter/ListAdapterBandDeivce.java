/*
 * Feeds a ListView with device rows built from three parallel string lists (name, state, series
 * id), indexed by row position. getView inflates one row layout and caches its three TextViews in
 * a ViewHolder on the view's tag, so recycled rows only rebind text. The state text also gets a
 * color chosen by matching it against localized state strings.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovex.tqny.R;

import java.util.ArrayList;

/**
 * android 自定义ListView的adapter
 *
 */

public class ListAdapterBandDeivce extends BaseAdapter {
    private Activity activity;
    private ArrayList<String>deviceNameArray;
    private ArrayList<String>deviceStateArray;
    private ArrayList<String>deviceSeriesIdArray;

    private LayoutInflater inflater;

    private final int TYPE_ITEM = 0;

    //构造器
    public ListAdapterBandDeivce(Activity activity, ArrayList<String> deviceNameArray, ArrayList<String> deviceStateArray, ArrayList<String> deviceSeriesIdArray) {
        // The lists are kept by reference, not copied. getCount follows deviceNameArray, so the
        // state and series-id lists must be at least as long or getView throws
        // IndexOutOfBoundsException.
        this.deviceNameArray = deviceNameArray;
        this.deviceStateArray=deviceStateArray;
        this.deviceSeriesIdArray=deviceSeriesIdArray;
        this.activity=activity;

        inflater = LayoutInflater.from(activity);
    }

    //更新ListView
    public void updateListView(ArrayList<String> deviceNameArray, ArrayList<String> deviceStateArray, ArrayList<String> deviceSeriesIdArray){
        // Swaps the three references without calling notifyDataSetChanged; rows show the new data
        // only when the ListView next queries the adapter.
        this.deviceNameArray=deviceNameArray;
        this.deviceStateArray=deviceStateArray;
        this.deviceSeriesIdArray=deviceSeriesIdArray;
    }

    /**
     * ListView中行的数量
     * @return
     */
    @Override
    public int getCount() {
        return deviceNameArray.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceNameArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an entry when the data changes.
        return position;
    }

    /**
     * 返回当前行的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so getView's switches always take the TYPE_ITEM branch and
        // holder is never left null.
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

    private class ViewHolder{
        TextView txtDeviceName;
        TextView txtDeviceState;
        TextView  txtSeriesId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        int currentType=getItemViewType(position);

        // convertView is null only when the ListView has no recycled row to offer; otherwise its
        // tag already holds the ViewHolder set below.
        if (convertView==null){
            //创建新的convertView,填充新的结构
            switch (currentType){
                case TYPE_ITEM:
                    convertView=inflater.inflate(R.layout.list_layout_band_device,parent,false);

                    holder=new ViewHolder();
                    holder.txtDeviceName=convertView.findViewById(R.id.txt_device_name);
                    holder.txtDeviceState=convertView.findViewById(R.id.txt_device_state);
                    holder.txtSeriesId=convertView.findViewById(R.id.txt_device_seriesid);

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
                holder.txtDeviceName.setText(deviceNameArray.get(position));
                holder.txtDeviceState.setText(deviceStateArray.get(position));
                holder.txtSeriesId.setText(deviceSeriesIdArray.get(position));

                //设置txtDeviceState的值和颜色
                if (deviceStateArray.get(position).equals(activity.getString(R.string.device_state_online))){
                    holder.txtDeviceState.setTextColor(Color.BLUE);
                }else if (deviceStateArray.get(position).equals(activity.getString(R.string.device_state_offline))){
                    holder.txtDeviceState.setTextColor(Color.DKGRAY);
                }else if (deviceStateArray.get(position).equals(activity.getString(R.string.device_state_arrears))){
                    holder.txtDeviceState.setTextColor(Color.RED);
                }else if (deviceStateArray.get(position).equals(activity.getString(R.string.device_state_useing))){
                    holder.txtDeviceState.setTextColor(Color.GREEN);
                }
                break;
        }
        return convertView;
    }


}
