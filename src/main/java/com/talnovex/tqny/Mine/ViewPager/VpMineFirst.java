/*
 * Shows the user's consumption records on one page of the profile pager. It lists date, hours,
 * money and gift money per record, and totals money and hours for the records that fall between
 * the current week's bounds. The view starts with four empty lists bound to an adapter. Each
 * onStart posts a CONSUME_RECORD request. The reply reaches HttpJsonHandler, which refills the
 * lists in place, refreshes the adapter and recomputes the totals. The lists are parallel: index i
 * in each belongs to the same record, so they are cleared and filled together.
 */
package com.talnovex.tqny.Mine.ViewPager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Adapter.ListAdapterConsumeRecord;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Date.CurrentDate;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.talnovex.tqny.Tools.Widget.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpMineFirst extends Fragment {
    private Activity activity;
    private View ViewFrag;
    private PopData popData=new PopData();
    private String unique_id;
    private HttpJson httpJson =new HttpJson();
    /**
     * A new handler is made in each onStart before the post, so replies are handled on the thread
     * that ran onStart.
     */
    private HttpJsonHandler httpJsonHandler=new HttpJsonHandler();
    /**
     * One body object is reused for every request. put overwrites the same two keys, and the text
     * is taken at each post.
     */
    private JSONObject jsonPara=new JSONObject();
    private ListAdapterConsumeRecord listAdapterConsumeRecord;
    //----------------------ListView--------------------------
    private CustomListView listVp;
    /**
     * These four lists are parallel by index. The adapter is given them in setListView and again
     * in updateListView.
     */
    private ArrayList<String> dateArray;//消费记录-日期列表
    private ArrayList<String> consumeMoneyArray;//消费记录-消费金额
    private ArrayList<String> giftMoneyArray;//消费赠送-金额列表
    private ArrayList<String> consumeHourArray;//消费记录-时长列表
    private TextView txtConsumeSumMoney,txtConsumeSumHour,txtMoneyWord,txtHourWord;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // VpMineZero uses the same layout; this page relabels its two headline fields as totals.
        // With no parent given, layout parameters from a container are not applied to the root.
        ViewFrag= inflater.inflate(R.layout.layout_vp_mine,null);//mine-vp-first
        activity=getActivity();
        txtConsumeSumMoney=ViewFrag.findViewById(R.id.txt_money);
        txtMoneyWord=ViewFrag.findViewById(R.id.txt_balance);
        txtConsumeSumHour=ViewFrag.findViewById(R.id.txt_hour);
        txtHourWord=ViewFrag.findViewById(R.id.txt_free_duration);
        listVp=ViewFrag.findViewById(R.id.list_vp);
        // Records are display-only: the list is disabled and no item listener is set.
        listVp.setEnabled(false);
        txtMoneyWord.setText(getString(R.string.mine_sum_money));
        txtHourWord.setText(getString(R.string.mine_sum_duration));
        setListView();
        // Index 0 of USER_INFO_ARRAY is sent as the user's id. It is read here so that onStart,
        // which runs after onCreateView, can use it.
        unique_id=popData.popStringList(activity,"USER_INFO_ARRAY").get(0);
        return  ViewFrag;
    }


    @Override
    public void onStart() {
        super.onStart();
        //-----------获得消费记录------------------------
        try {
            // This runs on every start, so returning to this page reloads the records.
            jsonPara.put("flag","CONSUME_RECORD");
            jsonPara.put("unique_id",unique_id);
            httpJsonHandler=new HttpJsonHandler();
            // The reply comes back later as a message to the handler; nothing here waits for it.
            httpJson.asyncPost(httpJsonHandler,ConstantValue.URL_GET_CONSUME_RECORD,jsonPara.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setListView(){
        dateArray=new ArrayList<>();
        consumeHourArray=new ArrayList<>();
        consumeMoneyArray=new ArrayList<>();
        giftMoneyArray=new ArrayList<>();
        // The adapter gets these list objects, so clearing and refilling them changes what it
        // shows once it is notified.
        listAdapterConsumeRecord=new ListAdapterConsumeRecord(activity,dateArray,consumeHourArray,consumeMoneyArray,giftMoneyArray);
        listVp.setAdapter(listAdapterConsumeRecord);
    }

    private void updateListView(){
        // This touches the adapter of a visible list, so it must run on the main thread; the
        // handler calls it there.
        listAdapterConsumeRecord.updateListView(dateArray,consumeHourArray,consumeMoneyArray,giftMoneyArray);
        listAdapterConsumeRecord.notifyDataSetChanged();
    }

    /********************************************消费总计***********************************************/
    private void consumeSum(){
        CurrentDate currentDate=new CurrentDate();
        // The week's bounds come from CurrentDate, and only records strictly between them are
        // counted.
        Date beginDateTheWeek=currentDate.getBeginDayOfWeek();
        Date endDateOfTheWeek=currentDate.getEndDayOfWeek();//结束时间
        Log.e("beginDateTheWeek",""+beginDateTheWeek);
        Log.e("endDateOfTheWeek",""+endDateOfTheWeek);
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        float consumeSumMoney=0;
        float consumeSumDuration=0;
        try {
            for(int i=0;i<dateArray.size();i++){
                Log.e(""+i,dateArray.get(i));
                // Each record's text gets " 01:00:00.0" appended and is then parsed with the
                // pattern above. A date-only text thus becomes that day at 01:00.
                // DateFormat.parse(String) stops after the seconds and ignores the trailing ".0".
                // This parse only feeds the log; the condition below parses again.
                Date dateItem=dateFormat.parse(dateArray.get(i)+" 01:00:00.0");
                Log.e("beginDateTheWeek",""+dateItem);
                // Both comparisons are strict: a record counts only if it lies after the start and
                // before the end, not on either bound.
                if(beginDateTheWeek.compareTo(dateFormat.parse(dateArray.get(i)+" 01:00:00.0"))<0
                        &&endDateOfTheWeek.compareTo(dateFormat.parse(dateArray.get(i)+" 01:00:00.0"))>0)
                {
                    Log.e("ok","ok");
                    Log.e("consumeMoneyArray",consumeMoneyArray.get(i));
                    Log.e("consumeHourArray",consumeHourArray.get(i));
                    // Money sums consume_money. Hours sum the list entries, which already hold
                    // paid plus gift hours. For example, records of 10 and 5.5 money in the week
                    // total 15.5.
                    consumeSumMoney+=Float.parseFloat(consumeMoneyArray.get(i));
                    consumeSumDuration+=Float.parseFloat(consumeHourArray.get(i));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("consumeSumMoney",""+consumeSumMoney);
        Log.e("consumeSumDuration",""+consumeSumDuration);
        // Totals are shown as float text, so a week with no records shows 0.0.
        txtConsumeSumMoney.setText(""+consumeSumMoney);
        txtConsumeSumHour.setText(""+consumeSumDuration);
    }


    /************************************************************************************************************
     * **********************************************************************************************************
     * **********************************请求结果处理**************************************************************
     */

    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply text is taken from the string form of msg.obj.
            String recString =msg.obj.toString();
            Log.e("vp-mine-zero-rec",recString);
            try {
                JSONObject jsonObject=new JSONObject(recString);
                //------------------------------------------------------
                if(jsonObject.getString("flag").equals("CONSUME_RECORD")){
                    dateArray.clear();
                    consumeHourArray.clear();
                    consumeMoneyArray.clear();
                    giftMoneyArray.clear();
                    try {
                        // The records arrive as a JSON array encoded as a string under key "0", so
                        // that string is parsed a second time.
                        JSONArray jsonArray=new JSONArray(jsonObject.getString("0"));
                        for(int i=0;i<jsonArray.length();i++){
                            // jsonObject is reassigned to each record; the outer reply is no
                            // longer needed.
                            jsonObject=jsonArray.getJSONObject(i);
                            dateArray.add(jsonObject.getString("date_time"));
                            // Paid and gift hours are added before storing, so 1.5 and 0.5 become
                            // the text 2.0.
                            consumeHourArray.add((Float.parseFloat(jsonObject.getString("consume_hour"))+
                                    Float.parseFloat(jsonObject.getString("consume_gift_hour")))+"");
                            consumeMoneyArray.add(jsonObject.getString("consume_money"));
                            giftMoneyArray.add(jsonObject.getString("consume_gift_money"));
                        }
                        updateListView();
                        consumeSum();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // No records or a record short of a key: the partly filled lists are
                        // emptied, and the list and the totals show that.
                        dateArray.clear();
                        consumeHourArray.clear();
                        consumeMoneyArray.clear();
                        giftMoneyArray.clear();
                        updateListView();
                        consumeSum();
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }}



}
