/*
 * Lists payment methods, each row with a logo, a name and a toggle whose checked state comes from
 * toggleStateArray. Taps on a toggle do not change adapter data; ToggleButtonClick reads the row
 * index from the toggle's tag and posts it to the Handler supplied by the caller. The three lists
 * are parallel and replaced together via updateListView, with getCount following imgArray.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnovex.tqny.R;

import java.util.ArrayList;

/**
 * 首页PopWindow支付方式设置
 */

public class ListAdapterPay extends BaseAdapter {

    private final int VIEW_TYPE = 0;
    private Handler handler;
    /**
     * All three lists are read at the same position, so nameArray and toggleStateArray need at
     * least this list's length.
     */
    private ArrayList<Integer> imgArray;
    private ArrayList<String> nameArray;
    private ArrayList<Boolean> toggleStateArray;
    private LayoutInflater inflater;

    public ListAdapterPay(Activity activity, Handler handler,
                          ArrayList<Integer> imgArray,
                          ArrayList<String> nameArray,
                          ArrayList<Boolean> toggleStateArray) {
        this.handler = handler;
        this.imgArray = imgArray;
        this.nameArray = nameArray;
        this.toggleStateArray = toggleStateArray;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Swaps the references only; the toggles reflect new states once notifyDataSetChanged is
     * called.
     */
    public void updateListView(ArrayList<Integer> imgArray, ArrayList<String> nameArray, ArrayList<Boolean> toggleStateArray) {
        this.imgArray = imgArray;
        this.nameArray = nameArray;
        this.toggleStateArray = toggleStateArray;
    }

    @Override
    public int getCount() {
        return imgArray.size();
    }

    @Override
    public Object getItem(int position) {
        return imgArray.get(position);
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
        ToggleButtonClick toggleButtonClick = new ToggleButtonClick();
        if (null == convertView) {
            if (type == VIEW_TYPE) {
                convertView = inflater.inflate(R.layout.layout_list_pop_window_pay, parent, false);
                holder = new ViewHolder();
                holder.img = convertView.findViewById(R.id.img_pay_logo);
                holder.title = convertView.findViewById(R.id.txt_pay_name);
                holder.toggle = convertView.findViewById(R.id.toggle_pay_select);
                convertView.setTag(holder);
            }

        } else {
            if (type == VIEW_TYPE) {
                holder = (ViewHolder) convertView.getTag(); //收集holder
            }
        }
        if (type == VIEW_TYPE) {
            holder.img.setImageResource(imgArray.get(position));
            holder.title.setText(nameArray.get(position));
            // setChecked runs on every bind so a recycled toggle shows this row's stored state,
            // not the one last tapped on another row.
            holder.toggle.setChecked(toggleStateArray.get(position));
            holder.toggle.setOnClickListener(toggleButtonClick);
            // The tag is rewritten each bind because recycled views move between positions; the
            // listener relies on it to report the right row.
            holder.toggle.setTag(position);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView img;
        public TextView title;
        public ToggleButton toggle;
    }

    class ToggleButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView, so the cast yields the row index the toggle
            // currently shows.
            int clickPosition = (Integer) v.getTag();
            Message msg = handler.obtainMessage();
            // arg1 is always 2 for this message, and arg2 carries the tapped row index for
            // whatever code handles it.
            msg.arg1 = 2;
            msg.arg2 = clickPosition;
            handler.sendMessage(msg);
        }
    }
}
