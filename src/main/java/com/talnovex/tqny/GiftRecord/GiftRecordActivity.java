package com.talnovex.tqny.GiftRecord;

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
import com.talnovex.tqny.Tools.Adapter.ListAdapterGift;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Date.CurrentDate;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Time.CurrentTime;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the gifts for one month. Each server record can yield two rows: a "+" row for the gift
 * received and a "-" row for the amount used from it. Rows are shown newest first.
 */
public class GiftRecordActivity extends AppCompatActivity {

    //function object declaration
    private PopData popData;

    /*object declaration*/
    private ArrayList<String> titleArray;
    /**
     * Display lists handed to the adapter. Index i across all six lists is one row.
     */
    private ArrayList<String> effectDateArray;
    private ArrayList<String> labGetConsumeTimeArray;
    private ArrayList<String> getConsumeTimeArray;
    private ArrayList<String> useConditionArray;
    private ArrayList<String> getConsumeGiftValueArray;

    //gift list
    private ArrayList<String> giftMoneyArray;
    /**
     * One entry per gift received, with every list aligned by index.
     */
    private ArrayList<String> giftHourArray;
    private ArrayList<String> getTimeArray;
    private ArrayList<String> satisfyDurationArray;
    private ArrayList<String> effectTimeStartArray;
    private ArrayList<String> effectTimeEndArray;

    /**
     * One entry per gift for the amount consumed, aligned with the lists above until sortGiftArray
     * appends them there.
     */
    private ArrayList<String> remainGiftMoneyArray;
    private ArrayList<String> remainGiftHourArray;
    private ArrayList<String> deductTimeArray;
    private ArrayList<String> satisfyDurationArray2;
    private ArrayList<String> effectTimeStartArray2;
    private ArrayList<String> effectTimeEndArray2;

    private String uniqueId;

    /**
     * Month to request next. The handler advances it after every GIFT_RECORD response.
     */
    private int currentYear;
    private int currentMonth;


    //ui
    private RefreshLayout srRefresh;
    private ListView list;
    private ListAdapterGift listAdapterGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_record);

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
                getString(R.string.title_gift_record));

        //view object instantiation
        list = findViewById(R.id.list);

        //set listView disable
        list.setEnabled(false);

        //object instantiation
        titleArray = new ArrayList<>();
        effectDateArray = new ArrayList<>();
        labGetConsumeTimeArray = new ArrayList<>();
        getConsumeTimeArray = new ArrayList<>();
        useConditionArray = new ArrayList<>();
        getConsumeGiftValueArray = new ArrayList<>();

        giftMoneyArray = new ArrayList<>();
        giftHourArray = new ArrayList<>();
        getTimeArray = new ArrayList<>();
        remainGiftMoneyArray = new ArrayList<>();
        remainGiftHourArray = new ArrayList<>();
        deductTimeArray = new ArrayList<>();
        satisfyDurationArray = new ArrayList<>();
        effectTimeStartArray = new ArrayList<>();
        effectTimeEndArray = new ArrayList<>();
        satisfyDurationArray2 = new ArrayList<>();
        effectTimeStartArray2 = new ArrayList<>();
        effectTimeEndArray2 = new ArrayList<>();

        popData= new PopData();

        //get user_info
        uniqueId = popData.popStringList(this, "USER_INFO_ARRAY").get(0);

        //set listView
        setListView();

        //get current date

        final CurrentDate currentDate = new CurrentDate();
        currentYear = currentDate.getCurrentYear();
        currentMonth = currentDate.getCurrentMonth();

        //get gift list
        final HttpJson httpJson = new HttpJson();
        // Shared by the first request and every refresh. These are final because the refresh
        // listener captures them.
        final HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
        final JSONObject jsonPara = new JSONObject();

        try {
            jsonPara.put("flag", "GIFT_RECORD");
            jsonPara.put("unique_id", uniqueId);
            // The range covers the whole month, from the first day at 00:00:00 to the last day at
            // 23:59:59.
            jsonPara.put("start_timestamp", String.format("%s%s", currentDate.getFirstDayOfMonth(currentYear, currentMonth), " 00:00:00"));
            jsonPara.put("end_timestamp", String.format("%s%s", currentDate.getLastDayOfMonth(currentYear, currentMonth), " 23:59:59"));
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_GIFT_RECORD, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
                    jsonPara.put("flag", "GIFT_RECORD");
                    jsonPara.put("unique_id", uniqueId);
                    // This reads the month as advanced by the previous response, so each pull
                    // requests the following month. After month 12 the next one is month 1 of
                    // currentYear + 1.
                    jsonPara.put("start_timestamp", String.format("%s%s", currentDate.getFirstDayOfMonth(currentYear, currentMonth), " 00:00:00"));
                    jsonPara.put("end_timestamp", String.format("%s%s", currentDate.getLastDayOfMonth(currentYear, currentMonth), " 23:59:59"));
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_GIFT_RECORD, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
        listAdapterGift = new ListAdapterGift(this,
                titleArray,
                effectDateArray,
                labGetConsumeTimeArray,
                getConsumeTimeArray,
                useConditionArray,
                getConsumeGiftValueArray);

        list.setAdapter(listAdapterGift);
    }

    //update listView
    private void updateListView() {

        // The rows are rebuilt from this response's gifts, so the list shows its month alone.
        titleArray.clear();
        effectDateArray.clear();
        labGetConsumeTimeArray.clear();
        getConsumeTimeArray.clear();
        useConditionArray.clear();
        getConsumeGiftValueArray.clear();

        // The sign written by the handler picks the title and time label. A leading "-" means
        // consumption, anything else means gift received.
        for (int i = 0; i < giftMoneyArray.size(); i++) {
            if (giftMoneyArray.get(i).substring(0, 1).equals("-")) {
                titleArray.add(getString(R.string.gift_record_gift_consume));
                labGetConsumeTimeArray.add(getString(R.string.gift_record_consume_time));
            } else {
                titleArray.add(getString(R.string.gift_record_gift_get));
                labGetConsumeTimeArray.add(getString(R.string.gift_record_get_time));
            }
        }

        // Column mapping: the date shown is effect_time_end, the condition is satisfy_duration,
        // and the value is the signed money string.
        effectDateArray.addAll(effectTimeEndArray);
        getConsumeTimeArray.addAll(getTimeArray);
        useConditionArray.addAll(satisfyDurationArray);
        getConsumeGiftValueArray.addAll(giftMoneyArray);

        listAdapterGift.updateListView(titleArray,
                effectDateArray,
                labGetConsumeTimeArray,
                getConsumeTimeArray,
                useConditionArray,
                getConsumeGiftValueArray);

        listAdapterGift.notifyDataSetChanged();
    }

    //sort gift array by getTime
    private void sortGiftArray() {

        //delete empty element
        for (int i = giftMoneyArray.size() - 1; i >= 0; i--) {
            // "-0.00" (in the locale's format, as the handler wrote it) means nothing was used from
            // that gift, so no consumption row is made. For example, 10 with 10 remaining gives
            // "-0.00" and is dropped, while 10 with 4.5 remaining gives "-5.50" and is kept.
            if (String.format("%s%.2f", "-", 0f).equals(remainGiftMoneyArray.get(i))) {
                remainGiftMoneyArray.remove(i);
                remainGiftHourArray.remove(i);
                deductTimeArray.remove(i);
                satisfyDurationArray2.remove(i);
                effectTimeStartArray2.remove(i);
                effectTimeEndArray2.remove(i);
            }
        }

        //move the list2 to the tail of list1 element
        giftMoneyArray.addAll(remainGiftMoneyArray);
        giftHourArray.addAll(remainGiftHourArray);
        getTimeArray.addAll(deductTimeArray);
        satisfyDurationArray.addAll(satisfyDurationArray2);
        effectTimeStartArray.addAll(effectTimeStartArray2);
        effectTimeEndArray.addAll(effectTimeEndArray2);

        //sort timestamp(swap the list element)
        CurrentTime currentTime = new CurrentTime();
        // Pairwise exchange sort by timestamp, newest first, O(n²). Every swap is applied to all
        // six lists to keep rows intact. A pair whose time fails to parse is left unswapped.
        for (int i = 0; i < getTimeArray.size() - 1; i++) {
            for (int j = i + 1; j < getTimeArray.size(); j++) {
                try {
                    if (currentTime.dateToStamp(getTimeArray.get(i)) < currentTime.dateToStamp(getTimeArray.get(j))) {
                        Collections.swap(giftMoneyArray, i, j);
                        Collections.swap(giftHourArray, i, j);
                        Collections.swap(getTimeArray, i, j);
                        Collections.swap(satisfyDurationArray, i, j);
                        Collections.swap(effectTimeStartArray, i, j);
                        Collections.swap(effectTimeEndArray, i, j);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //display listView
        updateListView();
    }

    /*--------------------------------------http request--------------------------------------*/
    //use inner call to process messages
    class HttpJsonHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            //get json data
            String recString = msg.obj.toString();

            Log.e("gift-record-rec", recString);

            try {
                JSONObject jsonObject = new JSONObject(recString);

                //get correct massage flag
                if (jsonObject.getString("flag").equals("GIFT_RECORD")) {

                    srRefresh.finishRefresh(true);
                    // Advances the month before parsing, so the next request moves on even if this
                    // payload fails.
                    if (currentMonth == 12) {
                        currentMonth = 1;
                        currentYear++;
                    } else {
                        currentMonth++;
                    }


                    //clear global variable
                    giftMoneyArray.clear();
                    giftHourArray.clear();
                    getTimeArray.clear();
                    satisfyDurationArray.clear();
                    effectTimeStartArray.clear();
                    effectTimeEndArray.clear();

                    remainGiftMoneyArray.clear();
                    remainGiftHourArray.clear();
                    deductTimeArray.clear();
                    satisfyDurationArray2.clear();
                    effectTimeStartArray2.clear();
                    effectTimeEndArray2.clear();

                    try {
                        //get json array
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));

                        //json array length
                        int length = jsonArray.length();

                        //parse json array
                        for (int i = 0; i < length; i++) {
                            //get json object by json array
                            jsonObject = jsonArray.getJSONObject(i);

                            //get parameter
                            giftMoneyArray.add(String.format("%s%.2f", "+", Float.parseFloat(jsonObject.getString("gift_money"))));
                            giftHourArray.add(jsonObject.getString("gift_hour"));
                            getTimeArray.add(jsonObject.getString("time"));
                            satisfyDurationArray.add(jsonObject.getString("satisfy_duration"));
                            effectTimeStartArray.add(jsonObject.getString("effect_time_start"));
                            effectTimeEndArray.add(jsonObject.getString("effect_time_end"));

                            // Amount consumed = gift_money - remain_gift_money. For example, 20
                            // and 7.5 give "-12.50". The row takes deduct_time as its time.
                            remainGiftMoneyArray.add(String.format("%s%.2f", "-", Float.parseFloat(jsonObject.getString("gift_money")) - Float.parseFloat(jsonObject.getString("remain_gift_money"))));
                            // Hours use %f with no sign. For example, 3 and 1 give "2.000000".
                            remainGiftHourArray.add(String.format("%f", Float.parseFloat(jsonObject.getString("gift_hour")) - Float.parseFloat(jsonObject.getString("remain_gift_hour"))));
                            deductTimeArray.add(jsonObject.getString("deduct_time"));
                            satisfyDurationArray2.add(jsonObject.getString("satisfy_duration"));
                            effectTimeStartArray2.add(jsonObject.getString("effect_time_start"));
                            effectTimeEndArray2.add(jsonObject.getString("effect_time_end"));
                        }

                        // Also calls updateListView, so the display refreshes only after a full
                        // parse.
                        sortGiftArray();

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
