package com.talnovex.tqny;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends ServerTestBase {

    private Intent skip() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.get().findViewById(R.id.btn_jump).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToLogIn() {
        assertEquals(LogInActivity.class.getName(), skip().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToMainScreen() throws Exception {
        storeUser("13900000001");
        assertEquals(MainActivity.class.getName(), skip().getComponent().getClassName());
    }
}
