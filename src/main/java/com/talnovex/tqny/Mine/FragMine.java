/*
 * Builds the profile screen: a header showing the user's phone number with four image buttons, and
 * a two-page ViewPager holding VpMineZero and VpMineFirst under two tab labels and a sliding
 * indicator. onCreateView finds the header views, then calls initVp to bind the tabs and
 * indicator, and then setVp to attach the pages. That order matters because setVp gives an adapter
 * to the pager that initVp looked up. Tab clicks and swipes both change the pager page, and both
 * record the page in vpPosition. The page-change listener moves the indicator as the pages scroll.
 */
package com.talnovex.tqny.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovex.tqny.Authentication.Authentication;
import com.talnovex.tqny.Mine.ViewPager.VpMineFirst;
import com.talnovex.tqny.Mine.ViewPager.VpMineZero;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Setup.AccountActivity;
import com.talnovex.tqny.Setup.SetupActivity;
import com.talnovex.tqny.Tools.Adapter.VpAdapterMine;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FragMine extends Fragment {
    private final String tag="FragMine";
    private View ViewFrag;
    private Activity activity;
    //--------------------top------------------------------------------
    private ImageView imgBack,imgSetup,imgIdCard,imgUser;
    private TextView txtPhoneNum;
    //--------------------vp-------------------------------------------
    private List<Fragment> listVpFragMent;//存储VP视图间的变换
    private VpAdapterMine vpAdapterMine;//listVp的适配器
    private TextView txtVpItemZero,txtVpItemFirst;
    private ViewPager vpMine;
    /**
     * Index of the current page. Both the page-change listener and the tab click listener write
     * it.
     */
    private int vpPosition;
    private ArrayList<TextView> listVpItem;
    private ImageView imgVpIndictor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewFrag= inflater.inflate(R.layout.frag_mine,container,false);
        activity=getActivity();
        // The host activity's status bar is set each time this view is created, not only once.
        StatusBar.setStatusBarBgroundColor(activity,R.color.colorOrange);
        StatusBar.setStatusBarDarkMode(activity);
        imgBack=ViewFrag.findViewById(R.id.img_back);//上方向返回按钮
        imgSetup=ViewFrag.findViewById(R.id.img_setup);//我的-设置界面
        imgIdCard=ViewFrag.findViewById(R.id.img_idcard);//个人信息-实名认证
        imgUser=ViewFrag.findViewById(R.id.img_empty_user);//个人信息-编辑个人信息
        txtPhoneNum=ViewFrag.findViewById(R.id.txt_phone_num);//上方向-手机号
        PopData popData=new PopData();
        // Index 2 of the stored USER_INFO_ARRAY list is shown as the phone number, while both
        // pages read index 0 of the same list as the user's id.
        txtPhoneNum.setText(popData.popStringList(activity,"USER_INFO_ARRAY").get(2));
        // One listener serves all four header images and tells them apart by view id.
        ImgClickListener imgClickListener=new ImgClickListener();
        imgBack.setOnClickListener(imgClickListener) ;//返回按钮
        imgSetup.setOnClickListener(imgClickListener);//按钮监听设置
        imgIdCard.setOnClickListener(imgClickListener);//实名认证
        imgUser.setOnClickListener(imgClickListener);
        // initVp must run before setVp, since it looks up vpMine, which setVp needs.
        initVp();
        setVp();
        RefreshLayout srRefresh=ViewFrag.findViewById(R.id.sr_refresh);//刷新控件
        // With refresh and load-more off and pure scroll mode on, the layout only gives an
        // over-scroll drag and bounce, and the bounce lasts 1500 ms.
        srRefresh.setEnableRefresh(false);//取消刷新功能
        srRefresh.setEnableLoadMore(false);//取消上拉加载
        srRefresh.setEnablePureScrollMode(true);//打开纯滚动模式
        srRefresh.setEnableOverScrollBounce(true);//打开越界回弹功能
        srRefresh.setEnableOverScrollDrag(true);//打开越界下拉功能
        srRefresh.setReboundDuration(1500);//设置回弹时间
        return  ViewFrag;
    }


    /*****************************************绑定VP与标签******************************************/
    private void initVp(){
        txtVpItemZero=ViewFrag.findViewById(R.id.txt_vp_item_zero);//vp单元第一个属性
        txtVpItemFirst=ViewFrag.findViewById(R.id.txt_vp_item_first);//vp单元第二个属性
        vpMine=ViewFrag.findViewById(R.id.vp);
        listVpItem=new ArrayList<>();
        listVpItem.add(txtVpItemZero);
        listVpItem.add(txtVpItemFirst);
        VpItemClickListener vpItemClickListener=new VpItemClickListener();
        txtVpItemZero.setOnClickListener(vpItemClickListener);
        txtVpItemFirst.setOnClickListener(vpItemClickListener);
        imgVpIndictor=ViewFrag.findViewById(R.id.img_vp_indicator);
        // The indicator is two thirds of the screen width, for example 720 px on a 1080 px screen.
        // With the one-third step per page in onPageScrolled, it covers 0 to 720 px on page 0 and
        // 360 to 1080 px on page 1.
        imgVpIndictor.setMaxWidth(2*getResources().getDisplayMetrics().widthPixels/3);
        imgVpIndictor.setMinimumWidth(2*getResources().getDisplayMetrics().widthPixels/3);
    }

    private void setVp() {
        listVpFragMent = new ArrayList<>();//初始化VP变换视图
        listVpFragMent.add(new VpMineZero());//添加VP-MINE第一个视图
        listVpFragMent.add(new VpMineFirst());//添加VP-MINE第二个视图
        // The child fragment manager makes the two pages children of this fragment, so they follow
        // its lifecycle.
        vpAdapterMine = new VpAdapterMine(getChildFragmentManager(),listVpFragMent);
        vpMine.setAdapter(vpAdapterMine);
        vpMine.setCurrentItem(0);//设置默认项
        // The listener is added after the default page is set, so setting page 0 does not pass
        // through it.
        VpChangeListener vpChangeListener=new VpChangeListener();
        vpMine.addOnPageChangeListener(vpChangeListener);//设置VP控件监听事件
    }

    /******************************************监听器**************************************************/





    /****************控件监听***********************************************/
    class ImgClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id=view.getId();
            Intent intent=new Intent();
            switch (id){
                /******************监听返回按钮***********************************/
                case R.id.img_back:
                    activity.finish();
                    break;
                /******************监听设置按钮***********************************/
                case R.id.img_setup:
                    intent.setClass(activity, SetupActivity.class);
                    activity.startActivity(intent);
                    break;
                /*******************实名认证界面************************************/
                case R.id.img_idcard:
                    intent.setClass(activity, Authentication.class);
                    activity.startActivity(intent);
                    break;
                /*******************编辑个人信息界面********************************/
                case R.id.img_empty_user:
                    intent.setClass(activity, AccountActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

    class VpChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // widthPixels/3 is integer division and is done before the multiply. On a 1080 px
            // screen, a swipe halfway from page 0 gives an offset of 540 px, so x = 360*0 + 540/3
            // = 180. Resting on page 1 gives x = 360. Dividing the offset by three moves the
            // indicator at a third of the swipe's pace, matching the one-third step per page when
            // the pager spans the screen width.
            imgVpIndictor.setX(getResources().getDisplayMetrics().widthPixels/3*position+positionOffsetPixels/3);
        }

        @Override
        public void onPageSelected(int position) {
            // Only records the selected page; onPageScrolled is what places the indicator.
            vpPosition=position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class VpItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // A tab click sets the pager page and vpPosition together. The indicator then follows
            // through the page-change listener.
            switch (view.getId()){
                /*****************绑定VP的第一个单元*******************************/
                case R.id.txt_vp_item_zero:
                    vpMine.setCurrentItem(0);
                    vpPosition=0;
                    break;
                /*****************绑定VP的第二个单元*******************************/
                case R.id.txt_vp_item_first:
                    vpMine.setCurrentItem(1);
                    vpPosition=1;
                    break;
            }
        }
    }


}
