/*
 * Tests the settings screens: the setup list's four rows and the screens they start, and the
 * account page with log-out. It also tests the upgrade check against the version file and APK
 * under stubs/server/www/upgrade. The upgrade tests either get a newer APK offered and downloaded
 * into the cache directory, or, with the app's version code set equal to the file's, get the
 * latest-version dialog.
 */
package com.talnovex.tqny;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.tqny.Setup.AboutUsActivity;
import com.talnovex.tqny.Setup.AccountActivity;
import com.talnovex.tqny.Setup.PrivateActivity;
import com.talnovex.tqny.Setup.SetupActivity;
import com.talnovex.tqny.Setup.UpgradeActivity;
import com.talnovex.tqny.Tools.DataDeal.PopData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupTest extends ServerTestBase {

    @Test
    public void rowsOpenTheirScreensAndAboutAndTermsShowTheirText() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ListView list = setup.findViewById(R.id.list_setup);
        Class<?>[] screens = {AccountActivity.class, UpgradeActivity.class, AboutUsActivity.class, PrivateActivity.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // getNextStartedActivity consumes the intent each click started, so every iteration
            // reads only its own row's intent.
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        }
        assertPage(AboutUsActivity.class, R.string.about_us_content);
        assertPage(PrivateActivity.class, R.string.private_content);
    }

    private void assertPage(Class<? extends Activity> page, int text) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void logOutClearsUserClosesMainScreenAndOpensLogIn() throws Exception {
        storeUser("13912340021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView rows = account.findViewById(R.id.list_account);
        // Rows come from the user storeUser saved: the phone, and "中国" for the stored country code
        // "86".
        assertEquals("13912340021", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("CONTENT"));
        assertEquals("中国", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("CONTENT"));
        account.findViewById(R.id.btn_exit).performClick();
        // Log-out must empty USER_INFO_ARRAY, finish both MainActivity and the account screen, and
        // start LogInActivity.
        assertTrue(new PopData().popStringList(account, "USER_INFO_ARRAY").isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(account.isFinishing());
        assertEquals(LogInActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    private UpgradeActivity check() {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        activity.findViewById(R.id.btn_check_upgrade).performClick();
        return activity;
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // The write-storage permission is granted before the check starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpgradeActivity activity = check();
        assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.txt_version_name)).getText().toString());
        Dialog offer = waitForDialog(activity.getString(R.string.upgrade_version));
        assertTrue(holdsText(offer.getWindow().getDecorView(), "1.1版"));
        offer.findViewById(R.id.btn_dialog_update).performClick();
        // The download finishes asynchronously, so the test waits until an activity has been
        // started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file written to the cache directory must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/upgrade/tqny.apk")),
                Files.readAllBytes(new File(activity.getCacheDir(), "tqny.apk").toPath()));
    }

    @Test
    public void sameVersionCodeIsTheLatest() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The (?s) flag lets . span newlines, so the whole file reduces to the digits after
        // <version_code>; for example, "<version_code>\n 3" yields 3. The app's version code is
        // set to that number.
        info.versionCode = Integer.parseInt(new String(Files.readAllBytes(Paths.get("stubs/server/www/upgrade/version.xml")))
                .replaceAll("(?s).*<version_code>\\s*(\\d+).*", "$1"));
        UpgradeActivity activity = check();
        waitForDialog(activity.getString(R.string.upgrade_latest_version));
    }
}
