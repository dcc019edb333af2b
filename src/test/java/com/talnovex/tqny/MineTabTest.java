/*
 * Tests the 我的 tab of the main screen. Its header shows the stored phone and opens the settings,
 * real-name and account screens. Page one shows balance and free hours and links to the record
 * screens, and page two lists consumption with this week's totals. openMine builds the main
 * screen, taps the tab and settles until both pages have views. page finds a page's view through
 * the tab fragment's child manager, and settle advances the looper clock while polling so layout
 * and scrolling can finish. Server data is loaded before the screen opens.
 */
package com.talnovex.tqny;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovex.tqny.Authentication.Authentication;
import com.talnovex.tqny.BandDevice.BandDeviceActivity;
import com.talnovex.tqny.ChargeRecord.ChargeRecordActivity;
import com.talnovex.tqny.GiftRecord.GiftRecordActivity;
import com.talnovex.tqny.Mine.FragMine;
import com.talnovex.tqny.Mine.ViewPager.VpMineFirst;
import com.talnovex.tqny.Mine.ViewPager.VpMineZero;
import com.talnovex.tqny.Money.MoneyActivity;
import com.talnovex.tqny.Repair.RepairRecordActivity;
import com.talnovex.tqny.Setup.AccountActivity;
import com.talnovex.tqny.Setup.SetupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends ServerTestBase {

    /** Like waitUntil, but lets the main looper's clock run too (layout passes, animations). */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds, each advancing the looper clock by 50 ms and sleeping 10 ms of
        // real time, which allows about 15 s of looper time before the final assert fails with
        // timed out.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Returns null when the main frame does not hold the tab fragment or when no page of the given
     * type has a view yet, which settle treats as not ready.
     */
    static View page(MainActivity main, Class<?> type) {
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (mine instanceof FragMine) {
            for (Fragment f : mine.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return f.getView();
                }
            }
        }
        return null;
    }

    /** The main screen with its 我的 tab tapped, both pages in place. */
    static MainActivity openMine() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        settle(() -> page(main, VpMineZero.class) != null && page(main, VpMineFirst.class) != null);
        return main;
    }

    /** Taps the row of page one's list and returns the screen it starts. */
    static Intent openFromMine(int row) throws InterruptedException {
        MainActivity main = openMine();
        // Row positions follow the order the page-one test checks: devices, charges, gifts and
        // repairs.
        shadowOf((ListView) page(main, VpMineZero.class).findViewById(R.id.list_vp)).performItemClick(row);
        return shadowOf(main).getNextStartedActivity();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Robolectric does not draw, so the frames that move a smooth scroll on are run here. */
    private static int scrolled(ViewPager vp) {
        // Each settle round steps the smooth scroll forward before the current page is read.
        vp.computeScroll();
        return vp.getCurrentItem();
    }

    @Test
    public void headerShowsPhoneOpensItsScreensAndPagesFollowTheirTabs() throws Exception {
        storeUser("13912346001");
        MainActivity main = openMine();
        assertEquals("13912346001", text(main.getWindow().getDecorView(), R.id.txt_phone_num));
        main.findViewById(R.id.img_setup).performClick();
        assertEquals(SetupActivity.class.getName(), started(main));
        main.findViewById(R.id.img_idcard).performClick();
        assertEquals(Authentication.class.getName(), started(main));
        main.findViewById(R.id.img_empty_user).performClick();
        assertEquals(AccountActivity.class.getName(), started(main));

        ViewPager vp = main.findViewById(R.id.vp);
        View indicator = main.findViewById(R.id.img_vp_indicator);
        // The division is done on integers before the float conversion, so a screen 1000 pixels
        // wide puts the target at 333.
        float third = main.getResources().getDisplayMetrics().widthPixels / 3;
        main.findViewById(R.id.txt_vp_item_first).performClick();
        // Both the pager's page and the indicator's x must reach their targets; on page two the
        // indicator sits one third of the way across.
        settle(() -> scrolled(vp) == 1 && indicator.getX() == third);
        main.findViewById(R.id.txt_vp_item_zero).performClick();
        settle(() -> scrolled(vp) == 0 && indicator.getX() == 0);

        // Back on this screen finishes the main activity.
        main.findViewById(R.id.img_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageOneShowsBalanceAndFreeHoursAndOpensTheRecordScreens() throws Exception {
        LocalDate today = LocalDate.now();
        storeUser("13912346002");
        // Loads a balance of 88.5 and a gift record valid from yesterday to tomorrow, so today
        // falls inside it and the 3 on that line shows as the hours.
        server.loadData("balance 13912346002 88.5\n"
                + "gift 13912346002 " + today + " 10 3 " + today.minusDays(1) + " " + today.plusDays(1));
        MainActivity main = openMine();
        View zero = page(main, VpMineZero.class);
        settle(() -> text(zero, R.id.txt_money).equals("88.5") && text(zero, R.id.txt_hour).equals("3"));

        zero.findViewById(R.id.consraint_money).performClick();
        assertEquals(MoneyActivity.class.getName(), started(main));
        Class<?>[] screens = {BandDeviceActivity.class, ChargeRecordActivity.class, GiftRecordActivity.class, RepairRecordActivity.class};
        ListView rows = zero.findViewById(R.id.list_vp);
        for (int i = 0; i < screens.length; i++) {
            // Positions 0 to 3 open the device, charge, gift and repair record screens, in that
            // order.
            shadowOf(rows).performItemClick(i);
            assertEquals(screens[i].getName(), started(main));
        }
    }

    /** All records are listed; the totals count Monday to Sunday of this week only. */
    @Test
    public void pageTwoListsConsumptionAndTotalsThisWeekOnly() throws Exception {
        // Monday of the current week and the Sunday six days later bound the totals.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY), sunday = monday.plusDays(6);
        String p = "13912346003", dev = " 100000000000000000000301 ";
        storeUser(p);
        // Four sessions: the day before Monday, Monday, Sunday and the day after Sunday. All four
        // are listed, but only the Monday and Sunday values 2.5 and 4 add up to the 6.5 shown,
        // while the 50 and 70 outside the week are left out.
        server.loadData("gift " + p + " " + monday + " 0 1 " + monday + " " + sunday + "\n"
                + "session " + p + dev + monday.minusDays(1) + " 5 50 0 0\n"
                + "session " + p + dev + monday + " 1 2.5 0 1\n"
                + "session " + p + dev + sunday + " 2 4 0 0\n"
                + "session " + p + dev + sunday.plusDays(1) + " 7 70 0 0");
        MainActivity main = openMine();
        View first = page(main, VpMineFirst.class);
        ListView list = first.findViewById(R.id.list_vp);
        settle(() -> list.getAdapter().getCount() == 4);
        assertEquals("6.5", text(first, R.id.txt_money));
        assertEquals("4.0", text(first, R.id.txt_hour));
    }

    /** After a reset the server no longer knows the user and its reply holds no records: list and totals empty together. */
    @Test
    public void pageTwoEmptiesListAndTotalsOnReplyWithoutRecords() throws Exception {
        String p = "13912346004";
        storeUser(p);
        server.loadData("session " + p + " 100000000000000000000302 " + LocalDate.now() + " 1 3 0 0");
        // Keeps the controller so the lifecycle can be driven again after the reset.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_mine).performClick();
        settle(() -> page(controller.get(), VpMineFirst.class) != null);
        View first = page(controller.get(), VpMineFirst.class);
        ListView list = first.findViewById(R.id.list_vp);
        settle(() -> list.getAdapter().getCount() == 1 && text(first, R.id.txt_money).equals("3.0"));

        resetServer();
        // The stop and restart bring the screen back to the front, and the reply for the now
        // unknown user must empty the list and set both totals to 0.0.
        controller.pause().stop().restart().start().resume();
        settle(() -> text(first, R.id.txt_money).equals("0.0"));
        assertEquals("0.0", text(first, R.id.txt_hour));
        assertEquals(0, list.getAdapter().getCount());
    }
}
