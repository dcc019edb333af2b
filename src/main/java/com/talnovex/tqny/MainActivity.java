/*
 * Hosts four tabs picked by a RadioGroup and shows the chosen one in the frame_main container.
 * Every check change goes through showTab, which swaps in a new fragment and recolours the tab
 * labels so that only the checked one is light blue. The activity registers itself with
 * ActivityManager on creation and removes itself on destroy.
 */
package com.talnovex.tqny;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talnovex.tqny.Home.FragHome;
import com.talnovex.tqny.Mine.FragMine;
import com.talnovex.tqny.Recommand.FragRecommand;
import com.talnovex.tqny.Shop.FragShop;
import com.talnovex.tqny.Tools.ActivityManager.ActivityManager;

/**
 * @brief   主界面: 首页, 推荐, 商城, 我的 四个标签
 */
public class MainActivity extends AppCompatActivity {

    private RadioGroup rgTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityManager.addActivity(this);
        //各标签页自带顶部
        getSupportActionBar().hide();

        rgTab = findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(new TabChangeListener());
        // After a re-creation the restored radio state calls the listener itself.
        if (savedInstanceState == null) {
            // On a fresh start no check change fires for the button checked in the layout, so that
            // tab is shown directly.
            showTab(rgTab.getCheckedRadioButtonId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Each tap creates the tab's fragment anew, so its onCreateView sets that tab's status bar.
     */
    private void showTab(int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case R.id.rb_recommand:
                fragment = new FragRecommand();
                break;
            case R.id.rb_shop:
                fragment = new FragShop();
                break;
            case R.id.rb_mine:
                fragment = new FragMine();
                break;
            // Covers the home button and any other id, including -1 when no button is checked.
            default:
                fragment = new FragHome();
                break;
        }
        // replace removes whichever fragment is in frame_main, so only one tab fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_main, fragment).commit();
        // Every child of rgTab must be a RadioButton, or the cast below throws ClassCastException.
        for (int i = 0; i < rgTab.getChildCount(); i++) {
            RadioButton rbTab = (RadioButton) rgTab.getChildAt(i);
            rbTab.setTextColor(ContextCompat.getColor(this, rbTab.getId() == checkedId ? R.color.colorLightBlue : R.color.colorBlack));
        }
    }

    //标签监听器
    class TabChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            showTab(checkedId);
        }
    }
}
