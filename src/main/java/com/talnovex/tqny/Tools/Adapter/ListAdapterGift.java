/*
 * Feeds a ListView of gift entries from six parallel string lists indexed by row position: title,
 * effective date, a per-row label text, a consume time value, a use condition and a gift value.
 * getView inflates one row layout and caches the six TextViews in a ViewHolder on the view tag. On
 * every call it writes all six texts, so recycled rows carry nothing over from earlier rows.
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

public class ListAdapterGift extends BaseAdapter {
    private ArrayList<String>titleArray;
    private ArrayList<String>effectDateArray;
    private ArrayList<String>labGetConsumeTimeArray;
    private ArrayList<String>getConsumeTimeArray;
    private ArrayList<String>useConditionArray;
    private ArrayList<String>getConsumeGiftValueArray;

    private LayoutInflater inflater;

    private final int TYPE_ITEM = 0;

    //构造器
    public ListAdapterGift(Activity activity, ArrayList<String> titleArray, ArrayList<String> effectDateArray, ArrayList<String> labGetConsumeTimeArray, ArrayList<String> getConsumeTimeArray, ArrayList<String> useConditionArray, ArrayList<String> getConsumeGiftValueArray) {
        // All six lists are kept by reference. getCount follows titleArray, so each of the other
        // five must have at least as many entries or getView throws IndexOutOfBoundsException.
        this.titleArray = titleArray;
        this.effectDateArray=effectDateArray;
        this.labGetConsumeTimeArray=labGetConsumeTimeArray;
        this.getConsumeTimeArray=getConsumeTimeArray;
        this.useConditionArray = useConditionArray;
        this.getConsumeGiftValueArray=getConsumeGiftValueArray;

        inflater = LayoutInflater.from(activity);
    }

    //更新ListView
    public void updateListView(ArrayList<String> titleArray,ArrayList<String> effectDateArray, ArrayList<String> labGetConsumeTimeArray, ArrayList<String> getConsumeTimeArray,ArrayList<String> useConditionArray, ArrayList<String> getConsumeGiftValueArray){
        // Replaces all six references at once without notifying the ListView. The list shows the
        // new data the next time it queries the adapter, and the six lists must again stay aligned
        // by position.
        this.titleArray=titleArray;
        this.effectDateArray=effectDateArray;
        this.labGetConsumeTimeArray=labGetConsumeTimeArray;
        this.getConsumeTimeArray=getConsumeTimeArray;
        this.useConditionArray=useConditionArray;
        this.getConsumeGiftValueArray=getConsumeGiftValueArray;
    }

    /**
     * ListView中行的数量
     * @return
     */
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
        // Position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    /**
     * 返回当前行的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so each switch in getView always runs its TYPE_ITEM case and
        // holder is always set before use.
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
        TextView title;
        TextView txtEffectDate;
        TextView  txtLabGetConsumeTime;
        TextView txtGetConsumeTime;
        TextView txtUseCondition;
        TextView txtGetConsumeGiftValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        int currentType=getItemViewType(position);

        if (convertView==null){
            //创建新的convertView,填充新的结构
            switch (currentType){
                case TYPE_ITEM:
                    // Inflating against the parent without attaching gives the row the parent's
                    // layout params; the ListView attaches it itself.
                    convertView=inflater.inflate(R.layout.layout_list_gift,parent,false);

                    holder=new ViewHolder();
                    holder.title=convertView.findViewById(R.id.txt_gift_title);
                    holder.txtEffectDate=convertView.findViewById(R.id.txt_effect_date);
                    holder.txtLabGetConsumeTime=convertView.findViewById(R.id.txt_lab_get_consume_time);
                    holder.txtGetConsumeTime=convertView.findViewById(R.id.txt_get_consume_time);
                    holder.txtUseCondition=convertView.findViewById(R.id.txt_use_condition);
                    holder.txtGetConsumeGiftValue=convertView.findViewById(R.id.txt_get_consume_gift_value);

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
                holder.title.setText(titleArray.get(position));
                holder.txtEffectDate.setText(effectDateArray.get(position));
                // The label text comes from its own list rather than the layout, so each row can
                // show a different caption beside its consume time.
                holder.txtLabGetConsumeTime.setText(labGetConsumeTimeArray.get(position));
                holder.txtGetConsumeTime.setText(getConsumeTimeArray.get(position));
                holder.txtUseCondition.setText(useConditionArray.get(position));
                holder.txtGetConsumeGiftValue.setText(getConsumeGiftValueArray.get(position));
                break;
        }
        return convertView;
    }


}
