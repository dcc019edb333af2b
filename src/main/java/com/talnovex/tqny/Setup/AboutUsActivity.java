/*
 * Shows a static page with a light-blue status bar and a custom action bar whose back arrow closes
 * the activity. The page layout and title come from layout() and title(), which subclasses
 * override to reuse the same setup for other pages.
 */
package com.talnovex.tqny.Setup;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        // 设置当前活动状态栏颜色同主页状态栏颜色一致
        StatusBar.setStatusBarBgroundColor(this, R.color.colorLightBlue);
        // 状态栏深色模式
        StatusBar.setStatusBarDarkMode(this);

        // 顶部栏
        ActionBar actionBar = this.getSupportActionBar();
        CustomActionBar customActionbar = new CustomActionBar();
        customActionbar.resetActionBar(this, actionBar, 1001, true, R.color.colorLightBlue, getString(title()));
    }

    protected int layout() {
        return R.layout.activity_about_us;
    }

    protected int title() {
        return R.string.setup_about;
    }

    /**
     * 顶部栏返回事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; every other item gets the default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }
}
