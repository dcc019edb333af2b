/*
 * Replaces an activity's support action bar title with an inflated custom view. resetActionBar
 * applies the background color and custom-only display mode, then picks one of two layouts by a
 * numeric flag. normalActionBar and updateActionBar differ only in the layout they inflate; each
 * centers it, sets its title text and can show a back arrow.
 */
package com.talnovex.tqny.Tools.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talnovex.tqny.R;

/**
 * 自定义ActionBar
 *
 */

public class CustomActionBar {
    /*
    * 重置ActionBar,去除标题名,自定义Actionbar LayerType
    * <p>1001: 正常界面顶部</p>
    * <p>1002: 更新界面顶部</p>
     */
    public void resetActionBar(Activity activity,ActionBar actionBar,int flagActionbarShow,boolean isShowBackIcon,
                               int background_color,String actionbarTitle){
        // background_color is a color resource id resolved through the activity's resources, so
        // passing a raw color value instead makes the lookup fail.
        actionBar.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(background_color)));
        // Setting the options to DISPLAY_SHOW_CUSTOM alone clears every other display flag, so
        // home, title and up stay off unless the chosen helper turns up back on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);//CUSTOM接收自定义Actionbar Layertype
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            actionBar.setElevation(0);
        }
        // Only 1001 and 1002 add a custom view; any other flag leaves the bar with its new
        // background and custom-only mode, but no view is set here.
        if (flagActionbarShow==1001){
            normalActionBar(activity,actionBar,isShowBackIcon,actionbarTitle);
        }else if (flagActionbarShow==1002){
            updateActionBar(activity,actionBar,isShowBackIcon,actionbarTitle);
        }
    }


    /*
    * 正常界面顶部
     */
    public void normalActionBar(Activity activity,ActionBar actionBar,boolean isShowBackIcon,String actionbarTitle){
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the layout params are supplied separately to
        // setCustomView.
        View v = inflator.inflate(R.layout.actionbar_normal, null);
        //设置Actionbar label
        TextView title = v.findViewById(R.id.title);
        title.setText(actionbarTitle);
        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // When isShowBackIcon is false the up setting is not touched, so it keeps whatever state
        // the bar already had.
        if (isShowBackIcon){
            actionBar.setDisplayHomeAsUpEnabled(true);//可点击
            actionBar.setHomeAsUpIndicator(R.drawable.img_back);//设置回退icon
        }
    }

    /*
    * 更新界面顶部
     */
    public void updateActionBar(Activity activity,ActionBar actionBar,boolean isShowBackIcon,String actionbarTitle){
        ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflator.inflate(R.layout.actionbar_update,null);

        //设置Actionbar label
        TextView title = v.findViewById(R.id.title);
        title.setText(actionbarTitle);
        actionBar.setCustomView(v, layoutParams);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        if (isShowBackIcon){
            actionBar.setDisplayHomeAsUpEnabled(true);//可点击
            actionBar.setHomeAsUpIndicator(R.drawable.img_back);//设置回退icon
        }
    }

}
