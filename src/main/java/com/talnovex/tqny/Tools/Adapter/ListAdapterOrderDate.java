/*
 * Fills a list of date strings and marks one row as selected by giving it a white background,
 * while every other row stays transparent. The selected index and the text list are set in the
 * constructor and replaced through update, and getView reads both on each bind.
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
 * 阳光预约界面日期选择
 */

public class ListAdapterOrderDate extends BaseAdapter {

    private final int VIEW_TYPE = 0;
    /**
     * Compared to the row position; a value outside 0..size-1, such as -1, leaves every row
     * transparent.
     */
    private int selectPosition;
    private ArrayList<String> txtArray;
    private LayoutInflater inflater;

    public ListAdapterOrderDate(Activity activity, int selectPosition, ArrayList<String> txtArray) {
        this.selectPosition = selectPosition;
        this.txtArray = txtArray;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only swaps the references; rows show the new data after the caller calls
     * notifyDataSetChanged on this adapter.
     */
    public void update(int selectPosition, ArrayList<String> txtArray) {
        this.selectPosition = selectPosition;
        this.txtArray = txtArray;
    }

    @Override
    public int getCount() {
        return txtArray.size();
    }

    @Override
    public Object getItem(int position) {
        return txtArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Rows are inflated only when none is offered for reuse; the holder on the tag keeps the
        // TextView lookup for later binds.
        if (null == convertView) {
            if (type == VIEW_TYPE) {
                convertView = inflater.inflate(R.layout.list_layout_order_date, parent, false);
                holder = new ViewHolder();
                holder.txt = convertView.findViewById(R.id.txt);
                convertView.setTag(holder);
            }

        } else {
            if (type == VIEW_TYPE) {
                holder = (ViewHolder) convertView.getTag(); //收集holder
            }
        }
        if (type == VIEW_TYPE) {
            holder.txt.setText(txtArray.get(position));
            // Both colours are set on each bind because a recycled row may still carry the
            // highlight from the position it showed before.
            if (position == selectPosition) {
                holder.txt.setBackgroundColor(Color.WHITE);
            } else {
                holder.txt.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txt;
    }
}
