package com.talnovex.tqny.ChargeRecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.Adapter.ListAdapterChargeRecord;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's charge records. It fetches them in onStart and on pull-to-refresh, and the
 * handler refills three parallel lists.
 */
public class ChargeRecordActivity extends AppCompatActivity {

    //function object declaration
    private PopData popData = new PopData();
    private HttpJson httpJson = new HttpJson();
    private HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
    /**
     * One shared request body. Each request overwrites the same two keys, so it never accumulates
     * stale fields.
     */
    private JSONObject jsonPara = new JSONObject();

    /*object declaration*/
    //data
    private ArrayList<String> dateArray;
    /**
     * Parallel lists: index i of dateArray, chargeMoneyArray and chargeHourArray describes one
     * record, so all three must keep equal length.
     */
    private ArrayList<String> chargeMoneyArray;
    private ArrayList<String> chargeHourArray;
    
    /**
     * Taken as element 0 of the stored USER_INFO_ARRAY list.
     */
    private String unique_id;

    //ui
    private RefreshLayout srRefresh;
    private ListView list;
    private ListAdapterChargeRecord listAdapterChargeRecord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record);

        //getSupportActionBar()
        ActionBar actionBar = getSupportActionBar();

        //customActionBar object
        CustomActionBar customActionBar = new CustomActionBar();

        //set custom action bar
        customActionBar.resetActionBar(this,
                actionBar,
                1001,
                true,
                R.color.colorLightBlue,
                getString(R.string.title_charge_record));

        //view object instantiation
        list = findViewById(R.id.list);

        //object instantiation
        dateArray = new ArrayList<>();
        chargeMoneyArray = new ArrayList<>();
        chargeHourArray = new ArrayList<>();

        //get user_info
        unique_id = popData.popStringList(this, "USER_INFO_ARRAY").get(0);

        //set listView
        setListView();

        //set Refresh
        srRefresh = findViewById(R.id.sr_refresh);
        //启用刷新
        srRefresh.setEnableRefresh(true);
        //禁用加载
        srRefresh.setEnableLoadMore(false);
        //启用越界回弹
        srRefresh.setEnableOverScrollBounce(true);
        //启用越界拖动（仿苹果effect）
        srRefresh.setEnableOverScrollDrag(true);
        //回弹动画时长（毫秒）
        srRefresh.setReboundDuration(1500);
        //设置 Header 为 经典 样式
        srRefresh.setRefreshHeader(new ClassicsHeader(this));
        //刷新监听
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                try {
                    jsonPara.put("flag", "CHARGE_RECORD");
                    jsonPara.put("unique_id", unique_id);
                    // A fresh handler per request. It is created on the main thread, so
                    // handleMessage runs there and may touch views.
                    httpJsonHandler = new HttpJsonHandler();
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_CHARGE_RECORD, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every return to the foreground, so coming back from another screen reloads the
     * records.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            jsonPara.put("flag", "CHARGE_RECORD");
            jsonPara.put("unique_id", unique_id);
            httpJsonHandler = new HttpJsonHandler();
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_CHARGE_RECORD, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //action bar back button
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;

        }
        else {

            return super.onOptionsItemSelected(item);

        }
    }

    //set listView
    private void setListView() {
        // The adapter receives the same list objects that the handler clears and refills.
        listAdapterChargeRecord = new ListAdapterChargeRecord(this,
                dateArray,
                chargeMoneyArray,
                chargeHourArray);

        list.setAdapter(listAdapterChargeRecord);
    }

    //update listView
    private void updateListView() {
        listAdapterChargeRecord.updateListView(dateArray,
                chargeMoneyArray,
                chargeHourArray);

        // Redraws the rows after the adapter has been handed the refilled lists.
        listAdapterChargeRecord.notifyDataSetChanged();
    }

    /*--------------------------------------http request--------------------------------------*/
    //use inner call to process messages
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            //get json data
            String recString = msg.obj.toString();

            Log.e("charge-record", recString);

            try {
                JSONObject jsonObject = new JSONObject(recString);

                //get correct massage flag
                if (jsonObject.getString("flag").equals("CHARGE_RECORD")) {

                    // Stops the spinner before parsing, so a malformed record list still ends the
                    // refresh.
                    srRefresh.finishRefresh(true);
                    // The lists are cleared only after key "0" parses as an array, so a bad
                    // payload keeps the previous rows.
                    try {
                        //get json array
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));

                        //clear global variable
                        dateArray.clear();
                        chargeMoneyArray.clear();
                        chargeHourArray.clear();

                        //json array length
                        int length = jsonArray.length();

                        //parse json array
                        for (int i = 0; i < length; i++) {
                            //get json object by json array
                            jsonObject = jsonArray.getJSONObject(i);

                            //get parameter
                            dateArray.add(jsonObject.getString("time"));
                            // Each record needs time, charge_money and charge_hour. A missing key
                            // throws mid-loop, which leaves the earlier records in the lists and
                            // skips updateListView.
                            chargeMoneyArray.add(jsonObject.getString("charge_money"));
                            chargeHourArray.add(jsonObject.getString("charge_hour"));
                        }

                        //update list view
                        updateListView();

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                srRefresh.finishRefresh(false);
            }
        }
    }
    /*--------------------------------------http request--------------------------------------*/

}
