/*
 * Drives the record screens for bound devices, repairs, top-ups and gifts through Robolectric
 * against the StubServer that ServerTestBase runs. Each test creates data over HTTP with post or
 * server.loadData, opens the screen, and waits with settle until the list adapter reaches the
 * expected count. It then reads freshly built row views and, where the server keeps state, checks
 * that state with list. A pull starts the screen's refresh layout so later server changes are
 * fetched. Every test uses its own phone number because the server is static and shared by all
 * test classes.
 */
package com.talnovex.tqny;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.talnovex.tqny.BandDevice.BandDeviceActivity;
import com.talnovex.tqny.ChargeRecord.ChargeRecordActivity;
import com.talnovex.tqny.GiftRecord.GiftRecordActivity;
import com.talnovex.tqny.Repair.RepairRecordActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static com.talnovex.tqny.MineTabTest.openFromMine;
import static com.talnovex.tqny.MineTabTest.settle;
import static com.talnovex.tqny.MineTabTest.text;
import static com.talnovex.tqny.PayTest.logged;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends ServerTestBase {

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * A null convertView makes the adapter build a new row from its current data on every call, so
     * a row read after a refresh shows the new list rather than a recycled view.
     */
    private static View row(Activity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    /**
     * Binds over HTTP without the UI. The ids here are 24 characters, so substring(21) keeps the
     * last three digits: device ...611 is named "桩611".
     */
    private static void bind(String uniqueId, String device) throws Exception {
        post("flag", "ADD_BANG_DEVICE", "unique_id", uniqueId, "device_id", device, "check_code", "7",
                "company_code", "TQ", "device_name", "桩" + device.substring(21));
    }

    /**
     * Starts a reload through the refresh layout as a pull would. The reply arrives
     * asynchronously, so callers must settle afterwards.
     */
    private static void pull(Activity activity) {
        ((RefreshLayout) activity.findViewById(R.id.sr_refresh)).autoRefresh();
    }

    /**
     * Tapping a row opens the confirm dialog holding band_device_unband_detail. waitForDialog
     * blocks until it shows, so the confirm click cannot run before the dialog exists.
     */
    private static void unbindRow(Activity activity, int position) throws Exception {
        shadowOf(list(activity)).performItemClick(position);
        waitForDialog(activity.getString(R.string.band_device_unband_detail)).findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void boundDevicesListRefreshAndUnbind() throws Exception {
        String id = storeUser("13912346101");
        bind(id, "100000000000000000000611");
        bind(id, "100000000000000000000612");
        Activity screen = Robolectric.buildActivity(BandDeviceActivity.class, openFromMine(0)).setup().get();
        settle(() -> list(screen).getAdapter().getCount() == 2);
        // The expected serial joins the company code "TQ", the check code "7" and the device id
        // bound above.
        assertEquals("TQ7100000000000000000000611", text(row(screen, 0), R.id.txt_device_seriesid));
        assertEquals("桩611", text(row(screen, 0), R.id.txt_device_name));

        // Bound after the screen loaded, so a third row can only appear through the pull.
        bind(id, "100000000000000000000613");
        pull(screen);
        settle(() -> list(screen).getAdapter().getCount() == 3);

        // Row 0 is device 611, so after the unbind both the list and the server's GET_BANG_DEVICE
        // reply must start at 612.
        unbindRow(screen, 0);
        settle(() -> list(screen).getAdapter().getCount() == 2);
        assertEquals("桩612", text(row(screen, 0), R.id.txt_device_name));
        JSONArray left = list("GET_BANG_DEVICE", id);
        assertEquals(2, left.length());
        assertEquals("100000000000000000000612", left.getJSONObject(0).getString("device_id"));
    }

    /** A device that is no longer the user's cannot be unbound: the row stays, the server-busy dialog shows. */
    @Test
    public void unbindRefusedShowsServerBusy() throws Exception {
        String id = storeUser("13912346102");
        bind(id, "100000000000000000000621");
        Activity screen = Robolectric.buildActivity(BandDeviceActivity.class).setup().get();
        settle(() -> list(screen).getAdapter().getCount() == 1);
        // Removes the binding at the server and gives the same device to another user. The screen
        // still lists a row the server no longer ties to this user.
        post("flag", "DELETE_GET_BANG_DEVICE", "unique_id", id, "device_id", "100000000000000000000621");
        bind(login("13912346103"), "100000000000000000000621");

        unbindRow(screen, 0);
        // The row count is read only after the dialog shows, so the refused reply has been handled
        // before the test asserts the list was left alone.
        waitForDialog(screen.getString(R.string.dialog_server_busy));
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    /** After a reset the server no longer knows the user and its replies hold no list: a pull keeps the rows shown. */
    @Test
    public void replyWithoutListKeepsTheRows() throws Exception {
        String id = storeUser("13912346106");
        bind(id, "100000000000000000000641");
        // Filed at the server so the repair record screen has one row before the reset.
        post("flag", "ADD_REPAIR", "unique_id", id, "device_id", "100000000000000000000641", "contact_name", "王五",
                "contact_phone", "13912340000", "contact_address", "长安路1号", "order_time", "2025-03-01 9:30",
                "fault_description", "无法充电");
        Activity devices = Robolectric.buildActivity(BandDeviceActivity.class).setup().get();
        Activity repairs = Robolectric.buildActivity(RepairRecordActivity.class).setup().get();
        settle(() -> list(devices).getAdapter().getCount() == 1 && list(repairs).getAdapter().getCount() == 1);
        resetServer();
        pull(devices);
        pull(repairs);
        // Waits until both screens have logged the unknown unique_id reply. Counting rows before
        // that could pass even if the replies had not been handled yet.
        settle(() -> logged("Band-rec", "unknown unique_id") && logged("repair-record", "unknown unique_id"));
        assertEquals(1, list(devices).getAdapter().getCount());
        assertEquals(1, list(repairs).getAdapter().getCount());
    }

    /**
     * The order number embeds the unique id and System.nanoTime, so two top-ups in one test get
     * distinct orders. The amount is passed in fen to both CHARGE and WX_CHARGE_RECORD.
     */
    private static void payTopUp(String uniqueId, String fen) throws Exception {
        String order = "tqny_" + uniqueId + "-" + System.nanoTime();
        post("flag", "CHARGE", "order_number", order, "order_fee_fen", fen);
        post("flag", "WX_CHARGE_RECORD", "tqny_order_id", order, "charge_money", fen);
    }

    /** Past top-ups from the data file and paid WeChat orders, newest first; a pull shows a top-up paid meanwhile. */
    @Test
    public void chargeRecordsListTopUpsNewestFirstAndPullShowsNewOnes() throws Exception {
        String p = "13912346104", id = storeUser(p);
        // Loaded history has two top-ups: 50 on 2025-02-10 and 30 on 2025-02-20. The trailing 2 of
        // the second line reappears as that row's hour value.
        server.loadData("charge " + p + " 2025-02-10 50 0\ncharge " + p + " 2025-02-20 30 2\n");
        // The server is static and shared by every test class, so the accepting gateway lives only
        // inside this try and is reset in the finally.
        server.payGateway = order -> true;
        try {
            payTopUp(id, "1000");
            Activity screen = Robolectric.buildActivity(ChargeRecordActivity.class, openFromMine(1)).setup().get();
            settle(() -> list(screen).getAdapter().getCount() == 3);
            // 1000 fen shows as "10". The paid order is the newest of the three, so it sits at row
            // 0, ahead of 02-20 and 02-10.
            assertEquals("10", text(row(screen, 0), R.id.txt_charge_money));
            assertEquals("30", text(row(screen, 1), R.id.txt_charge_money));
            assertEquals("2", text(row(screen, 1), R.id.txt_charge_hour));
            assertEquals("2025-02-10 00:00:00", text(row(screen, 2), R.id.txt_date));

            payTopUp(id, "2550");
            pull(screen);
            settle(() -> list(screen).getAdapter().getCount() == 4);
            // 2550 fen shows as "25.5" with no trailing zero. The new order takes row 0 and the
            // 02-10 entry moves down to row 3.
            assertEquals("25.5", text(row(screen, 0), R.id.txt_charge_money));
            assertEquals("50", text(row(screen, 3), R.id.txt_charge_money));
        } finally {
            server.payGateway = order -> false;
        }
    }

    /**
     * This month's gifts: a "+" row per gift at its time, a "-" row for what was used at its deduct time, none for an
     * unused gift, newest first; last month's gift is left out. A pull shows the next month's rows in their place.
     */
    @Test
    public void giftRecordsShowThisMonthSignedNewestFirstAndPullLoadsNextMonth() throws Exception {
        // All dates are relative to the first of the current month, so the test holds in any
        // month; next is the first of the following month.
        LocalDate first = LocalDate.now().withDayOfMonth(1), next = first.plusMonths(1);
        String p = "13912346105";
        storeUser(p);
        // Five data lines: gifts on day one and day two of this month, one on the last day of the
        // previous month, a session on day three, and a gift on the first of next month. Only the
        // two gifts of this month and the session are expected as rows now.
        server.loadData("gift " + p + " " + first + " 10 2 " + first + " " + first.plusDays(20) + "\n"
                + "gift " + p + " " + first.plusDays(1) + " 6 1 " + first.plusDays(1) + " " + first.plusDays(20) + "\n"
                + "gift " + p + " " + first.minusDays(1) + " 5 1 " + first.minusDays(1) + " " + first.minusDays(1) + "\n"
                + "session " + p + " 100000000000000000000631 " + first.plusDays(2) + " 0 0 3 0\n"
                + "gift " + p + " " + next + " 8 1 " + next + " " + next);
        Activity screen = Robolectric.buildActivity(GiftRecordActivity.class, openFromMine(2)).setup().get();
        // Waits for any rows, then checks the exact count below. An extra row, such as last
        // month's gift, fails on the count instead of slipping past.
        settle(() -> list(screen).getAdapter().getCount() > 0);
        // Newest first: the consume row on day three at 23:59:59, then the day-two gift of 6, then
        // the day-one gift of 10. Values are signed and carry two decimals.
        String[][] rows = {
                {screen.getString(R.string.gift_record_gift_consume), "-3.00", first.plusDays(2) + " 23:59:59"},
                {screen.getString(R.string.gift_record_gift_get), "+6.00", first.plusDays(1) + " 00:00:00"},
                {screen.getString(R.string.gift_record_gift_get), "+10.00", first + " 00:00:00"}};
        assertEquals(rows.length, list(screen).getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = row(screen, i);
            assertEquals(rows[i][0], text(row, R.id.txt_gift_title));
            assertEquals(rows[i][1], text(row, R.id.txt_get_consume_gift_value));
            assertEquals(rows[i][2], text(row, R.id.txt_get_consume_time));
        }

        // After the pull only next month's gift of 8 is expected, replacing this month's three
        // rows.
        pull(screen);
        settle(() -> list(screen).getAdapter().getCount() == 1);
        assertEquals("+8.00", text(row(screen, 0), R.id.txt_get_consume_gift_value));
    }
}
