/*
 * Shows the installed version and, on request, checks a remote version file for a newer Android
 * build. The button starts ParseXMLThread with upgradeHandler, and the reply reaches
 * UpgradeHandler. UpgradeHandler splits the reply, stores the download url and, while the screen
 * is alive, calls updateApk to compare version codes. updateApk opens either an upgrade prompt or
 * an up-to-date notice, and each dialog reports back to DialogHandler with an arg1 code.
 * DialogHandler then checks the storage permission and either starts DownloadApk with the stored
 * url or opens the app's system settings page.
 */
package com.talnovex.tqny.Setup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talnovex.tqny.R;
import com.talnovex.tqny.Tools.ActionBar.CustomActionBar;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.talnovex.tqny.Tools.Upgrade.DownloadApk;
import com.talnovex.tqny.Tools.Upgrade.ParseXMLThread;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.talnovex.tqny.Tools.Version.VersionCode;
import com.talnovex.tqny.Tools.Version.VersionName;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class UpgradeActivity extends AppCompatActivity {

    private TextView txtVersionName;
    private Button btnCheckUpgrade;

    private String currentVersionName;

    /**
     * Receives dialog results by arg1: 12 from the upgrade prompt and 11 from the permission
     * prompt. Code 13 comes from the notice dialogs and is not acted on.
     */
    private Handler dialogHandler = new DialogHandler();
    /**
     * Created in onCreate and handed to both ParseXMLThread and DownloadApk, so both report
     * through UpgradeHandler.
     */
    private Handler upgradeHandler;

    /**
     * True from onStart until onDestroy. UpgradeHandler checks it, so a reply that arrives after
     * the screen is destroyed opens no dialog.
     */
    private boolean flagActivity = false;

    /**
     * Download address from the last android reply. It is set only in UpgradeHandler and read by
     * DialogHandler when code 12 arrives.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        // 设置当前活动状态栏颜色同主页状态栏颜色一致
        StatusBar.setStatusBarBgroundColor(this, R.color.colorLightBlue);

        // 顶部栏
        ActionBar actionBar = this.getSupportActionBar();
        CustomActionBar customActionbar = new CustomActionBar();
        customActionbar.resetActionBar(this, actionBar, 1001, true, R.color.colorLightBlue, this.getString(R.string.setup_app_update));

        this.upgradeHandler = new UpgradeHandler();
        this.txtVersionName = this.findViewById(R.id.txt_version_name);
        this.btnCheckUpgrade = this.findViewById(R.id.btn_check_upgrade);

        BtnCheckUpgradeListener btnCheckUpgradeListener = new BtnCheckUpgradeListener();
        this.btnCheckUpgrade.setOnClickListener(btnCheckUpgradeListener);

        // 获取当前应用版本号
        VersionName versionName = new VersionName();
        this.currentVersionName = versionName.getVersionName(this);
        // The version label string is followed directly by the installed version name.
        this.txtVersionName.setText(this.getString(R.string.upgrade_version_name) + this.currentVersionName);

        //自定刷新
        RefreshLayout srRefresh = this.findViewById(R.id.sr_refresh);
        srRefresh.setEnableRefresh(false);
        srRefresh.setEnableLoadMore(false);
        srRefresh.setEnablePureScrollMode(true);
        srRefresh.setEnableOverScrollBounce(true);
        srRefresh.setEnableOverScrollDrag(true);
        srRefresh.setReboundDuration(1500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.flagActivity = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.flagActivity = false;
    }

    /**
     * 顶部栏返回事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }

    /**
     * 监听器-按钮触发
     */
    class BtnCheckUpgradeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Each tap starts a new background thread on the fixed URL_APP_PATH. Its results come
            // back through upgradeHandler, which was created on the main thread in onCreate.
            ParseXMLThread parseXMLThread = new ParseXMLThread(upgradeHandler, ConstantValue.URL_APP_PATH);
            parseXMLThread.start();
        }
    }

    /**
     * 判断更新应用
     */
    private void updateApk(String apkFlag, int newVersionCode, String upgradeInfo){

        // 是否为 android
        if(apkFlag.equals("android")){

            // 获取当前程序的版本号
            VersionCode versionCodeObject = new VersionCode();
            // Compared as a long against the int from the reply. For example, new 5 over current 4
            // opens the upgrade prompt with code 12, while 4 against 4 opens the up-to-date notice
            // with code 13.
            long currentVersionCode = versionCodeObject.getVersionCode(this);
            // 判断新版本的版本号是否大于当前程序的版本号
            if(newVersionCode > currentVersionCode){

                // 弹窗提示更新
                DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                dialogTwoBtnBig.dialogTwoBtnBigFunc(UpgradeActivity.this, dialogHandler, 12,
                                UpgradeActivity.this.getString(R.string.upgrade_version), upgradeInfo,
                                UpgradeActivity.this.getString(R.string.dialog_deal_later), UpgradeActivity.this.getString(R.string.upgrade_immediately));

            } else{

                // 弹窗提示目前已为最新版本
                DialogSingleText dialogSingleText = new DialogSingleText();
                dialogSingleText.dialogSingleTextFunc(UpgradeActivity.this, dialogHandler, 13,
                                UpgradeActivity.this.getString(R.string.dialog_reminder_warm), UpgradeActivity.this.getString(R.string.upgrade_latest_version),
                                UpgradeActivity.this.getString(R.string.confirm));
            }
        }
    }

    /**
     * 主线程-处理弹窗
     */
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int recFlag = msg.arg1;

            // Code 12 comes from the upgrade prompt. Without WRITE_EXTERNAL_STORAGE, a second
            // prompt with code 11 is shown instead of starting the download.
            if (recFlag == 12) {

                if (ContextCompat.checkSelfPermission(UpgradeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // 存储权限未打开
                    DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                    dialogTwoBtnBig.dialogTwoBtnBigFunc(UpgradeActivity.this, dialogHandler, 11,
                                    UpgradeActivity.this.getString(R.string.dialog_reminder_warm), UpgradeActivity.this.getString(R.string.upgrade_store_authority),
                                    UpgradeActivity.this.getString(R.string.cancel), UpgradeActivity.this.getString(R.string.dialog_to_setup));

                } else {

                    // 存储权限已经打开
                    // 下载并安装应用
                    DownloadApk downloadApk = new DownloadApk(UpgradeActivity.this, upgradeHandler, url);
                    // Uses the url saved by UpgradeHandler and reports through upgradeHandler,
                    // which ignores any message whose obj is FINISH.
                    downloadApk.loadNewVersionProgress();
                }
            }
            else if (recFlag == 11) {

                // Code 11 opens this app's page in the system settings, where storage permission
                // can be granted. NEW_TASK starts that settings page in its own task.
                Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri mUri = Uri.fromParts("package", UpgradeActivity.this.getPackageName(), null);
                mIntent.setData(mUri);
                startActivity(mIntent);
            }
        }
    }

    /**
     * 处理版本检查结果
     */
    class UpgradeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be non-null. FINISH is skipped and FAILED shows an error notice. Any
            // other text must be at least seven characters long for the android prefix test.
            if(!msg.obj.toString().equals("FINISH")){

                if (msg.obj.toString().equals("FAILED")){

                    // 下载解析版本信息错误
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    dialogSingleText.dialogSingleTextFunc(UpgradeActivity.this, dialogHandler, 13,
                                    UpgradeActivity.this.getString(R.string.upgrade_failed), UpgradeActivity.this.getString(R.string.dialog_try_later),
                                    UpgradeActivity.this.getString(R.string.cancel));

                } else if(msg.obj.toString().substring(0, 7).equals("android")){
                    // 正确返回版本信息
                    // 包含:  platform#url#content, 版本号code直接放在arg1
                    // 返回为正确的安卓版本信息

                    // 版本号
                    int newVersionCode = msg.arg1;

                    // 版本信息
                    String rMsg = msg.obj.toString();
                    // A reply such as android#path#notes splits into three parts: flag, download
                    // url and update notes. It needs at least three parts, and the version code
                    // travels separately in arg1.
                    String[] rMsgArray = rMsg.split("#");
                    String apkFlag = rMsgArray[0];       // 应用类型
                    url = rMsgArray[1];            // 应用下载地址
                    String upgradeInfo = rMsgArray[2];  // 更新内容简介

                    if(flagActivity){
                        updateApk(apkFlag, newVersionCode, upgradeInfo);
                    }
                }
            }
        }
    }
}
