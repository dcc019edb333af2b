/*
 * Binds a list in which every row shows two images, taking drawable resource ids from two parallel
 * lists at the same index. getCount follows leftArray, getView inflates or recycles a row and sets
 * both images, and ViewHolder caches the two ImageViews on the row's tag.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnovex.tqny.R;

import java.util.ArrayList;

public class ListAdapterIntegral extends BaseAdapter {

    private final int VIEW_TYPE = 0;
    /**
     * Row count and getItem come from this list; rightArray must hold at least as many ids, since
     * getView reads both lists at each position.
     */
    private ArrayList<Integer> leftArray;
    private ArrayList<Integer> rightArray;
    private LayoutInflater inflater;

    public ListAdapterIntegral(Activity activity, ArrayList<Integer> leftArray, ArrayList<Integer> rightArray) {
        this.leftArray = leftArray;
        this.rightArray = rightArray;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return leftArray.size();
    }

    @Override
    public Object getItem(int position) {
        return leftArray.get(position);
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
        // A fresh row is inflated only when the list has none to recycle; its holder is stored as
        // the tag so later binds skip findViewById.
        if (null == convertView) {
            if (type == VIEW_TYPE) {
                convertView = inflater.inflate(R.layout.list_layout_integral, parent, false);
                holder = new ViewHolder();
                holder.imgLeft = convertView.findViewById(R.id.img_left);
                holder.imgRight = convertView.findViewById(R.id.img_right);
                convertView.setTag(holder);
            }

        } else {
            if (type == VIEW_TYPE) {
                holder = (ViewHolder) convertView.getTag(); //收集holder
            }
        }
        if (type == VIEW_TYPE) {
            // Entries go straight to setImageResource, so both lists must contain drawable
            // resource ids.
            holder.imgLeft.setImageResource(leftArray.get(position));
            holder.imgRight.setImageResource(rightArray.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imgLeft;
        public ImageView imgRight;
    }
}
