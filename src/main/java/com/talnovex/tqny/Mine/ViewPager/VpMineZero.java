/*
 * Shows the first page of the profile pager. Two headline fields hold the user's balance and
 * remaining free hours, and a fixed four-row list links to the device-binding, charge, gift and
 * repair record screens. onCreateView fills the list and wires the listeners. Each onStart sends
 * two requests, GET_BALANCE and FREE_DURATION, built in one shared JSON body. Replies reach
 * HttpJsonHandler, which tells them apart by their flag, so they may arrive in either order.
 */
package com.talnovex.tqny.Mine.ViewPager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.talnovex.tqny.BandDevice.BandDeviceActivity;
import com.talnovex.tqny.ChargeRecord.ChargeRecordActivity;
import com.talnovex.tqny.GiftRecord.GiftRecordActivity;
import com.talnovex.tqny.Money.MoneyActivity;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Repair.RepairRecordActivity;
import com.talnovex.tqny.Tools.Adapter.ListAdapterMyRight;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Time.CurrentTime;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.talnovex.tqny.Tools.Widget.CustomListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VpMineZero extends Fragment {
    private Activity activity;
    private View ViewFrag;
    private ListAdapterMyRight listAdapterMyRight;
    /**
     * Parallel lists: row i shows titleArray entry i with detailArray entry i. The row order must
     * match the position cases in ListClickListener.
     */
    private ArrayList<String> titleArray,detailArray;//我的权益列表
    private CustomListView listVp;//我的权益列表
    private PopData popData=new PopData();
    private String unique_id;
    private ConstraintLayout constraintMoney,constraintTime;
    private HttpJson httpJson =new HttpJson();
    /**
     * A new handler replaces this one before each post in onStart, so replies are handled on the
     * thread that ran onStart.
     */
    private HttpJsonHandler httpJsonHandler=new HttpJsonHandler();
    /**
     * Both requests share this body. The second set of put calls overwrites flag and unique_id and
     * adds time_now after the first body was serialized, and every key stays in the object across
     * later starts.
     */
    private JSONObject jsonPara=new JSONObject();
    private TextView txtMoney,txtBalance,txtFreeHour,txtFreeDuration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // VpMineFirst uses the same layout; here the headline fields get balance and free-duration
        // labels.
        ViewFrag= inflater.inflate(R.layout.layout_vp_mine,null);//mine-vp-zero
        activity=getActivity();
        txtMoney=ViewFrag.findViewById(R.id.txt_money);//vp内余额
        txtBalance=ViewFrag.findViewById(R.id.txt_balance);//vp-余额题目
        txtFreeHour=ViewFrag.findViewById(R.id.txt_hour);//vp内免费时长
        txtFreeDuration=ViewFrag.findViewById(R.id.txt_free_duration);//vp-免费时长题目
        constraintMoney=ViewFrag.findViewById(R.id.consraint_money);//余额-充值管理
        constraintTime=ViewFrag.findViewById(R.id.consraint_time);//时长
        listVp=ViewFrag.findViewById(R.id.list_vp);
        txtBalance.setText(getString(R.string.mine_balance));
        txtFreeDuration.setText(getString(R.string.mine_free_duration));
        ListClickListener listClickListener=new ListClickListener();
        listVp.setOnItemClickListener(listClickListener);//监听list
        ClickListener clickListener=new ClickListener();
        constraintMoney.setOnClickListener(clickListener);
        // Both blocks share one listener, but only the money block has a case in it.
        constraintTime.setOnClickListener(clickListener);
        setListView();
        // Index 0 of USER_INFO_ARRAY is the id that onStart sends with both requests.
        unique_id=popData.popStringList(activity,"USER_INFO_ARRAY").get(0);
        return  ViewFrag;
    }


    @Override
    public void onStart() {
        super.onStart();
        //-----------获得余额------------------------
        try {
            jsonPara.put("flag","GET_BALANCE");
            jsonPara.put("unique_id",unique_id);
            httpJsonHandler=new HttpJsonHandler();
            // The body text is taken here, before the free-duration keys are put.
            httpJson.asyncPost(httpJsonHandler,ConstantValue.URL_GET_BALANCE,jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //------------获得免费时长--------------------
        CurrentTime currentTime=new CurrentTime();
        try {
            jsonPara.put("flag","FREE_DURATION");
            jsonPara.put("unique_id",unique_id);
            // time_now carries whatever text CurrentTime.getCurrentTime returns.
            jsonPara.put("time_now",currentTime.getCurrentTime());
            httpJsonHandler=new HttpJsonHandler();
            httpJson.asyncPost(httpJsonHandler,ConstantValue.URL_GET_FREE_DURATION,jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void setListView(){
        titleArray=new ArrayList<>();
        detailArray=new ArrayList<>();
        // Four rows, all with the same "see" detail text.
        titleArray.add(getString(R.string.title_band_device));
        titleArray.add(getString(R.string.title_charge_record));
        titleArray.add(getString(R.string.title_gift_record));
        titleArray.add(getString(R.string.title_repair_record));
        detailArray.add(activity.getString(R.string.mine_see));
        detailArray.add(activity.getString(R.string.mine_see));
        detailArray.add(activity.getString(R.string.mine_see));
        detailArray.add(activity.getString(R.string.mine_see));
        listAdapterMyRight=new ListAdapterMyRight(activity,titleArray,detailArray);
        listVp.setAdapter(listAdapterMyRight);
    }

    /**********************************************监听器**********************************************/
    class ListClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent intent=new Intent();
            // Positions 0 to 3 follow the row order set in setListView, so a new row needs a
            // matching case here.
            switch (position){

                case 0:
                    intent.setClass(activity, BandDeviceActivity.class);
                    break;
                case 1:
                    intent.setClass(activity, ChargeRecordActivity.class);
                    break;
                case 2:
                    intent.setClass(activity, GiftRecordActivity.class);
                    break;
                case 3:
                    intent.setClass(activity, RepairRecordActivity.class);
                    break;
            }
            startActivity(intent);
        }
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks on the time block reach this listener but match no case, so they do nothing.
            switch (view.getId()){
                case  R.id.consraint_money:
                    Intent intent=new Intent();
                    intent.setClass(activity, MoneyActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /************************************************************************************************************
     * **********************************************************************************************************
     * **********************************请求结果处理**************************************************************
     */

        class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString =msg.obj.toString();
            Log.e("vp-mine-zero-rec",recString);
            try {
                JSONObject jsonObject=new JSONObject(recString);
                //------------------------------------------------------
               if(jsonObject.getString("flag").equals("GET_BALANCE")){
                   txtMoney.setText(jsonObject.getString("remain_money"));
               }
               else if(jsonObject.getString("flag").equals("FREE_DURATION")){
                   txtFreeHour.setText(jsonObject.getString("remain_gift_hour"));
               }
            } catch (JSONException e1) {
                // A malformed reply or a missing key only prints the error, and the field keeps
                // its previous text.
                e1.printStackTrace();
            }
        }}

}
