package com.talnovex.tqny;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnovex.tqny.Tools.DataDeal.SaveData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once, at the address the build gives the app, and helps tests wait for its replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String SERVER = System.getProperty("tqny.server");
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's clock, as StartActivity sets it at start; the stand-in keeps the same one
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        if (server == null) {
            server = StubServer.start(URI.create(SERVER).getPort(), null);
        }
    }

    /** Starts the stand-in anew, as after a reset of the server: the users it knew are gone. */
    protected static void resetServer() throws Exception {
        server.stop();
        server = StubServer.start(URI.create(SERVER).getPort(), null);
    }

    /** Sends one JSON request to the stand-in, as the app does, and returns its reply. */
    protected static JSONObject post(Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/gxqn_app/test.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }

    /** Asks the stand-in for the user's list under the flag (the reply's "0"). */
    protected static JSONArray list(String flag, String uniqueId, Object... more) throws Exception {
        Object[] keys = new Object[4 + more.length];
        keys[0] = "flag";
        keys[1] = flag;
        keys[2] = "unique_id";
        keys[3] = uniqueId;
        System.arraycopy(more, 0, keys, 4, more.length);
        return post(keys).getJSONArray("0");
    }

    /** Logs the phone in at the stand-in with the code it printed; returns the user's unique_id. */
    protected static String login(String phone) throws Exception {
        post("flag", "GET_CODE", "phone", phone);
        return post("flag", "LOGIN", "phone", phone, "code", server.lastCode(phone)).getString("unique_id");
    }

    /** Stores the user as the log-in screen does, plus the identity items when given. */
    protected static String storeUser(String phone, String... identity) throws Exception {
        String uniqueId = login(phone);
        ArrayList<String> info = new ArrayList<>(Arrays.asList(uniqueId, "86", phone));
        info.addAll(Arrays.asList(identity));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new SaveData().saveStringList(activity, "USER_INFO_ARRAY", info);
        return uniqueId;
    }

    /** Runs the main looper until the condition holds: replies arrive on background threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a shown dialog that holds the text. */
    protected static Dialog waitForDialog(String text) throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && holdsText(dialog.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
