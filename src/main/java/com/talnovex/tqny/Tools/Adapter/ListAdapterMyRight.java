/*
 * Adapts two parallel string lists to list rows, each showing a title and a detail text from
 * list_layout_my_right. Rows are recycled with a ViewHolder kept in the view's tag, so the two
 * findViewById lookups run only when a row is first inflated.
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

/**
 * 我的权益列表: 标题 + 右侧说明
 */
public class ListAdapterMyRight extends BaseAdapter {
    /**
     * Parallel lists indexed by position; titleArray sets the row count.
     */
    private ArrayList<String> titleArray;
    /**
     * Must hold at least as many entries as titleArray, or getView throws
     * IndexOutOfBoundsException for the extra rows.
     */
    private ArrayList<String> detailArray;

    private LayoutInflater inflater;

    //构造器
    public ListAdapterMyRight(Activity activity, ArrayList<String> titleArray, ArrayList<String> detailArray) {
        this.titleArray = titleArray;
        this.detailArray = detailArray;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return titleArray.size();
    }

    @Override
    public Object getItem(int position) {
        return titleArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if the lists change.
        return position;
    }

    private class ViewHolder {
        TextView txtTitle;
        TextView txtDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //创建新的convertView
            convertView = inflater.inflate(R.layout.list_layout_my_right, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.txt_title);
            holder.txtDetail = convertView.findViewById(R.id.txt_detail);
            convertView.setTag(holder);
        } else {
            //重用缓存
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(titleArray.get(position));
        holder.txtDetail.setText(detailArray.get(position));
        return convertView;
    }
}
