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
 * 设置界面列表: 每行一个标题
 */
public class ListAdapterSetup extends BaseAdapter {

    private ArrayList<String> titleArray;
    private LayoutInflater inflater;

    //构造器
    public ListAdapterSetup(Activity activity, ArrayList<String> titleArray) {
        this.titleArray = titleArray;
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
        return position;
    }

    private class ViewHolder {
        TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //创建新的convertView
            convertView = inflater.inflate(R.layout.list_layout_setup, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            //重用缓存
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtTitle.setText(titleArray.get(position));
        return convertView;
    }
}
