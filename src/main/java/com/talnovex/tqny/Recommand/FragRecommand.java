/*
 * Fragment that shows a fixed, local list of image pairs with no network access. onCreateView
 * inflates the layout, stores the host activity, colors the status bar and fills the ListView
 * through setupListView. The refresh layout is set up only for elastic scrolling. setupListView
 * needs both list and activity to be assigned first, because it hands activity to the adapter and
 * sets the adapter on list.
 */
package com.talnovex.tqny.Recommand;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Adapter.ListAdapterIntegral;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class FragRecommand extends Fragment {

    //定义TAG
    private final String tag = "FragRecommand";

    //View
    private View ViewFrag;

    //Activity
    private Activity activity;

    //Listview
    private ListView list;
    //ListView左右图片
    private ArrayList<Integer> leftArray;
    private ArrayList<Integer> rightArray;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewFrag = inflater.inflate(R.layout.frag_recommand,container,false);

        //获取Activity
        activity = getActivity();

        //状态栏全局控制
        StatusBar.setStatusBarBgroundColor(activity,R.color.colorLightGray);
        // These calls change the status bar of the whole host activity, not just this fragment,
        // and run again each time the view is recreated.
        StatusBar.setStatusBarDarkMode(activity);

        //获取listview
        list = ViewFrag.findViewById(R.id.list);
        //list adapter
        setupListView();

        // No refresh or load-more listener is attached, so this layout only supplies over-scroll
        // bounce around the list.
        RefreshLayout srRefresh = ViewFrag.findViewById(R.id.sr_refresh);
        //禁止下拉上拉刷新
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        //纯滚动模式
        srRefresh.setEnablePureScrollMode(true);
        //是否启用越界回弹功能
        srRefresh.setEnableOverScrollBounce(true);
        //是否启用越界拖动（仿苹果效果）
        srRefresh.setEnableOverScrollDrag(true);
        //设置越界回弹动画的时间
        srRefresh.setReboundDuration(1500);

        return ViewFrag;
    }

    //设置ListView
    private void setupListView(){

        // New lists are created on every call, so a recreated view does not append duplicate
        // images to earlier entries.
        leftArray = new ArrayList<>();
        rightArray = new ArrayList<>();

        // Images are added one left and one right at a time, so both lists always end with the
        // same length of seven.
        leftArray.add(R.drawable.aa);
        rightArray.add(R.drawable.ab);
        leftArray.add(R.drawable.ac);
        rightArray.add(R.drawable.ad);
        leftArray.add(R.drawable.ae);
        rightArray.add(R.drawable.af);
        leftArray.add(R.drawable.ag);
        rightArray.add(R.drawable.ah);
        leftArray.add(R.drawable.ai);
        rightArray.add(R.drawable.aj);
        leftArray.add(R.drawable.ak);
        rightArray.add(R.drawable.al);
        leftArray.add(R.drawable.am);
        rightArray.add(R.drawable.an);

        //设置adapter
        ListAdapterIntegral listAdapterIntegral = new ListAdapterIntegral(activity,leftArray,rightArray);
        // The adapter receives the two lists and the activity as its context; the order of entries
        // sets the order of rows.
        list.setAdapter(listAdapterIntegral);
    }

}
