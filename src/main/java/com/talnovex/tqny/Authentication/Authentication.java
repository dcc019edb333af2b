/*
 * Runs the real-name verification screen: a name and an 18-character ID number first trigger a
 * check of the cached user against the app server. If the server does not report the user as
 * verified, the name and ID go to a separate verification service, and its confirmed details are
 * sent back to the server. A cached string list under USER_INFO_ARRAY decides what is shown, with
 * more than three entries meaning verified. The fields userInfoArray, realName, idCardNum,
 * httpJsonHandler and dialogWaitNarrow are set on the button path and read later by the handlers,
 * so the handlers only work after a verify click.
 */
package com.talnovex.tqny.Authentication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.DataDeal.SaveData;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Dialog.DialogWaitNarrow;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Http.Urlencoded.ConnectThread;
import com.talnovex.tqny.Tools.Values.ConstantValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief   实名认证
 */
public class Authentication extends AppCompatActivity {

    //定义组件
    private TextView txtEmptyWarn;
    private TextView txtEmptyInfo;
    private TextView txtEmptyAuthSuccess;
    private TextView txtEmptyName;
    private TextView txtEmptyId;
    private EditText editName;
    private EditText editId;
    private Button btnGoAuth;
    private Button btnCancel;
    private ImageView imgTick;
    private Button btnClose;
    /**
     * One client serves both the first check and the later update post.
     */
    private HttpJson httpJson = new HttpJson();
    private PopData popData;
    /**
     * In-memory copy of the cached user list. Index 0 is the unique id sent to the server, and
     * verified details are appended after the cached entries, so this copy can run ahead of the
     * cache until it is saved or reloaded.
     */
    private ArrayList<String> userInfoArray;
    /**
     * realName and idCardNum are kept from the last verify click so the fallback check in
     * HttpJsonHandler can send them after the server's first reply.
     */
    private String realName;
    private String idCardNum;

    //声明工具
    private DialogWaitNarrow dialogWaitNarrow;
    private SaveData saveData;

    //声明服务器访问接收器
    private HttpJsonHandler httpJsonHandler;

    //重写OnCreate()函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        //声明ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        //1001为ActionBar样式标识
        customActionBar.resetActionBar(
                this, actionBar,
                1001, false,
                R.color.colorLightBlue,
                getString(R.string.title_auth)
        );

        //绑定组件
        txtEmptyWarn = findViewById(R.id.txt_empty_warn);
        txtEmptyInfo = findViewById(R.id.txt_empty_info);
        txtEmptyName = findViewById(R.id.txt_empty_name);
        txtEmptyId = findViewById(R.id.txt_empty_id);
        editName = findViewById(R.id.edit_name);
        editId = findViewById(R.id.edit_id);
        btnGoAuth = findViewById(R.id.btn_go_auth);
        btnCancel = findViewById(R.id.btn_cancel_auth);
        imgTick = findViewById(R.id.img_tick);
        txtEmptyAuthSuccess = findViewById(R.id.txt_empty_auth_success);
        btnClose = findViewById(R.id.btn_close);
        //绑定监听器
        BtnClickListener btnClickListener = new BtnClickListener();
        btnGoAuth.setOnClickListener(btnClickListener);
        btnCancel.setOnClickListener(btnClickListener);
        btnClose.setOnClickListener(btnClickListener);

        //读取本地个人信息数据
        popData = new PopData();
        // updateUI reads the cache through popData, so both tools must exist before it runs.
        saveData = new SaveData();
        //根据读取的缓存数据更新界面
        updateUI();
    }

    //写一个根据缓存数据更新界面的函数
    private void updateUI(){
        //获取用户信息数据
        userInfoArray = popData.popStringList(this, "USER_INFO_ARRAY");
        //根据缓存设置界面显示
        if (userInfoArray.size() > 3){
            //已经认证成功：隐藏认证包含的界面，显示认证结果
            txtEmptyWarn.setVisibility(View.INVISIBLE);
            // The list is re-read from the cache on every call, so entries appended but not saved
            // are dropped here. For example, three cached entries plus four saved details make
            // seven, which passes the size test and shows only the tick, the success text and the
            // close button.
            txtEmptyInfo.setVisibility(View.INVISIBLE);
            txtEmptyName.setVisibility(View.INVISIBLE);
            txtEmptyId.setVisibility(View.INVISIBLE);
            editName.setVisibility(View.INVISIBLE);
            editId.setVisibility(View.INVISIBLE);
            btnGoAuth.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.INVISIBLE);
            imgTick.setVisibility(View.VISIBLE);
            txtEmptyAuthSuccess.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
        }else{
            //尚未认证或认证失败：显示认证包含的界面，隐藏认证结果
            txtEmptyWarn.setVisibility(View.VISIBLE);
            // A size of three or less, including an empty list, shows the input form again.
            txtEmptyInfo.setVisibility(View.VISIBLE);
            txtEmptyName.setVisibility(View.VISIBLE);
            txtEmptyId.setVisibility(View.VISIBLE);
            editName.setVisibility(View.VISIBLE);
            editId.setVisibility(View.VISIBLE);
            btnGoAuth.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            imgTick.setVisibility(View.INVISIBLE);
            txtEmptyAuthSuccess.setVisibility(View.INVISIBLE);
            btnClose.setVisibility(View.INVISIBLE);
        }
    }

    //弹框移除，按缓存数据更新界面(丢弃未保存的证件信息)，弹出认证失败提示
    private void showAuthFail(int titleRes, int contentRes){
        // The dialog is dismissed and the view is then reloaded through updateUI, which drops any
        // details HttpEncodeHandler appended but did not save. A later attempt therefore appends
        // onto the cached entries again rather than onto leftovers.
        dialogWaitNarrow.disappear();
        updateUI();
        // The dialog's handler adds no action, so closing the dialog only returns to the refreshed
        // form.
        DialogSingleText dialogSingleText = new DialogSingleText();
        DialogHandler dialogHandler = new DialogHandler();
        dialogSingleText.dialogSingleTextFunc(
                Authentication.this,
                dialogHandler,
                13,
                getString(titleRes),
                getString(contentRes),
                getString(R.string.cancel)
        );
    }

    //声明认证结果处理接收器
    class DialogHandler extends Handler {
        /**
         * Receives messages from the single-text dialogs but adds nothing beyond Handler's default
         * handling.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    //声明第三方认证结果接收器
    class HttpEncodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This handler is created inside HttpJsonHandler on the main thread, so it runs there
            // and can touch views. Success needs code "0" and a nested result string whose res is
            // "1".
            String recString = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(recString);
                if (jsonObject.getString("code").equals("0")){
                    String result = jsonObject.getString("result");
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("res").equals("1")){
                        //认证成功暂存证件信息，服务器保存成功后再写入缓存
                        userInfoArray.add(jsonObject.getString("name"));
                        userInfoArray.add(jsonObject.getString("sex"));
                        userInfoArray.add(jsonObject.getString("idcard"));
                        userInfoArray.add(jsonObject.getString("address"));
                        //向服务器提交用户证件更新
                        JSONObject jsonPara = new JSONObject();
                        try {
                            // The indices assume the list held three cached entries before the
                            // four appends, so positions 3 to 6 are name, sex, id card and
                            // address. The reply goes to httpJsonHandler, the same handler that
                            // took the first check.
                            jsonPara.put("flag", "UPDATE_USER");
                            //统一认证标识
                            jsonPara.put("unique_id", userInfoArray.get(0));
                            //真实姓名
                            jsonPara.put("name", userInfoArray.get(3));
                            //性别
                            jsonPara.put("sex", userInfoArray.get(4));
                            //身份证
                            jsonPara.put("id_card_num", userInfoArray.get(5));
                            //通讯地址
                            jsonPara.put("address", userInfoArray.get(6));
                            //向服务端通信
                            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_UPDATE_USER, jsonPara.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Returning skips the failure dialog at the end; the wait dialog stays
                        // open until the server's update reply is handled.
                        return;
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is logged and then treated like a rejected check.
                e.printStackTrace();
            }
            //核验未通过或返回有误：丢弃暂存的证件信息，提示认证失败
            showAuthFail(R.string.auth_auth_fail, R.string.auth_check_fail);
        }
    }

    //声明服务器返回接收器
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs on the main thread because the handler is created in onClick. Replies are
            // told apart by flag: a reply that matches no branch is ignored, and one that fails to
            // parse is only logged.
            String recString = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(recString);
                //如果是认证的返回值
                if (jsonObject.getString("flag").equals("AUTH")){
                    // TRUE means the server already holds verified details and returns them, so
                    // they are cached at once with no second check.
                    String isAuth = jsonObject.getString("isauth");
                    //若是认证成功
                    if (isAuth.equals("TRUE")){
                        //缓存认证信息的身份信息部分
                        userInfoArray.add(jsonObject.getString("name"));
                        userInfoArray.add(jsonObject.getString("sex"));
                        userInfoArray.add(jsonObject.getString("id_card_num"));
                        userInfoArray.add(jsonObject.getString("address"));
                        // Saving must come before updateUI, because updateUI re-reads the cache
                        // and would otherwise drop the appended details.
                        saveData.saveStringList(Authentication.this, "USER_INFO_ARRAY", userInfoArray);
                        //弹框移除，界面更新
                        dialogWaitNarrow.disappear();
                        updateUI();
                    }else if (isAuth.equals("FALSE")){
                        //姓名URLencode编码
                        String nameUrlString = "";
                        try {
                            // Only the name is URL-encoded; the ID number is passed as typed. If
                            // encoding throws, the empty default is passed on.
                            nameUrlString = URLEncoder.encode(realName, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        //调用第三方认证进行数据确认

                        //设置异步访问接收器
                        HttpEncodeHandler httpEncodeHandler = new HttpEncodeHandler();
                        //实例化子线程
                        ConnectThread connectThread = new ConnectThread(
                                httpEncodeHandler,
                                ConstantValue.URL_EID_CHECK,
                                idCardNum,
                                nameUrlString
                        );
                        //启动子线程
                        connectThread.start();

                    }
                } else if (jsonObject.getString("flag").equals("USER_UPDATE_SUCCESS")){
                    //缓存证件信息，弹框移除，界面更新
                    saveData.saveStringList(Authentication.this, "USER_INFO_ARRAY", userInfoArray);
                    dialogWaitNarrow.disappear();
                    updateUI();
                } else if (jsonObject.getString("flag").equals("USER_UPDATE_FAIL")){
                    //丢弃未保存的证件信息，设置认证错误的弹框
                    showAuthFail(R.string.auth_error, R.string.auth_name_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //声明相关按钮的监听器
    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_go_auth: {
                    //获取编辑框的字符串
                    realName = editName.getText().toString();
                    // The name must be non-empty and the ID exactly 18 characters long; nothing
                    // else about the content is checked here, so 18 letters would pass.
                    idCardNum = editId.getText().toString();
                    //判断字符格式
                    if ((realName.length() > 0) && (idCardNum.length() == 18)){
                        //向服务器发送认证请求，并反馈结果
                        String unique_id = userInfoArray.get(0);
                        JSONObject jsonPara = new JSONObject();
                        try {
                            jsonPara.put("flag", "AUTH");
                            jsonPara.put("unique_id", unique_id);
                            //跳转后会自动判断
                            httpJsonHandler = new HttpJsonHandler();
                            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_AUTH_CHECK, jsonPara.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //显示等待弹框，等待服务器消息回传
                        dialogWaitNarrow = new DialogWaitNarrow();
                        dialogWaitNarrow.dialogWaitingFunc(Authentication.this,
                                getString(R.string.auth_authing)
                                );
                    }else{
                        // If either check fails, an input-error dialog is shown and no request is
                        // sent.
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        dialogSingleText.dialogSingleTextFunc(
                                Authentication.this,
                                dialogHandler,
                                13,
                                getString(R.string.auth_auth_fail),
                                getString(R.string.auth_input_error),
                                getString(R.string.cancel)
                        );
                    }
                    break;
                }
                case R.id.btn_cancel_auth:
                case R.id.btn_close:
                {
                    // Cancel and close both just finish the screen, and nothing is written to the
                    // cache.
                    finish();
                    break;
                }
            }
        }
    }

}
