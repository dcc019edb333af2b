/*
 * Shows a bottom popup with a list of payment options and reports the chosen one to the caller's
 * handler. The list adapter tells SelectedHandler when a row is picked. SelectedHandler keeps
 * exactly one toggle on and records the index in selectedPay, and the button sends that choice and
 * closes the popup. showPopWindow must run first, because it creates listAdapterPay and
 * popupWindow.
 */
package com.talnovex.tqny.Tools.PopWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Adapter.ListAdapterPay;

import java.util.ArrayList;

public class PopWindowPay {

    /**
     * Index of the chosen payment row. It starts at 0, so the first option is used if the user
     * picks nothing.
     */
    private int selectedPay = 0;

    private Activity activity;
    private Handler handler;
    private View popWindowView;
    private PopupWindow popupWindow;
    private ListView listView;
    private ListAdapterPay listAdapterPay;

    private ArrayList<Integer> imgArray = new ArrayList<>();
    private ArrayList<String> nameArray = new ArrayList<>();
    private ArrayList<Boolean> toggleStateArray = new ArrayList<>();

    public PopWindowPay(Activity activity, Handler handler, int[] imgArray, String[] nameArray, boolean[] toggleStateArray) {

        this.activity = activity;
        this.handler = handler;
        // The loop length comes from imgArray, so nameArray and toggleStateArray must be at least
        // as long, or indexing them throws.
        for (int i = 0; i < imgArray.length; i++) {
            this.imgArray.add(imgArray[i]);
            this.nameArray.add(nameArray[i]);
            this.toggleStateArray.add(toggleStateArray[i]);
        }

    }

    public void showPopWindow() {

        popWindowView = activity.getLayoutInflater().inflate(R.layout.layout_pop_window_pay, null);

        listView = popWindowView.findViewById(R.id.list);
        // Disabling the ListView stops its own item clicks. Selection arrives only through the
        // adapter's messages to SelectedHandler.
        listView.setEnabled(false);

        Button btn = popWindowView.findViewById(R.id.btn);

        BtnClickListener btnClickListener = new BtnClickListener();
        btn.setOnClickListener(btnClickListener);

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
        @SuppressLint("HandlerLeak")
        SelectedHandler selectedHandler = new SelectedHandler();
        // The adapter receives the same lists this class changes, plus the handler that reports
        // selections back.
        listAdapterPay = new ListAdapterPay(activity, selectedHandler, imgArray, nameArray, toggleStateArray);
        listView.setAdapter(listAdapterPay);
    }

    private void updateListView() {
        listAdapterPay.updateListView(imgArray, nameArray, toggleStateArray);
        listAdapterPay.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    class SelectedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With code 2, arg2 is the picked row. All toggles are cleared and then only that row
            // is set, so the list acts like a radio group.
            if (msg.arg1 == 2) {
                for (int i = 0; i < toggleStateArray.size(); i++) {
                    toggleStateArray.set(i, false);
                }
                toggleStateArray.set(msg.arg2, true);
                selectedPay = msg.arg2;
            }
            // The list is refreshed for every message, not only for code 2.
            updateListView();
        }
    }

    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Message msg = handler.obtainMessage();
            // Only indices 0 and 1 are written into arg1. For a later row, arg1 keeps the obtained
            // message's default of 0.
            if (selectedPay == 0) {
                msg.arg1 = 0;
            } else if (selectedPay == 1) {
                msg.arg1 = 1;
            }
            handler.sendMessage(msg);
            // Dismissing also restores the activity's full opacity through the dismiss listener.
            popupWindow.dismiss();
        }
    }

}
