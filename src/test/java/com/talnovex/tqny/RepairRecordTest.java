/*
 * Tests the repair record list and the detail screen it opens. report binds a device and files a
 * report over HTTP; each test then opens RepairRecordActivity, taps the newest row and drives
 * RepairDetailActivity. The detail screen either shows the report, redoes it, or evaluates it
 * through a popup. The server's REPAIR_RECORD list, read with records and newest first, is the
 * check for what each action stored.
 */
package com.talnovex.tqny;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talnovex.tqny.Repair.RepairDetailActivity;
import com.talnovex.tqny.Repair.RepairRecordActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairRecordTest extends ServerTestBase {

    /**
     * Set by each test before report, records or detail use it.
     */
    private String uniqueId;

    /** Binds the device and files a report on it at the stand-in, as the home tab and RepairActivity would. */
    private void report(String device) throws Exception {
        post("flag", "ADD_BANG_DEVICE", "unique_id", uniqueId, "device_id", device, "check_code", "1234",
                "company_code", "01", "device_name", "充电桩");
        // Fails at once if the server refuses the report, so later waits do not time out for an
        // unrelated reason.
        assertEquals("SUCCESS", post("flag", "ADD_REPAIR", "unique_id", uniqueId, "device_id", device, "contact_name", "王五",
                "contact_phone", "13912340000", "contact_address", "长安路1号", "order_time", "2025-03-01 9:30",
                "fault_description", "无法充电").getString("repair_state"));
    }

    private JSONArray records() throws Exception {
        return list("REPAIR_RECORD", uniqueId);
    }

    /**
     * Builds a new RepairRecordActivity on each call, so the rows reflect the server as it is now.
     * Returns once at least one row has loaded.
     */
    private ListView recordList() throws Exception {
        ListView list = Robolectric.buildActivity(RepairRecordActivity.class).setup().get().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Returns the resource id the status icon's drawable was created from, so tests compare it
     * with R.drawable ids.
     */
    private int mark(ListView list, int row) {
        ImageView img = list.getAdapter().getView(row, null, list).findViewById(R.id.img_is_finished);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    /** Opens the detail of the newest report the way a tap on the record list does. */
    private RepairDetailActivity detail() throws Exception {
        // Taps row 0, builds the detail screen from the intent the list started, and waits for the
        // contact name as the sign that its reply has arrived.
        ListView list = recordList();
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        RepairDetailActivity activity = Robolectric.buildActivity(RepairDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.txt_contact_name);
        waitUntil(() -> name.getText().toString().equals("王五"));
        return activity;
    }

    private View openEvaluate(RepairDetailActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.evaluate);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void recordListsReportsAndTapOpensDetail() throws Exception {
        uniqueId = storeUser("13912347001");
        report("7001");
        ListView list = recordList();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("7001", ((TextView) row.findViewById(R.id.txt_device_id)).getText().toString());
        assertEquals("王五", ((TextView) row.findViewById(R.id.txt_contact_name)).getText().toString());
        // A new, unfinished report carries the img_repairing mark.
        assertEquals(R.drawable.img_repairing, mark(list, 0));

        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the report's keys: the finished flag, user, device, and the
        // report_time stored at the server.
        assertEquals("NO", intent.getStringExtra("IS_FINISHED"));
        assertEquals(uniqueId, intent.getStringExtra("UNIQUE_ID"));
        assertEquals("7001", intent.getStringExtra("DEVICE_ID"));
        assertEquals(records().getJSONObject(0).getString("report_time"), intent.getStringExtra("REPORT_TIME"));
    }

    @Test
    public void detailShowsReportAndRedoRefilesIt() throws Exception {
        uniqueId = storeUser("13912347002");
        report("7002");
        RepairDetailActivity activity = detail();
        assertEquals("13912340000", ((TextView) activity.findViewById(R.id.txt_contact_phone)).getText().toString());
        assertEquals("长安路1号", ((TextView) activity.findViewById(R.id.txt_contact_address)).getText().toString());
        assertEquals("无法充电", ((TextView) activity.findViewById(R.id.txt_fault_description)).getText().toString());
        // A second report makes 7012 the newest record, so the redo below must move 7002 back to
        // the top.
        report("7012");
        assertEquals("7012", records().getJSONObject(0).getString("device_id"));

        activity.findViewById(R.id.btn_redo).performClick();
        // The redo asks for confirmation before posting.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog done = waitForDialog(activity.getString(R.string.dialog_redo_finish));
        JSONObject first = records().getJSONObject(0);
        assertEquals("7002", first.getString("device_id"));
        assertEquals("NO", first.getString("is_finished"));
        done.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void evaluationMarksReportFinished() throws Exception {
        uniqueId = storeUser("13912347003");
        report("7003");
        RepairDetailActivity activity = detail();
        View pop = openEvaluate(activity);
        ((RadioButton) pop.findViewById(R.id.solved)).setChecked(true);
        RatingBar stars = pop.findViewById(R.id.rating_bar);
        // Calls the listener directly with fromUser true. The bar is expected to hold 4
        // afterwards, so 3.6 becomes a whole star count.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3.6f, true);
        assertEquals(4f, stars.getRating(), 0f);
        pop.findViewById(R.id.txt_time_arrived).performClick();
        // Confirms the time dialog. The chosen time must start with today's date in the
        // yyyy年MM月dd日 pattern followed by a space.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
        TextView time = pop.findViewById(R.id.txt_time_arrived);
        waitUntil(() -> time.getText().toString().startsWith(today + " "));
        ((TextView) pop.findViewById(R.id.edit_evaluate)).setText("很及时");
        pop.findViewById(R.id.btn_confirm).performClick();

        Dialog done = waitForDialog(activity.getString(R.string.dialog_evaluate_finish));
        assertEquals("YES", records().getJSONObject(0).getString("is_finished"));
        done.findViewById(R.id.btn_confirm).performClick();
        waitUntil(activity::isFinishing);
        // A newly built list must show the finish mark for the evaluated report.
        ListView list = recordList();
        waitUntil(() -> mark(list, 0) == R.drawable.img_repair_finish);
    }

    @Test
    public void evaluationNeedsChoiceAndTime() throws Exception {
        uniqueId = storeUser("13912347004");
        report("7004");
        RepairDetailActivity activity = detail();
        View pop = openEvaluate(activity);
        String error = activity.getString(R.string.evaluate_input_right_info);
        // With nothing chosen, confirming shows the input error.
        pop.findViewById(R.id.btn_confirm).performClick();
        waitForDialog(error).findViewById(R.id.btn_confirm).performClick();

        ((RadioButton) pop.findViewById(R.id.solved)).setChecked(true);
        // With solved checked but no arrival time, the same error shows, so both are required.
        pop.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = waitForDialog(error);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Dismissing the error leaves the evaluate popup open, and the server still has the report
        // unfinished.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("NO", records().getJSONObject(0).getString("is_finished"));
    }
}
