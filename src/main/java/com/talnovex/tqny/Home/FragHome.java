/*
 * Runs the home tab: three image buttons start a device-binding QR scan, a gift request, or the
 * repair screen. Each dialog opened here is given a numeric code, and its button press comes back
 * to DialogHandler as msg.arg1, which picks the next step. Each server reply reaches
 * HttpJsonHandler, which branches on the reply's "flag" and may open further dialogs. State is
 * shared across these steps: the scanned seriesId is stored before the naming dialog that later
 * reads it, and the gift fields from a successful grab are stored before the claim request that
 * sends them back.
 */
package com.talnovex.tqny.Home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talnovex.tqny.Authentication.Authentication;
import com.talnovex.tqny.R;
import com.talnovex.tqny.Repair.RepairActivity;
import com.talnovex.tqny.Tools.DataDeal.PopData;
import com.talnovex.tqny.Tools.Dialog.DialogGift;
import com.talnovex.tqny.Tools.Dialog.DialogSingleEdit;
import com.talnovex.tqny.Tools.Dialog.DialogSingleText;
import com.talnovex.tqny.Tools.Dialog.DialogTwoBtnBig;
import com.talnovex.tqny.Tools.Dialog.DialogTwoButton;
import com.talnovex.tqny.Tools.Dialog.DialogWaitNarrow;
import com.talnovex.tqny.Tools.Http.HttpJson;
import com.talnovex.tqny.Tools.StatusBar.StatusBar;
import com.talnovex.tqny.Tools.Values.ConstantValue;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class FragHome extends Fragment {

    private final String tag = "FragHome";

    private Activity activity;
    private View ViewFrag;
    private ImageView imgScan;
    private GifImageView imgMoneyBag;
    private ImageView imgRepair;

    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult only acts on
     * results carrying this same code.
     */
    private int REQUEST_CODE_SCAN = 1;
    /**
     * Static, so it is shared by every instance of this fragment; onActivityResult writes it and
     * the code-10 branch of DialogHandler reads it.
     */
    private static String seriesId;
    private PopData popData;
    private ArrayList<String> userInfoArray;
    private String uniqueId;

    private DialogWaitNarrow dialogWaitNarrow;

    private HttpJsonHandler httpJsonHandler;
    private DialogHandler dialogHandler;
    /**
     * These six fields stay null until a ROB_SUCCESS reply fills them; code 33 later sends four of
     * them back in the ADD_GIFT request.
     */
    private String gainTitle;
    private String gainContent;
    private String giftMoney;
    private String satisfyDuration;
    private String effectTimeStart;
    private String effectTimeEnd;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ViewFrag = inflater.inflate(R.layout.frag_home, container, false);
        activity = getActivity();

        //状态栏相关设置
        StatusBar.setStatusBarBgroundColor(activity, R.color.colorTransparent);
        StatusBar.setStatusBarDarkMode(activity);

        popData = new PopData();
        // The first entry of the stored user-info list is the id sent with every request from this
        // screen; if the list is empty, get(0) throws.
        userInfoArray = popData.popStringList(activity, "USER_INFO_ARRAY");
        uniqueId = userInfoArray.get(0);

        // Created before the click listener is attached, so dialogs opened from a click already
        // have a handler to post their button codes to.
        dialogHandler = new DialogHandler();

        imgScan = ViewFrag.findViewById(R.id.img_scan);
        imgMoneyBag = ViewFrag.findViewById(R.id.img_money_bag);
        imgRepair = ViewFrag.findViewById(R.id.img_repair);

        ImgClickListener imgClickListener = new ImgClickListener();
        imgScan.setOnClickListener(imgClickListener);
        imgMoneyBag.setOnClickListener(imgClickListener);
        imgRepair.setOnClickListener(imgClickListener);

        return ViewFrag;
    }

    /**
     * Branches on the clicked view's id; the Intent is created up front but only the scan and
     * repair branches use it.
     */
    class ImgClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int item = v.getId();
            Intent intent = new Intent();
            switch (item) {
                case R.id.img_scan:
                    // Scanning needs both camera and external-storage permission; if either is
                    // missing, dialog code 11 is offered, which opens the system settings page for
                    // this app.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        DialogTwoBtnBig dialogTwoBtnBig = new DialogTwoBtnBig();
                        dialogTwoBtnBig.dialogTwoBtnBigFunc(activity, dialogHandler, 11, getString(R.string.dialog_reminder_warm),
                                getString(R.string.upgrade_scan_authority), getString(R.string.cancel), getString(R.string.dialog_to_setup));
                    } else {
                        // The list is read again instead of reusing the copy from onCreateView, so
                        // entries added since then are counted; fewer than four entries means
                        // authentication is not yet done, and dialog code 35 leads to the
                        // Authentication screen.
                        userInfoArray = popData.popStringList(activity, "USER_INFO_ARRAY");
                        if (userInfoArray.size() > 3) {
                            intent.setClass(activity, CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                        } else {
                            DialogTwoButton dialogTwoButton = new DialogTwoButton();
                            dialogTwoButton.dialogErrorFunc(activity, dialogHandler, 35, getString(R.string.band_device_fault),
                                    getString(R.string.band_need_auth), getString(R.string.cancel),
                                    getString(R.string.band_to_auth));
                        }
                    }
                    break;
                case R.id.img_money_bag:
                    HttpJson httpJson = new HttpJson();
                    // A new handler replaces the field on each request; the reply arrives there
                    // with flag ROB_SUCCESS or ROB_FAIL.
                    httpJsonHandler = new HttpJsonHandler();

                    JSONObject jsonPara = new JSONObject();

                    try {
                        jsonPara.put("flag", "ROB_GIFT");
                        jsonPara.put("unique_id", uniqueId);
                        httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_ROB_GIFT,
                                jsonPara.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_repair:
                    intent.setClass(activity, RepairActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //返回的文本内容
                seriesId = data.getStringExtra("codedContent").toLowerCase();
                // codes shorter than the expected prefix are treated as invalid
                seriesId = seriesId.length() >= 44 ? seriesId.substring(44) : "";
                Log.e("seriesid", seriesId);
                // A valid id opens the naming dialog with code 10, and seriesId stays set for
                // DialogHandler to split; an invalid id opens a notice with code 13, which
                // DialogHandler has no branch for.
                if (isSeriesId(seriesId)) {
                    DialogSingleEdit dialogSingleEdit = new DialogSingleEdit();
                    dialogSingleEdit.dialogSingleEditFunc(activity, dialogHandler,
                            10, getString(R.string.dialog_add_name),
                            getString(R.string.dialog_set_name),
                            getString(R.string.cancel), getString(R.string.save));
                } else {
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, 13,
                            getString(R.string.dialog_reminder_warm), getString(R.string.band_device_not_band),
                            getString(R.string.cancel));
                }
            }
        }
    }

    // A series id has 34 characters; the six check digits at positions 4..9 pair up to sum to 10
    private boolean isSeriesId(String data) {
        boolean returnFlag = false;
        // The regex check ensures the six parseInt calls below only ever see single digits, so
        // they cannot throw; the other 28 characters are not checked.
        if (data.length() == 34 && data.substring(4, 10).matches("\\d{6}")) {
            int checkCodeFirst = Integer.parseInt(data.substring(4, 5));
            int checkCodeSecond = Integer.parseInt(data.substring(5, 6));
            int checkCodeThird = Integer.parseInt(data.substring(6, 7));
            int checkCodeForth = Integer.parseInt(data.substring(7, 8));
            int checkCodeFifth = Integer.parseInt(data.substring(8, 9));
            int checkCodeSixth = Integer.parseInt(data.substring(9, 10));
            // Example: check digits 1 2 3 7 8 9 give a sum of 30, which is even, and the pairs
            // 1+9, 2+8 and 3+7 each make 10, so the result is true; 1 2 3 7 8 8 fails at the first
            // pair.
            if ((checkCodeFirst + checkCodeSecond + checkCodeThird + checkCodeForth + checkCodeFifth + checkCodeSixth) % 2 == 0) {
                if (checkCodeFirst + checkCodeSixth == 10) {
                    if (checkCodeSecond + checkCodeFifth == 10) {
                        if (checkCodeThird + checkCodeForth == 10) {
                            returnFlag = true;
                        }
                    }
                }
            }
        }
        return returnFlag;
    }

    /**
     * msg.arg1 carries the code that was passed to the dialog when it was opened; codes 13 and 17
     * are used by dialogs in this class but have no branch here.
     */
    class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int rec_flag = msg.arg1;
            if (rec_flag == 10) {
                // For code 10, msg.obj holds the name typed into the naming dialog.
                String deviceName = msg.obj.toString();
                // The 34-character id splits into a 4-character company code, the 6 check digits
                // at 4..9, and the remaining 24 characters as the device id.
                String companyCode = seriesId.substring(0, 4);
                String checkCode = seriesId.substring(4, 10);
                String deviceId = seriesId.substring(10);

                HttpJson httpJson = new HttpJson();
                httpJsonHandler = new HttpJsonHandler();

                JSONObject jsonPara = new JSONObject();

                try {
                    jsonPara.put("flag", "ADD_BANG_DEVICE");
                    jsonPara.put("unique_id", uniqueId);
                    jsonPara.put("device_id", deviceId);
                    jsonPara.put("check_code", checkCode);
                    jsonPara.put("company_code", companyCode);
                    jsonPara.put("device_name", deviceName);
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_ADD_BAND_DEVICE,
                            jsonPara.toString());
                    // The wait dialog is shown after the post is started and is closed in
                    // HttpJsonHandler, either on the ADD_BANG_DEVICE reply or when a reply cannot
                    // be parsed as JSON.
                    dialogWaitNarrow = new DialogWaitNarrow();
                    dialogWaitNarrow.dialogWaitingFunc(activity, getString(R.string.band_device_banding));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (rec_flag == 11) {
                Intent mIntent = new Intent();
                // The settings page is this app's detail screen, so the user can grant the camera
                // and storage permissions that the scan branch checks for.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                startActivity(mIntent);
            } else if (rec_flag == 33) {
                HttpJson httpJson = new HttpJson();
                httpJsonHandler = new HttpJsonHandler();

                JSONObject jsonPara = new JSONObject();
                popData = new PopData();
                try {
                    jsonPara.put("flag", "ADD_GIFT");
                    jsonPara.put("unique_id", uniqueId);
                    // These values come from the most recent ROB_SUCCESS reply; code 33 only comes
                    // from the dialog opened on that reply, so they are already set by then.
                    jsonPara.put("gift_money", giftMoney);
                    jsonPara.put("satisfy_duration", satisfyDuration);
                    jsonPara.put("effect_time_start", effectTimeStart);
                    jsonPara.put("effect_time_end", effectTimeEnd);
                    httpJson.asyncPost(httpJsonHandler, ConstantValue.URL_ADD_GIFT,
                            jsonPara.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (rec_flag == 34) {

            } else if (rec_flag == 35) {
                // Opened from dialog code 35 when the user-info list has too few entries to allow
                // scanning.
                Intent intent = new Intent();
                intent.setClass(activity, Authentication.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Expects msg.obj to hold the reply text, parses it as JSON, and branches on its "flag" field;
     * replies with any other flag are ignored.
     */
    class HttpJsonHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String recString = msg.obj.toString();
            Log.e("Home-rec", recString);
            try {
                JSONObject jsonObject = new JSONObject(recString);
                if (jsonObject.getString("flag").equals("ADD_BANG_DEVICE")) {
                    // Dismissed before the reply is checked, so the wait ends whatever the result;
                    // a band_state other than SUCCESS or FAIL closes the dialog and shows nothing
                    // more.
                    dialogWaitNarrow.disappear();
                    DialogSingleText dialogSingleText = new DialogSingleText();
                    if (jsonObject.getString("band_state").equals("SUCCESS")) {
                        dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, 17,
                                getString(R.string.dialog_reminder_warm), getString(R.string.band_device_success),
                                getString(R.string.confirm));
                    }
                    if (jsonObject.getString("band_state").equals("FAIL")) {
                        dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, 13,
                                getString(R.string.dialog_reminder_warm), getString(R.string.band_device_fail),
                                getString(R.string.cancel));
                    }
                } else if (jsonObject.getString("flag").equals("ROB_SUCCESS")) {
                    // Kept in fields rather than locals because pressing the gift dialog's button
                    // later, as code 33, sends them back in ADD_GIFT.
                    gainTitle = jsonObject.getString("gain_title");
                    gainContent = jsonObject.getString("gain_content");
                    giftMoney = jsonObject.getString("gift_money");
                    satisfyDuration = jsonObject.getString("satisfy_duration");
                    effectTimeStart = jsonObject.getString("effect_time_start");
                    effectTimeEnd = jsonObject.getString("effect_time_end");
                    DialogGift dialogGift = new DialogGift();
                    dialogGift.dialogGiftFunc(activity, dialogHandler, 33, gainTitle,
                            gainContent, getString(R.string.gift_get));
                } else if (jsonObject.getString("flag").equals("ROB_FAIL")) {
                    String ungainTitle = jsonObject.getString("ungain_title");
                    String ungainContent = jsonObject.getString("ungain_content");

                    DialogGift dialogGift = new DialogGift();
                    // Code 34 has an empty branch in DialogHandler, so this dialog's button only
                    // closes the notice.
                    dialogGift.dialogGiftFunc(activity, dialogHandler, 34, ungainTitle,
                            ungainContent, getString(R.string.gift_come_later));
                } else if (jsonObject.getString("flag").equals("ADD_GIFT")) {
                    // Only SUCCESS shows a confirmation; any other add_gift_state shows nothing.
                    if (jsonObject.getString("add_gift_state").equals("SUCCESS")) {
                        DialogSingleText dialogSingleText = new DialogSingleText();
                        dialogSingleText.dialogSingleTextFunc(activity, dialogHandler, 17,
                                getString(R.string.gift_get_success), getString(R.string.gift_have_got),
                                getString(R.string.confirm));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that cannot be read still ends the wait for a device binding.
                if (dialogWaitNarrow != null) {
                    dialogWaitNarrow.disappear();
                }
            }
        }
    }
}
