/*
 * Shows repair records as rows with a device id, contact name, report time and a finished or
 * in-progress image. Four parallel string lists, indexed by the same position, are passed at
 * construction and swapped together through update; getCount follows deviceIdArray. getView
 * inflates or reuses a row, caches its views in ViewHolder via the tag, and binds all four values.
 */
package com.talnovex.tqny.Tools.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.tqny.R;

import java.util.ArrayList;

/**
 * 故障保修界面
 */

public class ListAdapterRepairRecord extends BaseAdapter {

    private final int VIEW_TYPE = 0;
    /**
     * Sets the row count; the other three lists need at least this many entries, or get throws
     * IndexOutOfBoundsException for the missing index.
     */
    private ArrayList<String> deviceIdArray;
    private ArrayList<String> contactNameArray;
    private ArrayList<String> reportTimeArray;
    /**
     * Holds "YES" or "NO" per row to pick the status image; the strings are compared
     * case-sensitively.
     */
    private ArrayList<String> isFinishedArray;
    private LayoutInflater inflater;

    public ListAdapterRepairRecord(Activity activity, ArrayList<String> deviceIdArray,
                                   ArrayList<String> contactNameArray,
                                   ArrayList<String> reportTimeArray,
                                   ArrayList<String> isFinishedArray) {
        this.deviceIdArray = deviceIdArray;
        this.contactNameArray = contactNameArray;
        this.reportTimeArray = reportTimeArray;
        this.isFinishedArray = isFinishedArray;
        inflater = LayoutInflater.from(activity);
    }
    /**
     * Only replaces the references; rows redraw with the new records after notifyDataSetChanged is
     * called.
     */
    public void update (ArrayList<String> deviceIdArray,
                        ArrayList<String> contactNameArray,
                        ArrayList<String> reportTimeArray,
                        ArrayList<String> isFinishedArray) {
        this.deviceIdArray = deviceIdArray;
        this.contactNameArray = contactNameArray;
        this.reportTimeArray = reportTimeArray;
        this.isFinishedArray = isFinishedArray;
    }

    @Override
    public int getCount() {
        return deviceIdArray.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceIdArray.get(position);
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

    /**
     * Returning true makes every row clickable and selectable, including through the list's item
     * click listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Views are looked up once per inflated row and kept on its tag, so a recycled row reuses
        // them without findViewById.
        if (null == convertView) {
            if (type == VIEW_TYPE) {
                convertView = inflater.inflate(R.layout.layout_list_repair_record, parent, false);
                holder = new ViewHolder();
                holder.txtDeviceId = convertView.findViewById(R.id.txt_device_id);
                holder.txtContactName = convertView.findViewById(R.id.txt_contact_name);
                holder.txtReportTime = convertView.findViewById(R.id.txt_report_time);
                holder.imgIsFinshed = convertView.findViewById(R.id.img_is_finished);
                convertView.setTag(holder);
            }

        } else {
            if (type == VIEW_TYPE) {
                holder = (ViewHolder) convertView.getTag(); //收集holder
            }
        }
        if (type == VIEW_TYPE) {
            holder.txtDeviceId.setText(deviceIdArray.get(position));
            holder.txtContactName.setText(contactNameArray.get(position));
            holder.txtReportTime.setText(reportTimeArray.get(position));
            // Any other value, such as "yes" or "done", sets no image, so the row keeps whatever
            // image the layout or its previous position left; a null entry throws on equals.
            if (isFinishedArray.get(position).equals("YES")) {
                holder.imgIsFinshed.setImageResource(R.drawable.img_repair_finish);
            } else if (isFinishedArray.get(position).equals("NO")) {
                holder.imgIsFinshed.setImageResource(R.drawable.img_repairing);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtDeviceId;
        public TextView txtContactName;
        public ImageView imgIsFinshed;
        public TextView txtReportTime;
    }
}
