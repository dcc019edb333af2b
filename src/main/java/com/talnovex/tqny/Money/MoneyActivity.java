/*
 * Shows the signed-in user's account balance and opens the charging screen. onCreate reads the
 * user id from the list stored under "USER_INFO_ARRAY" and wires the charge button. onStart then
 * posts a GET_BALANCE request carrying that id, so the balance is fetched again each time the
 * screen becomes visible. HttpJsonHandler receives the reply and writes its remain_money value
 * into txtMoney. The lifecycle order guarantees that unique_id is set in onCreate before onStart
 * uses it.
 */
package com.talnovex.tqny.Money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.Charge.ChargeActivity;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends AppCompatActivity {

    //PopData数据
    private PopData popData;

    //按钮
    private Button btnCharge;

    //文本框
    private TextView txtMoney;

    private ArrayList<String> remainArray;

    //Json处理
    private HttpJson httpJson = new HttpJson();
    /**
     * Built when the activity object is constructed on the main thread, so handleMessage runs
     * there and may update txtMoney directly.
     */
    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    /**
     * The same object is reused on every onStart; put replaces the "flag" and "unique_id" values,
     * so the request body keeps exactly these two keys.
     */
    private JSONObject jsonPara = new JSONObject();

    //变量
    private String unique_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);

        //自定义标题
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(MoneyActivity.this, actionBar, 1001, true, R.color.colorLightBlue, getString(R.string.title_balance));

        popData = new PopData();

        btnCharge = findViewById(R.id.btn_charge);
        txtMoney = findViewById(R.id.txt_money);

        BtnClickListener btnClickListener = new BtnClickListener();
        btnCharge.setOnClickListener(btnClickListener);

        //获取unique_id
        unique_id = popData.popStringList(this, "USER_INFO_ARRAY").get(0);

        // No refresh or load-more listener is registered, so the layout only gives elastic
        // over-scroll and pulling it never starts a request.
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
    protected void onStart() {
        // Because this runs each time the screen becomes visible again, for example after
        // returning from ChargeActivity, the shown balance is reloaded.
        super.onStart();
        //开始前获取余额
        try {
            jsonPara.put("flag", "GET_BALANCE");
            jsonPara.put("unique_id", unique_id);
            // The post is asynchronous and the reply arrives later in httpJsonHandler; if building
            // the JSON fails, no request is sent and the old text stays.
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_BALANCE, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the raw response body, which must be a JSON object text.
            String recString = msg.obj.toString();
            Log.e("Money-rec", recString);

            try {
                JSONObject jsonObject = new JSONObject(recString);
                //获取请求标志
                String flag = jsonObject.getString("flag");
                // Only replies flagged GET_BALANCE change the screen, and the value is shown
                // exactly as the server sent it, with no number formatting.
                if(flag.equals("GET_BALANCE")){
                    String remainMoney = jsonObject.getString("remain_money");
                    txtMoney.setText(remainMoney);
                }
            } catch (JSONException e) {
                // A malformed reply or a missing key only logs the stack trace and leaves the
                // displayed balance unchanged.
                e.printStackTrace();
            }
        }
    }

    class BtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // One listener instance could serve several views, so the id is checked before opening
            // ChargeActivity.
            if(v.getId() == R.id.btn_charge){

                Intent intent = new Intent();
                intent.setClass(MoneyActivity.this, ChargeActivity.class);
                startActivity(intent);
            }
        }
    }

}
