/*
 * Settings hub that shows four fixed entries in a list and opens the matching screen when one is
 * tapped. onCreate tints the status bar, styles the action bar, attaches the click listener, fills
 * the list and makes the refresh layout a bounce-only scroller. ActivityManager tracks the screen
 * from onCreate until onDestroy. ListClickListener relies on the order in which setupListView adds
 * the titles, so the two must change together.
 */
package com.talnovex.tqny.Setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.ActivityManager.ActivityManager;
import com.talnovex.tqny.Tools.Adapter.ListAdapterSetup;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class SetupActivity extends AppCompatActivity {

    private ArrayList<String> titleArray;
    private ListView listSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Paired with removeActivity in onDestroy, so ActivityManager only holds this screen while
        // it is alive.
        ActivityManager.addActivity(this);

        // 设置当前活动状态栏颜色同主页状态栏颜色一致
        StatusBar.setStatusBarBgroundColor(this, R.color.colorLightBlue);
        // 状态栏深色模式
        StatusBar.setStatusBarDarkMode(this);

        // 顶部栏
        ActionBar actionBar = this.getSupportActionBar();
        CustomActionBar customActionbar = new CustomActionBar();
        customActionbar.resetActionBar(this, actionBar, 1001, true, R.color.colorLightBlue, getString(R.string.title_setup));

        // 列表
        this.listSetup = this.findViewById(R.id.list_setup);
        ListClickListener listClickListener = new ListClickListener();
        this.listSetup.setOnItemClickListener(listClickListener);
        this.setupListView();

        //自定义刷新
        RefreshLayout srRefresh = this.findViewById(R.id.sr_refresh);
        // Same setup as the account screen: no refresh or load-more, only an over-scroll stretch
        // that springs back in 1500 ms.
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
        // Only the Up arrow finishes this screen; other menu items fall through to the default
        // handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }

    /**
     * 设置界面列表
     */
    private void setupListView(){

        // Each call builds a fresh list. The titles are added as 0 account and security, 1 app
        // update, 2 about, 3 terms, and ListClickListener maps these same positions to screens.
        this.titleArray = new ArrayList<>();

        // 账户与安全
        this.titleArray.add(this.getString(R.string.setup_accoun_security));
        // 应用更新
        this.titleArray.add(this.getString(R.string.setup_app_update));
        // 关于我们
        this.titleArray.add(this.getString(R.string.setup_about));
        // 服务条款
        this.titleArray.add(this.getString(R.string.setup_provisions));

        // 适配器
        ListAdapterSetup listAdapterSetup = new ListAdapterSetup(SetupActivity.this, this.titleArray);
        this.listSetup.setAdapter(listAdapterSetup);
    }

    /**
     * 监听器-列表触发
     */
    class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            Intent intent = new Intent();
            // Position is the row index from setupListView: 0 opens AccountActivity, 1
            // UpgradeActivity, 2 AboutUsActivity and 3 PrivateActivity. Adding or reordering a
            // title needs a matching case here.
            switch(position){
                case 0:
                    intent.setClass(SetupActivity.this, AccountActivity.class);
                    break;

                case 1:
                    intent.setClass(SetupActivity.this, UpgradeActivity.class);
                    break;

                case 2:
                    intent.setClass(SetupActivity.this, AboutUsActivity.class);
                    break;

                case 3:
                    intent.setClass(SetupActivity.this, PrivateActivity.class);
                    break;

                default:
                    break;
            }
            startActivity(intent);
        }
    }
}
