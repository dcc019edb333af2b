/*
 * Checks that the main screen opens on the home fragment and that each bottom tab puts its own
 * fragment into the main frame. The run ends on home to show that going back works. shown idles
 * the main looper so pending fragment transactions are committed before the frame is read.
 */
package com.talnovex.tqny;

import android.os.Looper;

import com.talnovex.tqny.Home.FragHome;
import com.talnovex.tqny.Mine.FragMine;
import com.talnovex.tqny.Recommand.FragRecommand;
import com.talnovex.tqny.Shop.FragShop;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends ServerTestBase {

    @Test
    public void homeFirstAndEachTabOpensItsFragment() throws Exception {
        storeUser("13912340011");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FragHome.class, shown(activity));
        int[] tabs = {R.id.rb_recommand, R.id.rb_shop, R.id.rb_mine, R.id.rb_home};
        Class<?>[] fragments = {FragRecommand.class, FragShop.class, FragMine.class, FragHome.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(activity));
        }
    }

    private Class<?> shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_main).getClass();
    }
}
