/*
 * Takes a top-up amount and starts a WeChat Pay payment for it. Preset buttons fill the amount
 * field, and the pay button opens PopWindowPay, whose handler acts only on the first option: it
 * builds an order number, converts the amount to fen and posts a CHARGE request. The CHARGE
 * reply's fields are copied into a PayReq and handed to the WeChat SDK. order_number, tradeFeeFen
 * and activity are public static, so other classes can read the last order and this screen after
 * the request.
 */
package com.talnovex.tqny.Charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.PopWindow.PopWindowPay;
import com.talnovex.tqny.Tools.Time.TimeStamp;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends AppCompatActivity {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";

    private TimeStamp timeStamp;

    private EditText editChargeMoney;
    private Button btnCharge_100;
    private Button btnCharge_300;
    private Button btnCharge_500;
    private Button btnPay;

    /**
     * Overwritten each time the first pay option is chosen, so it always describes the latest
     * order.
     */
    public static String order_number;
    public static float tradeFeeFen;
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        // Each new instance replaces the static reference, so it points to the most recently
        // created screen.
        activity = this;

        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar,
                1001,
                true,
                R.color.colorLightBlue,
                getString(R.string.title_charge));

        editChargeMoney = findViewById(R.id.edit_charge_money);
        btnCharge_100 = findViewById(R.id.btn_charge_100);
        btnCharge_300 = findViewById(R.id.btn_charge_300);
        btnCharge_500 = findViewById(R.id.btn_charge_500);
        btnPay = findViewById(R.id.btn_pay);
        BtnClickListener btnClickListener = new BtnClickListener();
        btnCharge_100.setOnClickListener(btnClickListener);
        btnCharge_300.setOnClickListener(btnClickListener);
        btnCharge_500.setOnClickListener(btnClickListener);
        btnPay.setOnClickListener(btnClickListener);

        //这里是刷新控件
        RefreshLayout srRefresh = findViewById(R.id.sr_refresh);
        //这里设置刷新控件属性
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true); //开启纯滚动模式
        srRefresh.setEnableOverScrollBounce(true); //是否启用越界回弹
        srRefresh.setEnableOverScrollDrag(true); //是否启用越界拖动
        srRefresh.setReboundDuration(1500); //回弹动画时长（毫秒）
    }

    /**
     * 作用：这里是ActionBar返回键的实现
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    /**
     * Built inside PopWindowHandler on the main thread, so replies are handled there.
     */
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String recString = msg.obj.toString();
            Log.e("charge-rec", recString);

            try {
                JSONObject jsonObject = new JSONObject(recString);
                String flag = jsonObject.getString("flag");
                // Only CHARGE replies are acted on; other flags are ignored.
                if (flag.equals("CHARGE")) {
                    final IWXAPI api = WXAPIFactory.createWXAPI(ChargeActivity.this, WX_APP_ID);
                    // The app id is registered with the SDK before the request is sent.
                    api.registerApp(WX_APP_ID);

                    final PayReq req = new PayReq();
                    req.appId = WX_APP_ID;
                    req.partnerId = WX_PARTNER_ID;

                    // The reply keys differ from the PayReq field names ("package" feeds
                    // packageValue, "timestamp" feeds timeStamp); a missing key throws
                    // JSONException and no payment request is sent.
                    req.prepayId = jsonObject.getString("prepayId");

                    req.packageValue = jsonObject.getString("package");
                    req.nonceStr = jsonObject.getString("nonceStr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.sign = jsonObject.getString("sign");

                    // The payment outcome is not handled in this class.
                    api.sendReq(req);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class PopWindowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int position = msg.arg1;
            // Only the first entry of the pay pop-up starts an order; other positions do nothing.
            if (position == 0) {
                Log.e("ChargeActivity", "微信");
                HttpJson httpJson = new HttpJson();
                HttpJsonHandler httpJsonHandler = new HttpJsonHandler();

                PopData popData = new PopData();
                String unique_id = popData.popStringList(ChargeActivity.this, "USER_INFO_ARRAY").get(0);

                timeStamp = new TimeStamp();
                String milliSecTime = timeStamp.getMilliSecTime();
                // Joins app_flag, "_", unique id, "-" and the millisecond time, e.g. unique id U1
                // and time 12345 give app_flag followed by "_U1-12345".
                order_number = String.format("%s%s%s%s%s", getString(R.string.app_flag), "_",
                        unique_id, "-", milliSecTime);
                // Converts the typed amount to fen, e.g. "100" gives 10000.0.
                tradeFeeFen = (Float.parseFloat(editChargeMoney.getText().toString()) * 100);

                JSONObject jsonPara = new JSONObject();
                try {
                    jsonPara.put("flag", "CHARGE");
                    jsonPara.put("order_number", order_number);
                    jsonPara.put("order_fee_fen", tradeFeeFen);
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_WX_CHARGE, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_charge_100:
                    // Each preset replaces whatever was typed in the amount field.
                    editChargeMoney.setText("100");
                    break;
                case R.id.btn_charge_300:
                    editChargeMoney.setText("300");
                    break;
                case R.id.btn_charge_500:
                    editChargeMoney.setText("500");
                    break;
                case R.id.btn_pay:
                    PopWindowHandler popWindowHandler = new PopWindowHandler();
                    // The pop-up is filled from three constant arrays and reports the chosen row
                    // to PopWindowHandler through msg.arg1.
                    PopWindowPay popWindowPay = new PopWindowPay(ChargeActivity.this, popWindowHandler,
                            ConstantValue.IMG_PAY_LOGO_ARRAY,
                            ConstantValue.NAME_PAY_ARRAY,
                            ConstantValue.TOGGLE_STATE_PAY_ARRAY);
                    popWindowPay.showPopWindow();
                    break;
            }
        }
    }
}
