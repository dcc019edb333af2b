/*
 * Shows the signed-in account's stored details as a two-column list and offers a logout button.
 * onCreate registers the screen with ActivityManager, styles the action bar and fills the list
 * from the string list saved under USER_INFO_ARRAY. It also turns the refresh layout into a
 * bounce-only scroller. onDestroy unregisters the screen. The logout listener deletes that saved
 * list, calls ActivityManager.destroyAllActivity and then opens LogInActivity.
 */
package com.talnovex.tqny.Setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.LogInActivity;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.ActivityManager.ActivityManager;
import com.talnovex.tqny.Tools.DataDeal.DeleteData;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends AppCompatActivity {

    private ListView listSecurity;
    private Button btnExit;

    private SimpleAdapter listAdapter;
    /**
     * Backing rows for the SimpleAdapter, one map per row with LAB and CONTENT entries.
     * setListView appends to it and runs only from onCreate, so it holds exactly one row per
     * label.
     */
    private List<Map<String, Object>> listViewDataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Paired with removeActivity in onDestroy, so ActivityManager tracks this screen only
        // while it exists.
        ActivityManager.addActivity(this);

        this.listSecurity = this.findViewById(R.id.list_account);
        this.btnExit = this.findViewById(R.id.btn_exit);

        // 监听器
        BtnClickListener btnClickListener = new BtnClickListener();
        btnExit.setOnClickListener(btnClickListener);

        // 顶部栏
        ActionBar actionBar = this.getSupportActionBar();
        CustomActionBar customActionbar = new CustomActionBar();
        customActionbar.resetActionBar(this, actionBar, 1001, true, R.color.colorLightBlue, getString(R.string.setup_accoun_security));

        // 列表
        this.setListView();

        //自定刷新
        RefreshLayout srRefresh = this.findViewById(R.id.sr_refresh);
        // Refresh and load-more are both off. Pure scroll mode with over-scroll drag and bounce
        // only lets the list stretch and spring back, taking 1500 ms to settle.
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * 顶部栏返回事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action-bar Up arrow (android.R.id.home) closes the screen; any other item goes
        // to the default handling.
        if (id!= android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }

    /**
     * 设置界面列表
     */
    private void setListView(){

        // 数据
        ArrayList<String> labArray = new ArrayList<>();
        ArrayList<String> contentArray = new ArrayList<>();
        PopData popData = new PopData();
        // The stored entries are read by index: 1 is the region code, 2 the phone number, and 3 to
        // 5 the name, gender and ID number of a verified user.
        ArrayList<String> userInfoArray = popData.popStringList(AccountActivity.this, "USER_INFO_ARRAY");
        labArray.add("注册手机号");
        labArray.add("账号所在地");
        contentArray.add(popData.popStringList(this, "USER_INFO_ARRAY").get(2));  // 手机号
        // Region code 86 is shown as 中国; any other code is shown exactly as stored, e.g. 852 stays
        // 852.
        if(popData.popStringList(this, "USER_INFO_ARRAY").get(1).equals("86")){  // 账户所在地
            contentArray.add("中国");
        } else {
            contentArray.add(popData.popStringList(this, "USER_INFO_ARRAY").get(1));
        }

        // 已实名制用户的个人信息
        if(userInfoArray.size() > 3){
            labArray.add("姓名");
            labArray.add("性别");
            labArray.add("身份证号");
            contentArray.add(popData.popStringList(this, "USER_INFO_ARRAY").get(3));  // 姓名
            contentArray.add(popData.popStringList(this, "USER_INFO_ARRAY").get(4));  // 性别
            contentArray.add(popData.popStringList(this, "USER_INFO_ARRAY").get(5));  // 身份证号
        }

        // labArray and contentArray are filled in matching order and must stay the same length,
        // since each row pairs labArray.get(i) with contentArray.get(i). A plain account gives 2
        // rows and a verified one gives 5.
        for(int i = 0; i < labArray.size(); i++){
            Map<String, Object> map = new HashMap<>();
            map.put("LAB", labArray.get(i));               // 标题
            map.put("CONTENT", contentArray.get(i));       // 内容
            listViewDataSource.add(map);
        }

        // 列表适配器
        this.listAdapter = new SimpleAdapter(AccountActivity.this, this.listViewDataSource, R.layout.list_layout_account, new String[]{"LAB", "CONTENT"}, new int[]{R.id.txt_lab, R.id.txt_content});
        this.listSecurity.setAdapter(listAdapter);
    }

    /**
     * 监听器-按钮触发
     */
    class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            DeleteData deleteData = new DeleteData();
            // The saved user list is deleted before the tracked screens are torn down and the
            // login screen is started.
            deleteData.deleteList(AccountActivity.this, "USER_INFO_ARRAY");
            ActivityManager.destroyAllActivity();
            Intent intent = new Intent();
            intent.setClass(AccountActivity.this, LogInActivity.class);
            startActivity(intent);
        }
    }

}
