/*
 * Shows a bottom popup with two lists, dates from the caller and 24 fixed one-hour slots, for
 * booking a time. The item click listeners record the selected positions and have the adapters
 * redraw the highlight. The confirm button reports the pair to the caller's handler only after
 * both lists have a selection. showPopWindow must run first, because it creates the lists, the
 * adapters and popupWindow that the listeners use.
 */
package com.talnovex.tqny.Tools.PopWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Adapter.ListAdapterOrderDate;
import com.talnovex.tqny.Tools.Adapter.ListAdapterOrderTime;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class PopWindowOrderTime {

    private Activity activity;
    private Handler handler;

    /**
     * -1 means nothing has been picked yet in that list. Confirming needs both positions to be
     * different from -1.
     */
    private int selectDatePosition = -1;
    private int selectTimePosition = -1;
    private int flag;

    private ArrayList<String> dateArray;
    private ArrayList<String> timeArray;

    private View popWindowView;
    private PopupWindow popupWindow;
    private ListView listData;
    private ListView listTime;
    private ListAdapterOrderDate listAdapterDate;
    private ListAdapterOrderTime listAdapterTime;
    private Button btnConfirm;

    /**
     * dateArray is kept as given and handed to the date adapter, so arg2 in the result is an index
     * into this same list.
     */
    public PopWindowOrderTime(Activity activity, Handler handler, int flag, ArrayList<String> dateArray) {

        this.activity = activity;
        this.handler = handler;
        this.flag = flag;
        this.dateArray = dateArray;

    }

    public void showPopWindow() {

        popWindowView = activity.getLayoutInflater().inflate(R.layout.layout_pop_window_order_time, null);

        // Both refresh layouts are set to pure scroll mode: no refresh and no load-more, only an
        // elastic overscroll bounce that takes 1500 ms to settle.
        RefreshLayout srRefresh = popWindowView.findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);

        RefreshLayout srRefreshs = popWindowView.findViewById(R.id.sr_refreshs);
        srRefreshs.setEnableRefresh(false);
        srRefreshs.setEnableLoadMore(false);
        srRefreshs.setEnablePureScrollMode(true);
        srRefreshs.setEnableOverScrollBounce(true);
        srRefreshs.setEnableOverScrollDrag(true);
        srRefreshs.setReboundDuration(1500);

        listData = popWindowView.findViewById(R.id.list_data);
        listTime = popWindowView.findViewById(R.id.list_time);

        ListDateClickListener listDateClickListener = new ListDateClickListener();
        listData.setOnItemClickListener(listDateClickListener);
        ListTimeClickListener listTimeClickListener = new ListTimeClickListener();
        listTime.setOnItemClickListener(listTimeClickListener);

        btnConfirm = popWindowView.findViewById(R.id.btn_confirm);

        BtnClickListener btnClickListener = new BtnClickListener();
        btnConfirm.setOnClickListener(btnClickListener);

        setListView();

        popupWindow = new PopupWindow(popWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popWindowView);
        popupWindow.setAnimationStyle(R.style.pop_window_bottom_style);
        PaintDrawable emptyDrawable = new PaintDrawable(Color.TRANSPARENT);
        emptyDrawable.setCornerRadius(200f);
        popupWindow.setBackgroundDrawable(emptyDrawable);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(popWindowView, Gravity.BOTTOM, 0, 0);

    }

    private void setListView() {
        // The adapter starts with -1, the same value the selection fields use for "none", so no
        // date is shown as picked at first.
        listAdapterDate = new ListAdapterOrderDate(activity, -1, dateArray);
        listData.setAdapter(listAdapterDate);

        // The 24 hourly slots are rebuilt on each showPopWindow call. The last slot runs across
        // midnight to 00:00.
        timeArray = new ArrayList<>();

        timeArray.add("00:00~01:00");
        timeArray.add("01:00~02:00");
        timeArray.add("02:00~03:00");
        timeArray.add("03:00~04:00");
        timeArray.add("04:00~05:00");
        timeArray.add("05:00~06:00");
        timeArray.add("06:00~07:00");
        timeArray.add("07:00~08:00");
        timeArray.add("08:00~09:00");
        timeArray.add("09:00~10:00");
        timeArray.add("10:00~11:00");
        timeArray.add("11:00~12:00");
        timeArray.add("12:00~13:00");
        timeArray.add("13:00~14:00");
        timeArray.add("14:00~15:00");
        timeArray.add("15:00~16:00");
        timeArray.add("16:00~17:00");
        timeArray.add("17:00~18:00");
        timeArray.add("18:00~19:00");
        timeArray.add("19:00~20:00");
        timeArray.add("20:00~21:00");
        timeArray.add("21:00~22:00");
        timeArray.add("22:00~23:00");
        timeArray.add("23:00~00:00");

        listAdapterTime = new ListAdapterOrderTime(activity, -1, timeArray);
        listTime.setAdapter(listAdapterTime);

    }

    class ListDateClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDatePosition = position;
            // The adapter is given the new position and then notified, so the highlight moves to
            // the tapped row.
            listAdapterDate.update(position, dateArray);
            listAdapterDate.notifyDataSetChanged();
        }
    }

    class ListTimeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping another slot simply replaces the previous choice, so only one slot is kept.
            selectTimePosition = position;
            listAdapterTime.update(position, timeArray);
            listAdapterTime.notifyDataSetChanged();
        }
    }

    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Until both lists have a selection, the click does nothing and the popup stays open.
            if (selectDatePosition != -1 && selectTimePosition != -1) {
                Message msg = handler.obtainMessage();
                // arg1 echoes the constructor's flag so the caller can tell where the result came
                // from, and arg2 is the date index. For example, date 2 with time row 9 sends arg2
                // 2 and obj "09:00~10:00".
                msg.arg1 = flag;
                msg.arg2 = selectDatePosition;
                msg.obj = timeArray.get(selectTimePosition);
                handler.sendMessage(msg);
                // Dismissing also runs the listener that restores the activity's full opacity.
                popupWindow.dismiss();
            }
        }
    }

}
