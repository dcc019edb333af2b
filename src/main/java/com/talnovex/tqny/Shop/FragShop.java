/*
 * Builds a screen fragment that shows drawable images from two lists of resource ids through a
 * list adapter, inside a refresh layout used only for elastic over-scroll. onCreateView inflates
 * the layout, sets the status bar through the StatusBar helpers, fills the list via setupListView,
 * then configures the refresh layout.
 */
package com.talnovex.tqny.Shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.Adapter.ListAdapterIntegral;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class FragShop extends Fragment {
    private final String tag="FragShop";
    private Activity activity;
    private View ViewFrag;

    private ListView list;
    private ArrayList<Integer> leftArray;
    private ArrayList<Integer> rightArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewFrag = inflater.inflate(R.layout.frag_recommand, container, false);
        // The hosting activity is captured before the status bar calls and setupListView, because
        // both take it; it is also the context given to the adapter.
        this.activity=getActivity();
        StatusBar.setStatusBarBgroundColor(this.activity,R.color.colorLightGray);
        StatusBar.setStatusBarDarkMode(this.activity);

        list=ViewFrag.findViewById(R.id.list);
        setupListView();

        RefreshLayout srRefresh=ViewFrag.findViewById(R.id.sr_refresh);
        // Refresh and load-more are both off and pure scroll mode is on, so dragging past either
        // end only bounces the content back, over 1500 ms, and never triggers a refresh callback.
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
        return ViewFrag;
    }

    /**
     * Fills two lists of drawable resource ids and hands both to ListAdapterIntegral. The lists
     * end up unequal, with seven entries on the left and ten on the right, because the last three
     * additions go only to rightArray.
     */
    private void setupListView(){
        leftArray=new ArrayList<>();
        rightArray=new ArrayList<>();

        leftArray.add(R.drawable.ba);
        rightArray.add(R.drawable.bb);

        leftArray.add(R.drawable.bc);
        rightArray.add(R.drawable.bd);

        leftArray.add(R.drawable.be);
        rightArray.add(R.drawable.bf);

        leftArray.add(R.drawable.bg);
        rightArray.add(R.drawable.bh);

        leftArray.add(R.drawable.bi);
        rightArray.add(R.drawable.bj);

        leftArray.add(R.drawable.bk);
        rightArray.add(R.drawable.bl);

        leftArray.add(R.drawable.bm);
        rightArray.add(R.drawable.bn);

        rightArray.add(R.drawable.bo);
        rightArray.add(R.drawable.bp);
        rightArray.add(R.drawable.bq);

        ListAdapterIntegral listAdapterIntegral=new ListAdapterIntegral(activity,leftArray,rightArray);
        list.setAdapter(listAdapterIntegral);
    }
}
