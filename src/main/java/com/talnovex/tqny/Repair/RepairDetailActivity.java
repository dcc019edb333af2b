/*
 * Shows one repair report, picked in the record list, and lets the user ask for the repair to be
 * redone or rate it. onCreate reads the report keys from the launching Intent and onStart posts a
 * REPAIR_DETAIL request. Every server reply comes back to HttpJsonHandler, which branches on the
 * reply's "flag". Dialog choices come back to DialogHandler as a code in arg1: 18 posts a
 * REDO_REPAIR request and 15 closes the screen. The request body jsonPara and the HttpJson client
 * are created in onStart and reused by DialogHandler.
 */
package com.talnovex.tqny.Repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Dialog.DialogTwoButton;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.PopWindow.PopWindowEvaluate;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailActivity extends AppCompatActivity {

    private HttpJson httpJson;
    /**
     * Request body created anew in each onStart; DialogHandler later overwrites its keys in place,
     * so onStart must have run before a redo is sent.
     */
    private JSONObject jsonPara;
    private HttpJsonHandler httpJsonHandler;
    private DialogHandler dialogHandler;

    private TextView txtDeviceId, txtContactName, txtContactPhone, txtContactAddress, txtReportTime, txtFaultDescription;
    private ImageView imgIsFinished;
    private Button btnRedo;

    /**
     * flagIsFinished is expected to be "YES" or "NO"; it drives the title, the redo button, the
     * finished image and the menu title.
     */
    private String uniqueId, deviceId, reportTime, flagIsFinished, title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);

        //定义控件
        txtDeviceId = findViewById(R.id.txt_device_id);
        txtContactName = findViewById(R.id.txt_contact_name);
        txtContactPhone = findViewById(R.id.txt_contact_phone);
        txtContactAddress = findViewById(R.id.txt_contact_address);
        txtReportTime = findViewById(R.id.txt_report_time);
        imgIsFinished = findViewById(R.id.img_is_finished);
        txtFaultDescription = findViewById(R.id.txt_fault_description);
        btnRedo = findViewById(R.id.btn_redo);
        //各控件监听
        BtnClickListener btnClickListener = new BtnClickListener();
        btnRedo.setOnClickListener(btnClickListener);

        //获取intent
        Intent intent = getIntent();
        // IS_FINISHED must be present, since equals is called on it below and again in
        // onCreateOptionsMenu.
        flagIsFinished = intent.getStringExtra("IS_FINISHED");
        uniqueId = intent.getStringExtra("UNIQUE_ID");
        deviceId = intent.getStringExtra("DEVICE_ID");
        reportTime = intent.getStringExtra("REPORT_TIME");

        // A finished report hides the redo button and shows the finished image; an open one does
        // the reverse. Any other value runs neither branch, leaving title null and both views as
        // the layout sets them.
        if (flagIsFinished.equals("YES")) {
            //设置ActionBar
            title = getString(R.string.title_finish);
            btnRedo.setVisibility(View.INVISIBLE);
            imgIsFinished.setVisibility(View.VISIBLE);
        } else if (flagIsFinished.equals("NO")) {
            //设置ActionBar
            title = getString(R.string.title_repairing);
            btnRedo.setVisibility(View.VISIBLE);
            imgIsFinished.setVisibility(View.INVISIBLE);
        }

        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(RepairDetailActivity.this, actionBar, 1001, true, R.color.colorLightBlue, title);
        //设置部分数据
        txtDeviceId.setText(deviceId);
        // Only the device id and report time are known locally; contact details and fault text
        // arrive with the REPAIR_DETAIL reply.
        txtReportTime.setText(reportTime);

        //定义Handler
        dialogHandler = new DialogHandler();

        //定义下拉刷新布局
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);
        //设置下拉刷新
        srRefresh.setEnableRefresh(false);
        //设置上拉加载
        srRefresh.setEnableLoadMore(false);
        //设置单纯矫正布局不滑动
        srRefresh.setEnablePureScrollMode(true);
        //设置越界回弹
        srRefresh.setEnableOverScrollBounce(true);
        //设置越界拖动
        srRefresh.setEnableOverScrollDrag(true);
        //设置回弹动画时长
        srRefresh.setReboundDuration(1500);
    }

    /**
     * Runs on every return to the screen, so the details are fetched again each time it becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //jsonPara初始化
        jsonPara = new JSONObject();
        //定义Handler
        httpJsonHandler = new HttpJsonHandler();
        //实例化httpJson
        httpJson = new HttpJson();

        try {
            // The three keys identify the report on the server; unique_id is the user's id passed
            // in by the record list.
            jsonPara.put("flag", "REPAIR_DETAIL");
            jsonPara.put("unique_id", uniqueId);
            jsonPara.put("device_id", deviceId);
            jsonPara.put("report_time", reportTime);

            // The reply is delivered to httpJsonHandler, whose REPAIR_DETAIL branch fills the
            // contact and fault fields.
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_REPAIR_DETAIL, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //自定义Handler
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // The whole raw reply is logged; msg.obj must be non-null, or toString throws before
            // any parsing.
            String recString = msg.obj.toString();
            Log.e("repair-detail", recString);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(recString);

                // The reply's flag tells which of the three requests this answers, since all share
                // one handler.
                if (jsonObject.getString("flag").equals("REPAIR_DETAIL")) {
                    txtContactName.setText(jsonObject.getString("contact_name"));
                    txtContactPhone.setText(jsonObject.getString("contact_phone"));
                    txtContactAddress.setText(jsonObject.getString("contact_address"));
                    txtFaultDescription.setText(jsonObject.getString("fault_description"));
                } else if (jsonObject.getString("flag").equals("REDO_REPAIR")) {
                    // Only SUCCESS shows a dialog; any other redo_state is ignored and the screen
                    // stays open.
                    if (jsonObject.getString("redo_state").equals("SUCCESS")) {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        // Code 15 is the one DialogHandler answers with finish().
                        dialogSingleText.dialogSingleTextFunc(RepairDetailActivity.this, dialogHandler,
                                15, getString(R.string.dialog_redo_success), getString(R.string.dialog_redo_finish),
                                getString(R.string.close));
                    }
                } else if (jsonObject.getString("flag").equals("EVALUATE_REPAIR")) {
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    // SUCCESS and FAIL each show a dialog with code 15, so either outcome can
                    // close the screen; other states do nothing.
                    if (jsonObject.getString("evaluate_state").equals("SUCCESS")) {
                        dialogSingleText.dialogSingleTextFunc(RepairDetailActivity.this, dialogHandler,
                                15, getString(R.string.dialog_evaluate_success), getString(R.string.dialog_evaluate_finish),
                                getString(R.string.close));
                    } else if (jsonObject.getString("evaluate_state").equals("FAIL")) {
                        dialogSingleText.dialogSingleTextFunc(RepairDetailActivity.this, dialogHandler,
                                15, getString(R.string.dialog_reminder_warm), getString(R.string.dialog_server_busy),
                                getString(R.string.cancel));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //重做按钮监听
    class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogTwoButton dialogTwoButton = new DialogTwoButton();
            // Code 18 is the one DialogHandler answers by sending the redo request.
            dialogTwoButton.dialogErrorFunc(RepairDetailActivity.this, dialogHandler,
                    18, getString(R.string.dialog_redo_apply), getString(R.string.dialog_redo_repair_apply),
                    getString(R.string.dialog_say_later), getString(R.string.dialog_redo_now));
        }
    }

    //自定义Handler
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // arg1 carries the code given when the dialog was opened.
            int flagRec = msg.arg1;

            if (flagRec == 18) {
                try {
                    // put replaces the existing flag value, so the same body goes out with
                    // REDO_REPAIR and the report keys set again.
                    jsonPara.put("flag", "REDO_REPAIR");
                    jsonPara.put("unique_id", uniqueId);
                    jsonPara.put("device_id", deviceId);
                    jsonPara.put("report_time", reportTime);

                    // The REDO_REPAIR reply returns to httpJsonHandler, which shows the success
                    // dialog.
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_REDO_REPAIR, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flagRec == 15) {
                finish();
            }
        }
    }

    /*********************重写OnCreateOptionsMenu********************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        getMenuInflater().inflate(R.menu.evaluate, menu);

        // A finished report gets an empty title on the first menu item; an open one shows the
        // evaluate label.
        if (flagIsFinished.equals("YES")) {
            menu.getItem(0).setTitle("");
        } else {
            menu.getItem(0).setTitle("评价");
        }

        return true;
    }

    /*********************重写OnOptionsItemSelected********************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //home
            case android.R.id.home: {
                // break falls through to the final return true, so the home press counts as
                // handled.
                finish();
                break;
            }
            //评价
            case R.id.evaluate: {
                // The popup gets httpJsonHandler and the report keys; the EVALUATE_REPAIR branch
                // of that handler shows the outcome dialogs.
                PopWindowEvaluate popWindowEvaluate = new PopWindowEvaluate(RepairDetailActivity.this,
                        httpJsonHandler, 31, uniqueId, deviceId, reportTime);
                popWindowEvaluate.showPopWindow();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
