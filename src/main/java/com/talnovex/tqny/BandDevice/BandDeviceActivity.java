/*
 * Shows the user's bound devices in a pull-to-refresh list and unbinds one after the user
 * confirms. onStart and every pull-down post a GET_BANG_DEVICE request with the stored unique id,
 * and HttpJsonHandler refills five parallel lists from the reply, three of which the adapter
 * displays. Tapping a row stores its index in clickPosition and opens a two-button dialog; when
 * DialogHandler gets code 17 it posts DELETE_GET_BANG_DEVICE through a new handler that carries
 * the device id, and that reply removes the row or shows an error dialog. setListView must run in
 * onCreate before onStart, because updateListView needs the adapter it builds.
 */
package com.talnovex.tqny.BandDevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.Adapter.ListAdapterBandDeivce;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Dialog.DialogTwoButton;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandDeviceActivity extends AppCompatActivity {
    private RefreshLayout srRefresh;

    private String uniqueId;
    /**
     * Index i in each of these five lists describes the same device. The adapter holds three of
     * these same list objects, so they are cleared and refilled in place and never replaced.
     */
    private ArrayList<String> uniqueIdArray;
    private ArrayList<String> deviceIdArray;
    private ArrayList<String> deviceSeriesIdArray;
    private ArrayList<String> deviceNameArray;
    private ArrayList<String> deviceStateArray;

    /**
     * Index of the row last tapped; it is read again when the dialog confirms, and set to the
     * unbound device's row when the unbind reply arrives.
     */
    private static int clickPosition;

    private PopData popData;
    private HttpJson httpJson;
    private HttpJsonHandler httpJsonHandler;
    /**
     * Shared by the refresh listener and onStart; each put overwrites the same two keys, so the
     * object never grows between requests.
     */
    private JSONObject jsonPara;
    private ListAdapterBandDeivce listAdapterBandDeivce;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_device);

        //设置ActionBar
        ActionBar actionBar = getSupportActionBar();
        CustomActionBar customActionBar = new CustomActionBar();
        customActionBar.resetActionBar(this, actionBar,
                1001,
                true,
                R.color.colorLightBlue,
                getString(R.string.title_band_device));

        //找到listView控件
        list = findViewById(R.id.list);
        //list监听器
        ListClickListener listClickListener = new ListClickListener();
        // The list view has to be found before setListView, which attaches the adapter to it.
        list.setOnItemClickListener(listClickListener);

        //设置listView的属性
        setListView();

        //取出本地数据
        popData = new PopData();
        ArrayList<String> userInfoArray = popData.popStringList(this, "USER_INFO_ARRAY");
        // The first stored user entry is the unique id sent with every request here; an empty
        // stored list would make get(0) throw IndexOutOfBoundsException.
        uniqueId = userInfoArray.get(0);

        httpJson = new HttpJson();
        // One handler serves every list request, and its deviceId stays null because only
        // DialogHandler's handlers set it.
        httpJsonHandler = new HttpJsonHandler();
        jsonPara = new JSONObject();

        //这里是刷新控件
        srRefresh = this.findViewById(R.id.sr_refresh);
        //这里设置刷新控件属性
        srRefresh.setEnableRefresh(true);
        // Only pull-down refresh is on; the whole list arrives in one reply, so there is nothing
        // to page.
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnableOverScrollBounce(true); //是否启用越界回弹
        srRefresh.setEnableOverScrollDrag(true); //是否启用越界拖动
        srRefresh.setReboundDuration(1500); //回弹动画时长（毫秒）
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        srRefresh.setRefreshHeader(classicsHeader);
        //刷新监听器
        srRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                try {
                    jsonPara.put("flag", "GET_BANG_DEVICE");
                    jsonPara.put("unique_id", uniqueId);
                    // The refresh header keeps spinning until the GET_BANG_DEVICE reply reaches
                    // finishRefresh in HttpJsonHandler.
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_BAND_DEVICE, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        //更新listView的值
        updateListView();

        //请求已绑定的设备列表
        try {
            jsonPara.put("flag", "GET_BANG_DEVICE");
            jsonPara.put("unique_id", uniqueId);
            httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_GET_BAND_DEVICE, jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 作用：这里是ActionBar返回键的实现
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the ActionBar home button is handled here; it closes the screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    /**
     * 作用：这里是设置listView的属性
     * */
    private void setListView() {
        uniqueIdArray = new ArrayList<>();
        deviceIdArray  = new ArrayList<>();
        deviceSeriesIdArray = new ArrayList<>();
        deviceNameArray = new ArrayList<>();
        deviceStateArray = new ArrayList<>();

        // The adapter gets names, states and series ids; unique ids and device ids are kept only
        // for the unbind request.
        listAdapterBandDeivce = new ListAdapterBandDeivce(this, deviceNameArray, deviceStateArray, deviceSeriesIdArray);
        list.setAdapter(listAdapterBandDeivce);
    }

    /**
     * 作用：这里是刷新ListView的值
     * */
    private void updateListView() {
        // The same list objects are passed back, so notifyDataSetChanged is what makes the
        // refilled contents appear.
        listAdapterBandDeivce.updateListView(deviceNameArray, deviceStateArray, deviceSeriesIdArray);
        listAdapterBandDeivce.notifyDataSetChanged();
    }

    /**
     * Created with no Looper argument on the main thread, in onCreate or inside DialogHandler, so
     * handleMessage runs there and may touch views.
     */
    class HttpJsonHandler extends Handler {

        String flag;
        //解绑请求所发送的设备号
        String deviceId;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj is taken to be the reply body; it is logged before parsing, so malformed
            // replies still show up in the log.
            String recString = msg.obj.toString();
            Log.e("Band-rec", recString);

            try {
                JSONObject jsonObject = new JSONObject(recString);
                flag = jsonObject.getString("flag");
                if (flag.equals("GET_BANG_DEVICE")) {
                    // Called before the reply is parsed, so the spinner stops even when the
                    // parsing below throws.
                    srRefresh.finishRefresh(true);

                    // The rows arrive as a JSON array encoded as a string under the key "0". It is
                    // read before the lists are cleared, so a reply without it keeps the rows.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("0"));

                    uniqueIdArray.clear();
                    deviceIdArray.clear();
                    deviceSeriesIdArray.clear();
                    deviceNameArray.clear();
                    deviceStateArray.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The reply object is no longer needed, so the variable is reused for each
                        // row.
                        jsonObject = jsonArray.getJSONObject(i);

                        uniqueIdArray.add(jsonObject.getString("unique_id"));
                        deviceIdArray.add(jsonObject.getString("device_id"));
                        String companyCode = jsonObject.getString("company_code");
                        String checkCode = jsonObject.getString("check_code");
                        // This local shadows the handler's deviceId field only inside the loop;
                        // the field keeps the value set for an unbind reply.
                        String deviceId = jsonObject.getString("device_id");
                        // Concatenates without separators, e.g. company code "AB", check code "7"
                        // and device id "0042" give "AB70042".
                        deviceSeriesIdArray.add(String.format("%s%s%s", companyCode, checkCode, deviceId));
                        deviceNameArray.add(jsonObject.getString("device_name"));
                        // Every row starts with an empty state string, one per device, so the
                        // lists stay the same length.
                        deviceStateArray.add("");
                    }

                    updateListView();
                } else if (flag.equals("DELETE_GET_BANG_DEVICE")) {
                    String state = jsonObject.getString("unband_state");
                    if (state.equals("SUCCESS")) {

                        // Removes the same index from all five lists to keep them aligned. The row
                        // is found again by the device sent, since a reload may have moved or
                        // already dropped it.
                        clickPosition = deviceIdArray.indexOf(deviceId);
                        // indexOf gives -1 when the device is no longer listed; nothing is removed
                        // then, but the list is still redrawn.
                        if (clickPosition >= 0) {
                            // remove(int) removes by position, not by value, which keeps all five
                            // lists shifted the same way.
                            uniqueIdArray.remove(clickPosition);
                            deviceIdArray.remove(clickPosition);
                            deviceSeriesIdArray.remove(clickPosition);
                            deviceNameArray.remove(clickPosition);
                            deviceStateArray.remove(clickPosition);
                        }

                        updateListView();
                    } else if (state.equals("FAIL")) {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        DialogHandler dialogHandler = new DialogHandler();
                        // DialogHandler ignores every arg1 other than 17, so this dialog never
                        // triggers another request.
                        dialogSingleText.dialogSingleTextFunc(BandDeviceActivity.this, dialogHandler,
                                13,
                                getString(R.string.dialog_hava_problem),
                                getString(R.string.dialog_server_busy),
                                getString(R.string.cancel));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives dialog results; both the confirm dialog and the error dialog report here.
     */
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int state = msg.arg1;
            // 17 is the same code the row tap passes to dialogErrorFunc.
            if (state == 17) {

                // Reads the row at clickPosition as the lists stand now, so a refresh between tap
                // and confirm changes which row is read.
                String uniqueId = uniqueIdArray.get(clickPosition);
                String deviceId = deviceIdArray.get(clickPosition);

                // A new client, handler and parameter object are used so the shared jsonPara and
                // list handler stay untouched and the device id travels with this request's
                // handler for the reply.
                HttpJson httpJson = new HttpJson();
                HttpJsonHandler httpJsonHandler = new HttpJsonHandler();
                httpJsonHandler.deviceId = deviceId;
                JSONObject jsonPara = new JSONObject();

                try {
                    jsonPara.put("flag", "DELETE_GET_BANG_DEVICE");
                    jsonPara.put("unique_id", uniqueId);
                    jsonPara.put("device_id", deviceId);
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_DELETE_BAND_DEVICE, jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Kept in the static field so DialogHandler can find the tapped row once the dialog
            // answers.
            clickPosition = position;

            DialogHandler dialogHandler = new DialogHandler();
            DialogTwoButton dialogTwoButton = new DialogTwoButton();
            dialogTwoButton.dialogErrorFunc(BandDeviceActivity.this, dialogHandler,
                    17,
                    getString(R.string.band_device_unband),
                    getString(R.string.band_device_unband_detail),
                    getString(R.string.dialog_deal_later),
                    getString(R.string.band_device_unband));
        }
    }
}
