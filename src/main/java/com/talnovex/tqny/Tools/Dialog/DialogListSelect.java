/*
 * Shows a single-choice list dialog whose rows pair an image resource with a text. Selection is
 * kept in the caller's image-id list itself: a row counts as chosen when its entry equals
 * R.drawable.img_item_select, and each row tap rewrites that list in place and rebuilds the
 * adapter data. The bottom button always posts a message to the handler with arg1 set to flag and
 * obj set to the chosen row's text, or an empty string when no row is chosen, and then closes the
 * dialog.
 */
package com.talnovex.tqny.Tools.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talnovex.tqny.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉列表选择
 */
public class DialogListSelect {

    /**
     * Shared with the caller by reference; entries are replaced with select or unselect drawable
     * ids as rows are tapped.
     */
    private ArrayList<Integer> listImgArray;
    private ArrayList<String> listTxtArray;
    private ListView list;

    /**
     * Backing rows for the adapter, one map per item with the keys IMG and NAME.
     */
    private List<Map<String, Object>> listViewDataSource = new ArrayList<Map<String, Object>>();
    private SimpleAdapter listViewAdapter;
    private int selectPosition;

    private Activity activity;
    private Button btn;

    public void dialogListSelectFunc(final Activity activity, final Handler handler, final int flag,
                                     String title, final ArrayList<Integer> listImgArray, final ArrayList<String> listTxtArray) {
        this.activity = activity;
        this.listImgArray = listImgArray;
        this.listTxtArray = listTxtArray;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_list_select, null);
        builder.setView(dialogLayout);
        TextView txtTitle = dialogLayout.findViewById(R.id.title_dialog_single_edit);
        list = dialogLayout.findViewById(R.id.list);
        btn = dialogLayout.findViewById(R.id.btn_dialog_single_edit);
        btn.setText(activity.getString(R.string.cancel));

        TextView txtUnbandDevice = dialogLayout.findViewById(R.id.txt_unband_device);

        // The placeholder text is visible only when the image list is empty.
        if (listImgArray.size() > 0) {
            txtUnbandDevice.setVisibility(View.INVISIBLE);
        } else {
            txtUnbandDevice.setVisibility(View.VISIBLE);
        }

        ListClickListener listClickListener = new ListClickListener();
        list.setOnItemClickListener(listClickListener);
        // listImgArray needs at least as many entries as listTxtArray, because rows are built by
        // index over the text list.
        setListView();

        txtTitle.setText(title);
        final AlertDialog dialogError = builder.create();
        Window window = dialogError.getWindow();
        // Removes the default dialog window background, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogError.show();
        // Outside taps do not close the dialog; closing it through the button is what sends the
        // message.
        dialogError.setCanceledOnTouchOutside(false);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = handler.obtainMessage();
                msg.arg1 = flag;
                msg.obj = "";
                // Takes the first selected row; with no selection, obj stays "" and the message is
                // still sent.
                for (int i = 0; i < listImgArray.size(); i++) {
                    if (listImgArray.get(i) == R.drawable.img_item_select) {
                        msg.obj = listTxtArray.get(i);
                        break;
                    }
                }
                handler.sendMessage(msg);
                dialogError.dismiss();
            }
        });


    }

    /**
     * 设置界面ListView显示
     */
    private void setListView() {
        for (int i = 0; i < listTxtArray.size(); i++) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("IMG", listImgArray.get(i));
            temp.put("NAME", listTxtArray.get(i));
            listViewDataSource.add(temp);
        }
        // Binds IMG to the row's image view and NAME to its text view in
        // list_layout_dialog_select.
        listViewAdapter = new SimpleAdapter(activity, listViewDataSource, R.layout.list_layout_dialog_select,
                new String[]{"IMG", "NAME"}, new int[]{R.id.layout_img, R.id.layout_txt});
        list.setAdapter(listViewAdapter);
    }

    /**
     * 刷新ListView
     */
    private void updateListView() {
        listViewDataSource.clear();
        for (int i = 0; i < listTxtArray.size(); i++) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("IMG", listImgArray.get(i));
            temp.put("NAME", listTxtArray.get(i));
            listViewDataSource.add(temp);
        }
        // Reuses the existing adapter, so setListView must have run first.
        listViewAdapter.notifyDataSetChanged();
    }

    class ListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectPosition = position;
            // The label falls back to cancel and becomes confirm only when this tap selects a row.
            btn.setText(activity.getString(R.string.cancel));
            for (int i = 0; i < listImgArray.size(); i++) {
                // Example: images [sel, unsel, unsel] and a tap on row 1 give [unsel, sel, unsel]
                // and the confirm label; tapping row 1 again leaves every row unselected and shows
                // cancel.
                if (i == position) {
                    if (listImgArray.get(position) == R.drawable.img_item_select) {
                        listImgArray.set(position, R.drawable.img_item_unselect);
                    } else {
                        listImgArray.set(position, R.drawable.img_item_select);
                        btn.setText(activity.getString(R.string.confirm));
                    }
                } else {
                    listImgArray.set(i, R.drawable.img_item_unselect);
                }
            }

            updateListView();
        }
    }


}
