/*
 * Exercises the home tab of the main screen against the server. Scanning a device code and naming
 * the device binds it, and malformed codes are refused. Scanning needs the camera and storage
 * permissions plus a verified identity, and the gift bag pays out once per day. home stores a
 * user, with identity fields if any are given, optionally grants the permissions and builds the
 * main screen. scan drives the capture screen by typing the code and feeding its result back to
 * the main screen. uniqueId keeps the last stored user so the server can be asked for that user's
 * records.
 */
package com.talnovex.tqny;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.tqny.Authentication.Authentication;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends ServerTestBase {

    /**
     * This prefix is 44 characters long. The code after it is 34 characters: a four-character
     * company code, a six-digit check code and a 24-character device id.
     */
    private static final String PREFIX = "https://weather-app.example/gxqn_app/bind?c=";

    /**
     * Set by home, so it refers to the user behind the most recently built screen.
     */
    private String uniqueId;

    private MainActivity home(String phone, boolean permitted, String... identity) throws Exception {
        uniqueId = storeUser(phone, identity);
        if (permitted) {
            // Without this grant, a scan tap leads to the permission dialog rather than the
            // scanner, as the permissions test shows.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity authedHome(String phone) throws Exception {
        // Passing identity fields stores a user who is already verified, which binding and gifts
        // need.
        return home(phone, true, "张三", "男", "110101199003071234", "北京市");
    }

    /** Scans the code with the scanner's stand-in, typing it as the user would, and hands its result to the home tab. */
    private static void scan(MainActivity main, String code) {
        main.findViewById(R.id.img_scan).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // The capture screen is built from the exact request intent, so its result can be matched
        // to that request in receiveResult.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        // receiveResult hands the capture result to the main screen as if that screen had come
        // back to the front.
        shadowOf(main).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void bindsScannedDevice() throws Exception {
        MainActivity main = authedHome("13912345001");
        // The upper-case input comes back lower-cased from the server: company ABCD is stored as
        // abcd, and the device id ends in a1.
        scan(main, PREFIX + "ABCD123789" + "1000000000000000000000A1");
        Dialog name = waitForDialog(main.getString(R.string.dialog_add_name));
        ((EditText) name.findViewById(R.id.edit)).setText("车棚一号");
        click(name, R.id.btn_confirm);
        waitForDialog(main.getString(R.string.band_device_success));

        JSONArray devices = list("GET_BANG_DEVICE", uniqueId);
        assertEquals(1, devices.length());
        JSONObject device = devices.getJSONObject(0);
        assertEquals("1000000000000000000000a1", device.getString("device_id"));
        assertEquals("abcd", device.getString("company_code"));
        assertEquals("123789", device.getString("check_code"));
        assertEquals("车棚一号", device.getString("device_name"));
    }

    @Test
    public void refusesCodesThatAreNoSeriesId() throws Exception {
        MainActivity main = authedHome("13912345002");
        // A well-formed 34-character code: abcd, then check digits 123789 whose pairs first and
        // sixth, second and fifth, and third and fourth each sum to 10, then the device id.
        String valid = "abcd123789100000000000000000000002";
        String[] codes = {
                "abcd123789100000000000000000000002",               // no prefix: shorter than 44
                PREFIX + valid + "3",                               // 35 characters
                PREFIX + "abcd12a789100000000000000000000002",      // a letter among the check digits
                PREFIX + "abcd323789100000000000000000000002",      // first + sixth != 10 (sums even)
                PREFIX + "abcd143789100000000000000000000002",      // second + fifth != 10
                PREFIX + "abcd124889100000000000000000000002",      // third + fourth != 10
        };
        for (String code : codes) {
            // Forgets the dialogs of the previous round before the next code is scanned.
            ShadowDialog.reset();
            scan(main, code);
            Dialog refused = waitForDialog(main.getString(R.string.band_device_not_band));
            // The refusal has no name field, so binding never reached the naming step; the code is
            // the failure message.
            assertNull(code, refused.findViewById(R.id.edit));
            click(refused, R.id.btn_confirm);
            assertFalse(refused.isShowing());
        }
    }

    @Test
    public void scanNeedsPermissionsAndRealName() throws Exception {
        // No permissions are granted here, so the scan tap shows the permission dialog, and its
        // update button opens this app's system details page.
        MainActivity main = home("13912345003", false);
        main.findViewById(R.id.img_scan).performClick();
        click(waitForDialog(main.getString(R.string.upgrade_scan_authority)), R.id.btn_dialog_update);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        MainActivity unauthed = home("13912345004", true);
        unauthed.findViewById(R.id.img_scan).performClick();
        // Permissions are granted but the user has no identity, so no scanner starts, and the
        // dialog's confirm button leads to the real-name screen instead.
        assertNull(shadowOf(unauthed).getNextStartedActivity());
        click(waitForDialog(unauthed.getString(R.string.band_need_auth)), R.id.btn_confirm);
        waitUntil(() -> shadowOf(unauthed).peekNextStartedActivity() != null);
        assertEquals(Authentication.class.getName(), shadowOf(unauthed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grabsGiftOncePerDay() throws Exception {
        MainActivity main = authedHome("13912345005");
        main.findViewById(R.id.img_money_bag).performClick();
        // Waits on the title text. The content's amount and hours must match the single gift
        // record the server keeps.
        Dialog gift = waitForDialog("恭喜获得红包");
        String content = ((TextView) gift.findViewById(R.id.content)).getText().toString();
        click(gift, R.id.btn_confirm);
        waitForDialog(main.getString(R.string.gift_have_got));
        // The date range is wide enough to cover today's record, so the count includes every gift
        // this user has.
        JSONArray gifts = list("GIFT_RECORD", uniqueId, "start_timestamp", "2000-01-01", "end_timestamp", "2100-01-01");
        assertEquals(1, gifts.length());
        assertTrue(content, content.startsWith(gifts.getJSONObject(0).getString("gift_money") + "元红包及"
                + gifts.getJSONObject(0).getString("gift_hour") + "小时"));

        // A second tap on the same day gets the already-taken dialog, and the server still holds
        // only one record.
        main.findViewById(R.id.img_money_bag).performClick();
        Dialog refused = waitForDialog("今日红包已领取");
        assertTrue(holdsText(refused.getWindow().getDecorView(), main.getString(R.string.gift_come_later)));
        click(refused, R.id.btn_confirm);
        assertEquals(1, list("GIFT_RECORD", uniqueId, "start_timestamp", "2000-01-01", "end_timestamp", "2100-01-01").length());
    }
}
