/*
 * Lists the current user's repair reports and opens one in RepairDetailActivity when tapped. The
 * user id is read once in onCreate from the first stored "USER_INFO_ARRAY" entry. onStart and the
 * pull-to-refresh listener both post the same REPAIR_RECORD request, and HttpJsonHandler parses
 * the reply into four parallel lists before refreshing the adapter. The click listener indexes
 * those same lists by row position, so they must stay the same length and order.
 */
package com.talnovex.tqny.Repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.Adapter.ListAdapterRepairRecord;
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

public class RepairRecordActivity extends AppCompatActivity {

    private HttpJson httpJson;
    private JSONObject jsonPara;
    private PopData popData;
    private HttpJsonHandler httpJsonHandler;

    private RefreshLayout srRefresh;
    private ListView list;
    private ListAdapterRepairRecord listAdapter;

    private String uniqueId;
    /**
     * Parallel lists: index i in each describes the same report, and the adapter and click
     * listener both rely on that.
     */
    private ArrayList<String> deviceIdArray, contactNameArray, reportTimeArray, isFinishedArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);

        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(RepairRecordActivity.this, actionBar, 1001, true,
                R.color.colorLightBlue, getString(R.string.title_repair_record));

        //定义PopData
        popData = new PopData();
        //获取唯一识别码
        uniqueId = popData.popStringList(RepairRecordActivity.this, "USER_INFO_ARRAY").get(0);

        //定义控件
        list = findViewById(R.id.list);
        //控件监听
        ListClickListener listClickListener = new ListClickListener();
        list.setOnItemClickListener(listClickListener);

        //定义各变量
        deviceIdArray = new ArrayList<>();
        contactNameArray = new ArrayList<>();
        reportTimeArray = new ArrayList<>();
        isFinishedArray = new ArrayList<>();

        //设置listView
        setListView();

        //jsonPara初始化
        jsonPara = new JSONObject();
        //定义Handler
        httpJsonHandler = new HttpJsonHandler();
        //实例化httpJson
        httpJson = new HttpJson();

        //定义下拉刷新布局
        srRefresh = findViewById(R.id.sr_refresh);
        //设置下拉刷新
        srRefresh.setEnableRefresh(true);
        //设置上拉加载
        srRefresh.setEnableLoadMore(false);
        //设置越界回弹
        srRefresh.setEnableOverScrollBounce(true);
        //设置越界拖动
        srRefresh.setEnableOverScrollDrag(true);
        //设置回弹动画时长
        srRefresh.setReboundDuration(1500);
        //刷新头部设置
        srRefresh.setRefreshHeader(new ClassicsHeader(RepairRecordActivity.this));
        //部刷新监听
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            // Sends the same request as onStart; the refresh header is stopped only when
            // HttpJsonHandler receives a REPAIR_RECORD reply.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                try {
                    jsonPara.put("flag", "REPAIR_RECORD");
                    jsonPara.put("unique_id", uniqueId);

                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_REPAIR_RECORD, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on each return to the screen, so the list is reloaded after coming back from the detail
     * screen.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            jsonPara.put("flag", "REPAIR_RECORD");
            jsonPara.put("unique_id", uniqueId);

            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_REPAIR_RECORD, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*********************重写OnOptionsItemSelected********************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //home
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //设置ListView
    private void setListView() {
        // The adapter takes the four lists in this order: device id, contact name, report time,
        // finished flag.
        listAdapter = new ListAdapterRepairRecord(RepairRecordActivity.this, deviceIdArray, contactNameArray, reportTimeArray, isFinishedArray);
        list.setAdapter(listAdapter);
    }

    private void updateListView() {
        // The current lists are handed to the adapter, then notifyDataSetChanged redraws the rows.
        listAdapter.update(deviceIdArray, contactNameArray, reportTimeArray, isFinishedArray);
        listAdapter.notifyDataSetChanged();
    }


    //自定义Handler
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            String recString = msg.obj.toString();
            Log.e("repair-record", recString);

            JSONObject jsonObject;
            JSONArray jsonArray;
            try {
                jsonObject = new JSONObject(recString);
                if (jsonObject.getString("flag").equals("REPAIR_RECORD")) {
                    // Called before the array is parsed, so the header stops even if parsing below
                    // throws.
                    srRefresh.finishRefresh(true);

                    // The reports sit under key "0". getString gives the array's JSON text, which
                    // is parsed again here; an empty array leaves an empty list, a reply without
                    // it keeps the rows.
                    jsonArray = new JSONArray(jsonObject.getString("0"));

                    // All four lists are cleared together so the reply replaces the rows instead
                    // of appending to them, and the lists stay equal in length.
                    deviceIdArray.clear();
                    contactNameArray.clear();
                    reportTimeArray.clear();
                    isFinishedArray.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // jsonObject is reused to hold each element; a key missing from any
                        // element throws JSONException and skips updateListView.
                        jsonObject = jsonArray.getJSONObject(i);

                        deviceIdArray.add(jsonObject.getString("device_id"));
                        contactNameArray.add(jsonObject.getString("contact_name"));
                        reportTimeArray.add(jsonObject.getString("report_time"));
                        // This value becomes the IS_FINISHED extra, which the detail screen tests
                        // against "YES" and "NO".
                        isFinishedArray.add(jsonObject.getString("is_finished"));
                    }

                    updateListView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the parallel lists, matching the row the adapter drew from the same
            // index.
            Intent intent = new Intent();
            intent.putExtra("IS_FINISHED", isFinishedArray.get(position));
            intent.putExtra("UNIQUE_ID", uniqueId);
            intent.putExtra("DEVICE_ID", deviceIdArray.get(position));
            intent.putExtra("REPORT_TIME", reportTimeArray.get(position));
            // The detail screen reads all four extras in onCreate.
            intent.setClass(RepairRecordActivity.this, RepairDetailActivity.class);
            startActivity(intent);
        }
    }
}
