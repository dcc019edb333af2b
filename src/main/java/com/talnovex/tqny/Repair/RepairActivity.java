/*
 * Repair form flow: onPostCreate posts GET_BANG_DEVICE, and HttpJsonHandler turns the reply into a
 * list dialog tagged 31. DialogHandler then fills the device field with the selected id, or closes
 * the screen if the result is empty. Tapping the time field builds seven dates and opens
 * PopWindowOrderTime, whose PopWindowHandler stores the chosen date and time in orderTime. Submit
 * checks every field, reformats orderTime and posts ADD_REPAIR through the same jsonPara, httpJson
 * and httpJsonHandler created in onPostCreate. The ADD_REPAIR reply returns to HttpJsonHandler,
 * which shows a success or failure dialog.
 */
package com.talnovex.tqny.Repair;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.hutool.core.lang.Validator;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Date.CurrentDate;
import com.talnovex.tqny.Tools.Dialog.DialogListSelect;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.KeyBoard.Keyboard;
import com.talnovex.tqny.Tools.PopWindow.PopWindowOrderTime;
import com.talnovex.tqny.Tools.Time.TimeStamp;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repair request form. It loads the user's bound devices once it is created and posts the form
 * to the server.
 */
public class RepairActivity extends AppCompatActivity {

    //PopData数据
    private PopData popData;

    //文本框
    private TextView txtOrderTime;

    //编辑框
    private EditText editDeviceId;
    private EditText editContactName;
    private EditText editContactPhone;
    private EditText editContactAddress;
    private EditText editDescription;

    //按钮
    private Button btnSubmit;

    //变量
    private String uniqueId;
    /**
     * Rebuilt on every tap of the time field; PopWindowHandler reads it by the index in arg2, so
     * it must be filled before the popup reports a choice.
     */
    private ArrayList<String> dateArray;
    //日期+时间
    private String orderTime = "";

    //创建Json处理对象
    private HttpJsonHandler httpJsonHandler;
    private HttpJson httpJson;
    /**
     * Shared by the device query and the repair submission; submit adds keys to the object left
     * from the device query instead of starting fresh.
     */
    private JSONObject jsonPara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        //自定义标题
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(RepairActivity.this, actionBar, 1001, true, R.color.colorLightBlue, getString(R.string.title_repair));

        popData = new PopData();

        //获取unique_id
        uniqueId = popData.popStringList(this, "USER_INFO_ARRAY").get(0);

        editDeviceId = findViewById(R.id.edit_device_id);
        editContactName = findViewById(R.id.edit_contact_name);
        editContactPhone = findViewById(R.id.edit_contact_phone);
        editContactAddress = findViewById(R.id.edit_contact_address);
        editDescription = findViewById(R.id.edit_description);
        txtOrderTime = findViewById(R.id.txt_order_time);
        btnSubmit = findViewById(R.id.btn_submit);
        ClickListener clickListener = new ClickListener();
        // One listener serves both the time field and the submit button and tells them apart by
        // view id.
        txtOrderTime.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
        // No refresh or load-more listener is attached, so the layout only adds elastic
        // over-scroll to the form.
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);
        //禁止下拉上拉刷新
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        //纯滚动模式
        srRefresh.setEnablePureScrollMode(true);
        //是否启用越界回弹功能
        srRefresh.setEnableOverScrollBounce(true);
        //是否启用越界拖动（仿苹果效果）
        srRefresh.setEnableOverScrollDrag(true);
        //设置越界回弹动画的时间
        srRefresh.setReboundDuration(1500);
    }

    //自定义返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //重新实例化
        jsonPara = new JSONObject();
        httpJsonHandler = new HttpJsonHandler();
        httpJson = new HttpJson();
        try {
            jsonPara.put("flag", "GET_BANG_DEVICE");
            jsonPara.put("unique_id", uniqueId);
            // Runs once, after onCreate, so the device-selection dialog does not pop up again
            // when the screen returns to the foreground.
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_BAND_DEVICE, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("Band-rec", recString);

            try {
                // msg.obj holds the raw response text; a parse failure or a missing key only logs
                // the stack trace and shows no dialog.
                JSONObject jsonObject = new JSONObject(recString);
                //获取请求标志
                String flag = jsonObject.getString("flag");
                // Every dialog opened from this reply reports back to the same handler class, and
                // that handler acts only on tag 31.
                DialogHandler dialogHandler = new DialogHandler();
                if(flag.equals("GET_BANG_DEVICE")){   //绑定设备请求
                    ArrayList<String> deviceIdArray = new ArrayList<>();
                    ArrayList<Integer> imgArray = new ArrayList<>();

                    // The device list arrives under key "0" as a JSON array in string form, so it
                    // is parsed a second time. Each element gives one device_id plus the same
                    // unselected icon, so both lists always have equal length. An empty array
                    // opens a dialog with no rows.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));
                    for(int i=0; i<jsonArray.length(); i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        imgArray.add(R.drawable.img_item_unselect);
                        deviceIdArray.add(jsonObject.getString("device_id"));
                    }
                    DialogListSelect dialogListSelect = new DialogListSelect();
                    // Tag 31 sends the selection back to DialogHandler, which either fills the
                    // device field or closes the screen.
                    dialogListSelect.dialogListSelectFunc(RepairActivity.this, dialogHandler, 31, getString(R.string.dialog_select_device), imgArray, deviceIdArray);
                }else if(flag.equals("ADD_REPAIR")){   //报修请求
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    // Only "SUCCESS" and "FAIL" open a dialog; any other repair_state value shows
                    // nothing. Tags 17 and 13 are not handled by DialogHandler, so dismissing
                    // either dialog has no further effect.
                    if(jsonObject.getString("repair_state").equals("SUCCESS")){
                        dialogSingleText.dialogSingleTextFunc(RepairActivity.this, dialogHandler, 17, getString(R.string.repair_repair_success), getString(R.string.repair_repair_info), getString(R.string.confirm));
                    }else if(jsonObject.getString("repair_state").equals("FAIL")){
                        dialogSingleText.dialogSingleTextFunc(RepairActivity.this, dialogHandler, 13, getString(R.string.repair_repair_fail), getString(R.string.dialog_server_busy), getString(R.string.cancel));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //pop_window
    class PopWindowHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int flag = msg.arg1;
            // Tag 30 matches the one given to PopWindowOrderTime. arg2 indexes dateArray and obj
            // holds the chosen time text.
            if(flag == 30){  //预约时间
                // Example: if arg2 is 0 and obj is the time text T, orderTime becomes the first
                // entry of dateArray, which is today, followed by a space and T.
                orderTime = String.format("%s %s", dateArray.get(msg.arg2), msg.obj.toString());
                txtOrderTime.setText(orderTime);
            }
        }
    }

    class DialogHandler extends Handler{
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            int recFlag = msg.arg1;
            // A non-empty result is written into the device field, which stays editable; an empty
            // result closes the activity and drops the form.
            if(recFlag == 31){
                String recString = msg.obj.toString();
                Log.e("Repair", recString);
                if(!recString.equals("")){
                    editDeviceId.setText(recString);
                }else{
                    finish();
                }
            }
        }
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.txt_order_time://预约时间
                    //Get date
                    TimeStamp timeStamp = new TimeStamp();
                    CurrentDate currentDate = new CurrentDate();
                    // getSecTime returns seconds as text, which is parsed to a long so whole days
                    // can be added to it.
                    long currentTimeStamp = Long.valueOf(timeStamp.getSecTime());

                    //获取从今天开始的7天数据
                    dateArray = new ArrayList<>();
                    for(int i=0; i<7; i++){
                        dateArray.add(currentDate.getDate(currentTimeStamp));
                        // Each step adds 86400 seconds, so the seven entries come from t, t+86400
                        // and so on up to t+518400, which is today plus the next six days.
                        currentTimeStamp += 24*60*60;
                    }
                    //收回键盘
                    Keyboard keyboard = new Keyboard();
                    // The keyboard is hidden first so it does not cover the popup.
                    keyboard.hideKeyboard(RepairActivity.this);
                    PopWindowHandler popWindowHandler = new PopWindowHandler();
                    // Tag 30 is the value PopWindowHandler checks before reading arg2 and obj.
                    PopWindowOrderTime popWindowOrderTime = new PopWindowOrderTime(RepairActivity.this, popWindowHandler, 30, dateArray);
                    popWindowOrderTime.showPopWindow();
                    break;
                case R.id.btn_submit://提交
                    String deviceId = editDeviceId.getText().toString();
                    String contactName = editContactName.getText().toString();
                    String contactPhone = editContactPhone.getText().toString();
                    String contactAddress = editContactAddress.getText().toString();
                    String description = editDescription.getText().toString();

                    // Each text field must be non-empty, although whitespace-only text passes. The
                    // phone must satisfy Validator.isMobile from hutool, and a time must have been
                    // picked. Any failure shows one generic error dialog tagged 13, which
                    // DialogHandler ignores.
                    if(deviceId.equals("") ||contactName.equals("") || !Validator.isMobile(contactPhone) || contactAddress.equals("") || orderTime.equals("") || description.equals("")){
                        DialogSingleText dialogSingleText =new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(RepairActivity.this, dialogHandler, 13, getString(R.string.dialog_error_info), getString(R.string.repair_input_right_info), getString(R.string.cancel));
                    }else {
                        //预约时间只在已选择时转换
                        String orderTimeForm = orderTime.replace("年", "-").replace("月", "-").replace("日", "");
                        // The date text loses its 年 and 月 characters, which become '-', and its 日
                        // character, which is removed. The text up to '~' is kept and ":00" is
                        // appended, so a time part of the form "A~B" yields "<date> A:00". The
                        // time text is expected to contain '~'.
                        String orderTimeForm1 = String.format("%s%s",orderTimeForm.substring(0, orderTimeForm.indexOf("~")), ":00");

                        try {
                            // This overwrites the flag put in onPostCreate. The other keys are
                            // added to the same object.
                            jsonPara.put("flag", "ADD_REPAIR");
                            jsonPara.put("unique_id", uniqueId);
                            jsonPara.put("device_id", deviceId);
                            jsonPara.put("contact_name", contactName);
                            jsonPara.put("contact_phone", contactPhone);
                            jsonPara.put("contact_address", contactAddress);
                            jsonPara.put("order_time", orderTimeForm1);
                            jsonPara.put("fault_description", description);
                            // The reply comes back to httpJsonHandler with flag ADD_REPAIR and
                            // opens the success or failure dialog.
                            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_ADD_REPAIR, jsonPara.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
