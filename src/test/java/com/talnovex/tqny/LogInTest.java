/*
 * Tests the phone log-in screen. Asking for a code starts a resend countdown, and the code the
 * server issued logs the user in and opens the main screen. A wrong code is refused, and a number
 * the screen rejects never reaches the server. type builds a fresh screen and fills both fields,
 * and codeButton reads the code button of that latest screen. server.lastCode reports the code
 * issued for a number, or null when none was asked for.
 */
package com.talnovex.tqny;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.talnovex.tqny.Tools.DataDeal.PopData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInTest extends ServerTestBase {

    /**
     * Replaced on each call to type; codeButton and the tests read the screen through this field.
     */
    private LogInActivity activity;

    private void type(String phone, String code) {
        activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
    }

    private Button codeButton() {
        return activity.findViewById(R.id.btn_code);
    }

    @Test
    public void codeFromServerLogsInAndOpensMainScreen() throws Exception {
        String phone = "13912340001";
        type(phone, "");
        codeButton().performClick();
        waitUntil(() -> server.lastCode(phone) != null);
        assertTrue(codeButton().getText().toString().endsWith("s后重发"));
        assertFalse(codeButton().isEnabled());
        // Advancing the looper clock by 61 seconds runs out the countdown, after which the button
        // reads 重新获取 and takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", codeButton().getText().toString());
        assertTrue(codeButton().isEnabled());

        ((EditText) activity.findViewById(R.id.edit_code)).setText(server.lastCode(phone));
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stored list is the value login returns for this phone, the country code 86 and the
        // phone itself.
        assertEquals(Arrays.asList(login(phone), "86", phone), new PopData().popStringList(activity, "USER_INFO_ARRAY"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String phone = "13912340002";
        post("flag", "GET_CODE", "phone", phone);
        // Picks whichever of two codes differs from the issued one, so the entry is wrong whatever
        // code the server generated.
        type(phone, server.lastCode(phone).equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        waitForDialog(activity.getString(R.string.login_code_error));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused log-in stores nothing on the device.
        assertTrue(new PopData().popStringList(activity, "USER_INFO_ARRAY").isEmpty());
    }

    @Test
    public void numberHutoolRejectsIsNotSent() throws Exception {
        String phone = "12912340003";
        type(phone, "");
        String label = codeButton().getText().toString();
        codeButton().performClick();
        waitForDialog(activity.getString(R.string.login_phone_error));
        assertEquals(label, codeButton().getText().toString());
        // A null last code shows that no code was ever requested for this number.
        assertNull(server.lastCode(phone));
    }
}
