/*
 * Exercises the repair form reached from the home tab's repair icon. open logs a user in with
 * identity items, binds devices over HTTP, and builds RepairActivity from the intent MainActivity
 * starts, keeping the controller for lifecycle replays. The form first asks for a device in a
 * dialog. Tests then fill the text fields, pick a time slot from a popup and submit, checking
 * either the report stored at the server or the error dialog.
 */
package com.talnovex.tqny;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnovex.tqny.Repair.RepairActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RepairActivityTest extends ServerTestBase {

    /**
     * Set by open and used to query the server's REPAIR_RECORD list.
     */
    private String uniqueId;
    /**
     * Kept so formStaysWhenUserComesBack can drive pause, stop, restart and resume on the same
     * instance.
     */
    private ActivityController<RepairActivity> controller;

    /** Opens the repair form from the home tab for a user with the given bound devices. */
    private RepairActivity open(String phone, String... deviceIds) throws Exception {
        uniqueId = storeUser(phone, "李四", "女", "110101199003071235", "北京市");
        for (String id : deviceIds) {
            post("flag", "ADD_BANG_DEVICE", "unique_id", uniqueId, "device_id", id, "check_code", "123789",
                    "company_code", "abcd", "device_name", "车棚");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_repair).performClick();
        // The form is built from the exact intent the home tab sent, extras included, after
        // checking that the intent targets RepairActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RepairActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Passes the position as both position and id, with no row view.
     */
    private static void pick(View root, int listId, int position) {
        ((ListView) root.findViewById(listId)).performItemClick(null, position, position);
    }

    private static void fill(RepairActivity repair) {
        ((EditText) repair.findViewById(R.id.edit_contact_name)).setText("李四");
        ((EditText) repair.findViewById(R.id.edit_contact_phone)).setText("13912345102");
        ((EditText) repair.findViewById(R.id.edit_contact_address)).setText("北京市海淀区");
        ((EditText) repair.findViewById(R.id.edit_description)).setText("无法充电");
    }

    /**
     * Waits for the device dialog the form shows on opening, then picks the row at position and
     * confirms.
     */
    private static void chooseDevice(RepairActivity repair, int position) throws Exception {
        Dialog devices = waitForDialog(repair.getString(R.string.dialog_select_device));
        pick(devices.getWindow().getDecorView(), R.id.list, position);
        devices.findViewById(R.id.btn_dialog_single_edit).performClick();
    }

    @Test
    public void sendsRepairReport() throws Exception {
        RepairActivity repair = open("13912345101", "200000000000000000000001", "200000000000000000000002");
        chooseDevice(repair, 1);
        // Position 1 of two devices was picked, so the field must show the second id.
        waitUntil(() -> ((EditText) repair.findViewById(R.id.edit_device_id)).getText().toString().equals("200000000000000000000002"));
        fill(repair);

        repair.findViewById(R.id.txt_order_time).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The date list offers seven days. Per the expected text below, position 1 is the day
        // after today.
        assertEquals(7, ((ListView) pop.getContentView().findViewById(R.id.list_data)).getAdapter().getCount());
        pick(pop.getContentView(), R.id.list_data, 1);
        // Position 9 of the time list gives the slot "09:00~10:00" in the expected text.
        pick(pop.getContentView(), R.id.list_time, 9);
        pop.getContentView().findViewById(R.id.btn_confirm).performClick();
        // Tomorrow is now plus 86400000 ms, formatted in the default Asia/Shanghai zone set by
        // ServerTestBase.
        String tomorrow = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
        waitUntil(() -> ((TextView) repair.findViewById(R.id.txt_order_time)).getText().toString().equals(tomorrow + " 09:00~10:00"));
        assertFalse(pop.isShowing());

        repair.findViewById(R.id.btn_submit).performClick();
        // After the success dialog the server must hold exactly one report, for the second device,
        // with is_finished "NO".
        waitForDialog(repair.getString(R.string.repair_repair_info));
        JSONArray reports = list("REPAIR_RECORD", uniqueId);
        assertEquals(1, reports.length());
        assertEquals("200000000000000000000002", reports.getJSONObject(0).getString("device_id"));
        assertEquals("李四", reports.getJSONObject(0).getString("contact_name"));
        assertEquals("NO", reports.getJSONObject(0).getString("is_finished"));
    }

    @Test
    public void refusesFormWithoutOrderTime() throws Exception {
        RepairActivity repair = open("13912345103", "200000000000000000000003");
        chooseDevice(repair, 0);
        fill(repair);
        repair.findViewById(R.id.btn_submit).performClick();
        // Without an order time the form shows the input error, and the empty REPAIR_RECORD list
        // confirms nothing was posted.
        waitForDialog(repair.getString(R.string.repair_input_right_info));
        assertEquals(0, list("REPAIR_RECORD", uniqueId).length());
    }

    @Test
    public void noDeviceChosenLeavesTheForm() throws Exception {
        RepairActivity repair = open("13912345104");
        Dialog devices = waitForDialog(repair.getString(R.string.dialog_select_device));
        // This user has no bound devices, so the dialog shows the unbound notice, and confirming
        // it closes the form.
        assertEquals(View.VISIBLE, devices.findViewById(R.id.txt_unband_device).getVisibility());
        devices.findViewById(R.id.btn_dialog_single_edit).performClick();
        waitUntil(repair::isFinishing);
    }

    /** Leaving the form and coming back does not ask for the device again: the form stays as filled. */
    @Test
    public void formStaysWhenUserComesBack() throws Exception {
        RepairActivity repair = open("13912345105", "200000000000000000000005");
        chooseDevice(repair, 0);
        waitUntil(() -> ((EditText) repair.findViewById(R.id.edit_device_id)).length() > 0);
        fill(repair);
        // A full leave-and-return cycle on the same activity. The form must neither ask for the
        // device again nor finish.
        controller.pause().stop().restart().start().resume();
        // Nothing marks the end of a dialog or reply that should not come, so the looper is idled
        // a fixed 50 rounds of 10 ms to give any stray one time to appear.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Whichever dialog was shown last, such as the device chooser confirmed above, must not be
        // showing now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(repair.isFinishing());
        assertEquals("200000000000000000000005", ((EditText) repair.findViewById(R.id.edit_device_id)).getText().toString());
    }
}
