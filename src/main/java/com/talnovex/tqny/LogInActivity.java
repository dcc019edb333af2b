/*
 * Logs a user in with a phone number and an SMS code. Both buttons share one click listener, which
 * checks the number with hutool's mobile validator and then posts a JSON body whose "flag" is
 * GET_CODE or LOGIN on a background thread through HttpJson. Replies come back to HttpJsonHandler
 * on the main thread. Only a LOGIN reply with login_state SUCCESS moves on: the unique_id, a fixed
 * country code and the phone held in loginPhone are saved under USER_INFO_ARRAY, MainActivity
 * starts and this screen finishes.
 */
package com.talnovex.tqny;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.hutool.core.lang.Validator;

import com.talnovex.tqny.Tools.CountDown.CountDown;
import com.talnovex.tqny.Tools.DataDeal.SaveData;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.talnovex.tqny.Tools.Values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief   登录页: 手机号 + 短信验证码
 */
public class LogInActivity extends AppCompatActivity {

    private EditText editPhone;
    private EditText editCode;
    private Button btnCode;
    /**
     * Created anew on each code request; onDestroy cancels the one held here.
     */
    private CountDown countDown;
    /**
     * The phone sent with the last LOGIN request; it is what gets saved on success.
     */
    private String loginPhone;
    /**
     * Receives the replies to both requests. It is created along with the activity, so it is bound
     * to the main thread, where the dialog and startActivity calls must run.
     */
    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    //对话框按钮无后续操作
    private Handler dialogHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        //设置状态栏和ActionBar
        StatusBar.setStatusBarBgroundColor(this, R.color.colorWhite);
        StatusBar.setStatusBarDarkMode(this);
        getSupportActionBar().hide();

        //绑定组件
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        btnCode = findViewById(R.id.btn_code);
        Button btnLogIn = findViewById(R.id.btn_login);
        BtnClickListener btnClickListener = new BtnClickListener();
        btnCode.setOnClickListener(btnClickListener);
        btnLogIn.setOnClickListener(btnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown stays null until the code button has passed validation once.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    //错误提示
    private void showError(int contentRes) {
        DialogSingleText dialogSingleText = new DialogSingleText();
        // The close message goes to dialogHandler, a plain Handler with no handleMessage override,
        // so closing the dialog triggers nothing more.
        dialogSingleText.dialogSingleTextFunc(LogInActivity.this, dialogHandler, 13,
                getString(R.string.dialog_error_info), getString(contentRes), getString(R.string.confirm));
    }

    //声明按钮监听器
    class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String phone = editPhone.getText().toString();
            // A number that hutool rejects is never sent.
            if (!Validator.isMobile(phone)) {
                showError(R.string.login_phone_error);
                return;
            }
            JSONObject jsonPara = new JSONObject();
            try {
                // The pressed button's id alone picks the request; the phone check above applies
                // to both buttons.
                if (v.getId() == R.id.btn_code) {
                    //获取验证码, 按钮倒计时60s
                    countDown = new CountDown(btnCode, 60000L, 1000L);
                    // The countdown starts before the request is sent and does not depend on its
                    // outcome.
                    countDown.start();
                    jsonPara.put("flag", "GET_CODE");
                    jsonPara.put("phone", phone);
                    new HttpJson().asyncPost(httpJsonHandler, ConstantValue.URL_GET_CODE, jsonPara.toString());
                } else if (v.getId() == R.id.btn_login) {
                    //登录
                    loginPhone = phone;
                    jsonPara.put("flag", "LOGIN");
                    jsonPara.put("phone", phone);
                    jsonPara.put("code", editCode.getText().toString());
                    new HttpJson().asyncPost(httpJsonHandler, ConstantValue.URL_LOGIN, jsonPara.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //声明登录结果接收器
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is the reply text. HttpJson sends "" when a request fails, which makes
                // this constructor throw, so the catch prints the error and the reply is dropped.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Replies with any other flag, such as the GET_CODE reply, are ignored. A missing
                // key makes getString throw JSONException.
                if (jsonObject.getString("flag").equals("LOGIN")) {
                    if (jsonObject.getString("login_state").equals("SUCCESS")) {
                        // USER_INFO_ARRAY: 0 unique_id, 1 country code, 2 phone
                        ArrayList<String> userInfoArray = new ArrayList<>();
                        userInfoArray.add(jsonObject.getString("unique_id"));
                        userInfoArray.add("86");
                        userInfoArray.add(loginPhone);
                        new SaveData().saveStringList(LogInActivity.this, "USER_INFO_ARRAY", userInfoArray);
                        startActivity(new Intent(LogInActivity.this, MainActivity.class));
                        // Finishing after startActivity takes the login screen off the back stack,
                        // so Back from MainActivity does not return here.
                        finish();
                    } else {
                        showError(R.string.login_code_error);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
