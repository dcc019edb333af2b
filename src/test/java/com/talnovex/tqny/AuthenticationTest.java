/*
 * Checks the real-name screen against the server. A valid name and id number are confirmed and
 * stored both on the device and on the server. A short id, an empty name or a wrong check
 * character instead get a dialog, and the user stays unauthenticated. Each test registers a fresh
 * user with storeUser and fills the form through submit. It then waits on the view state or a
 * dialog before reading the stored USER_INFO_ARRAY list and the server's AUTH reply.
 */
package com.talnovex.tqny;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.talnovex.tqny.Authentication.Authentication;
import com.talnovex.tqny.Tools.DataDeal.PopData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuthenticationTest extends ServerTestBase {

    /** A GB 11643 id number: 17 digits and the check character they give; digit 17 odd means male. */
    private static String idNumber(String first17) {
        // Each of the 17 digits is multiplied by its weight, and the sum mod 11 indexes the
        // character table in the return line. For 11010519491231002 the sum is 167, the remainder
        // is 2, and the character is X.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * Builds a fresh screen on every call, so each submission starts from an empty form and the
     * buttons checked afterwards belong to that screen.
     */
    private Authentication submit(String name, String id) {
        Authentication activity = Robolectric.buildActivity(Authentication.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_id)).setText(id);
        activity.findViewById(R.id.btn_go_auth).performClick();
        return activity;
    }

    @Test
    public void newUserPassesIdentityCheck() throws Exception {
        String uniqueId = storeUser("13912347101");
        String id = idNumber("11010519491231002");
        Authentication activity = submit("李四", id);
        waitUntil(() -> activity.findViewById(R.id.img_tick).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_go_auth).getVisibility());
        // Digit 17 of the generated id is 2, which is even, so the stored sex is the female value;
        // the address is the unknown value because the server held none.
        assertEquals(Arrays.asList(uniqueId, "86", "13912347101", "李四", "女", id, "未知"),
                new PopData().popStringList(activity, "USER_INFO_ARRAY"));
        JSONObject auth = post("flag", "AUTH", "unique_id", uniqueId);
        assertEquals("TRUE", auth.getString("isauth"));
        assertEquals("李四", auth.getString("name"));
        assertEquals(id, auth.getString("id_card_num"));
    }

    @Test
    public void storedIdentityIsTakenFromServer() throws Exception {
        String uniqueId = storeUser("13912347102");
        String id = idNumber("11010519800101001");
        // The server already holds name, sex, id and address for this user, and the device list
        // takes sex and address from that record.
        post("flag", "UPDATE_USER", "unique_id", uniqueId, "name", "赵六", "sex", "男", "id_card_num", id, "address", "北京");
        Authentication activity = submit("赵六", id);
        waitUntil(() -> activity.findViewById(R.id.img_tick).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(uniqueId, "86", "13912347102", "赵六", "男", id, "北京"),
                new PopData().popStringList(activity, "USER_INFO_ARRAY"));
    }

    @Test
    public void shortIdOrEmptyNameIsRefused() throws Exception {
        String uniqueId = storeUser("13912347103");
        String id = idNumber("11010519491231002");
        // There are two bad inputs: the id with its first character dropped, leaving 17
        // characters, and an empty name with the valid id.
        for (String[] input : new String[][]{{"李四", id.substring(1)}, {"", id}}) {
            Authentication activity = submit(input[0], input[1]);
            waitForDialog(activity.getString(R.string.auth_input_error)).findViewById(R.id.btn_confirm).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_go_auth).getVisibility());
            // Only the three entries written when the user was stored remain, so no identity
            // fields were appended.
            assertEquals(3, new PopData().popStringList(activity, "USER_INFO_ARRAY").size());
        }
        assertEquals("FALSE", post("flag", "AUTH", "unique_id", uniqueId).getString("isauth"));
    }

    /** A check character that does not fit fails the identity check: the wait ends in a failure dialog, nothing is stored. */
    @Test
    public void failedIdentityCheckIsShownAndNothingStored() throws Exception {
        String uniqueId = storeUser("13912347104");
        String id = idNumber("11010519491231002");
        // The valid id ends in X, so its last character becomes 0; the first 17 digits stay, and
        // only the check character is wrong.
        Authentication activity = submit("李四", id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        waitForDialog(activity.getString(R.string.auth_check_fail)).findViewById(R.id.btn_confirm).performClick();
        // Once the failure dialog is confirmed, none of the dialogs shown during the test may
        // still be open.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_go_auth).getVisibility());
        assertEquals(3, new PopData().popStringList(activity, "USER_INFO_ARRAY").size());
        assertEquals("FALSE", post("flag", "AUTH", "unique_id", uniqueId).getString("isauth"));
    }
}
