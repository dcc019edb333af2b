/*
 * Shows the splash screen: it fixes the default time zone, hides the action bar and runs a
 * countdown on the skip button. It shows the start image named in the cache and asks the server
 * for an image name to cache for the next launch. After a delay, or at once when the skip button
 * is pressed, it opens the main screen if cached user info exists and the login screen otherwise,
 * then finishes. The delayHandler and countDown fields are shared by the delayed jump, the skip
 * button and onDestroy, and each of them cancels what is pending so a jump does not fire after
 * another path has run.
 */
package com.talnovex.tqny;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talnovex.tqny.Tools.CountDown.CountDown;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.DataDeal.SaveData;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.talnovex.tqny.Tools.Values.ConstantValue;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * @brief   起始页
 */
public class StartActivity extends AppCompatActivity {

    //定义组件
    private Button btnJump;
    /**
     * Holds the pending delayed jump, which the skip button and onDestroy clear.
     */
    private Handler delayHandler;
    /**
     * Drives the countdown on the skip button; whichever path leaves the screen cancels it.
     */
    private CountDown countDown;
    /**
     * Shared with the delayed jump and the button listener, which read the cached user list
     * through it.
     */
    private PopData popData;

    //重写OnCreate()函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //设置默认时区
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));

        //设置状态栏和ActionBar
        StatusBar.setStatusBarBgroundColor(this, R.color.colorWhite);
        StatusBar.setStatusBarDarkMode(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //绑定组件
        btnJump = findViewById(R.id.btn_jump);
        BtnClickListener btnClickListener = new BtnClickListener();
        btnJump.setOnClickListener(btnClickListener);
        //启动倒计时动画
        countDown = new CountDown(btnJump, ConstantValue.JUMP_TIME, 1000L);
        countDown.start();
        //启动GIF动图,并从本地缓存数据中读取图片名
        GifImageView img_gif = findViewById(R.id.gif1);
        //从本地缓存中读取图片名
        popData = new PopData();
        String img_start = popData.popStringValue(this, "IMG_START");
        // An empty name means no image name is cached yet. The load URL is then only the image
        // path prefix, with the bundled image used as placeholder and on error.
        if (img_start.equals("")){
            //如果获取失败，则默认为起始页
            Glide.with(this)
                    .load(String.format("%s%s", ConstantValue.URL_IMG_START_PATH, img_start))
                    .error(R.drawable.img_start)
                    .placeholder(R.drawable.img_start)
                    .into(img_gif);
        }else{
            //如果是GIF
            if (img_start.substring(img_start.length() - 3).equals("gif")){
                //使用Glide加载GIF动图,设置错误动画
                Glide.with(this)
                        .asGif()
                        .load(String.format("%s%s", ConstantValue.URL_IMG_START_PATH, img_start))
                        .error(R.drawable.img_start)
                        .placeholder(R.drawable.img_start)
                        .into(img_gif);
            }else{//不是GIF动图的处理
                //使用Glide加载图片
                Glide.with(this)
                        .load(String.format("%s%s", ConstantValue.URL_IMG_START_PATH, img_start))
                        .error(R.drawable.img_start)
                        .placeholder(R.drawable.img_start)
                        .into(img_gif);
            }
        }
        //向服务器请求图片名(这种图片名称只在app启动时更换)
        HttpJson httpJson = new HttpJson();
        JSONObject jsonPara = new JSONObject();
        HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
        try {
            // The reply only updates the cache, because the image for this launch was already
            // requested above.
            jsonPara.put("flag", "IMG_START");
            jsonPara.put("app_name", getApplication().getPackageName());
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_IMG_START,
                    jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置延时进入主界面或者登录界面
        delayHandler = new Handler();
        // This runs on the main thread after JUMP_TIME minus 1000 ms, one countdown step before
        // its full length; a JUMP_TIME of 5000 would jump at 4000.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //识别用户是否登陆
                ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, "USER_INFO_ARRAY");
                Intent intent = new Intent();
                // Any cached entry counts as logged in, so only an empty list leads to the login
                // screen.
                if (userInfoArray.size() > 0){
                    intent.setClass(StartActivity.this, MainActivity.class);
                }else{
                    intent.setClass(StartActivity.this, LogInActivity.class);
                }
                // Cancelling before leaving stops the countdown from updating the button after the
                // jump.
                if (countDown != null){
                    countDown.cancel();
                }
                startActivity(intent);
                finish();
            }
        }, ConstantValue.JUMP_TIME - 1000);
    }

    //重写onDestory()函数
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDown != null){
            countDown.cancel();
        }
        // Passing null removes every pending callback, so the delayed jump cannot start an
        // activity after this screen is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
    }

    //声明图片名接收器
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(recString);
                //根据服务器任务标识进行不同操作
                if (jsonObject.getString("flag").equals("IMG_START")){
                    //将服务器回传的图片名称数据缓存
                    SaveData saveData = new SaveData();
                    // The name is stored for the next launch's onCreate to read. Replies with
                    // other flags are ignored, and a parse failure is only logged.
                    saveData.saveStringValue(StartActivity.this, "IMG_START", jsonObject.getString("img_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //声明按钮监听器
    class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_jump){
                if (countDown != null){
                    countDown.cancel();
                }
                // Removing the pending jump keeps the delayed runnable from starting a second
                // activity after this one.
                delayHandler.removeCallbacksAndMessages(null);
                ArrayList<String> userInfoArray = popData.popStringList(StartActivity.this, "USER_INFO_ARRAY");
                Intent intent = new Intent();
                // Routing is the same as in the delayed jump: any cached entry leads to the main
                // screen.
                if (userInfoArray.size() > 0){
                    intent.setClass(StartActivity.this, MainActivity.class);
                }else{
                    intent.setClass(StartActivity.this, LogInActivity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    }

}
