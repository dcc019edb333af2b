/*
 * Drives the app under Robolectric from its launch intent, through the start screen, to the log-in
 * screen. It resolves the launcher intent and builds the start activity with it. Then it runs the
 * main looper so pending work can land, clicks the jump button, checks that the click started the
 * log-in screen and builds that screen from the same intent. snap idles once more and renders each
 * activity's window into a PNG.
 */
package com.talnovex.tqny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity against the server stand-in that is already running (README) and leaves a
 * PNG of each screen it reaches under target/tour/. Run it by name: mvn test -Dtest=AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

    @Test
    public void fromLauncherToLogIn() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // A hundred rounds of idling the main looper, each followed by a 10 ms real sleep, give
        // replies about a second to reach the start screen before it is drawn.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        snap(start, "1-start");
        start.findViewById(R.id.btn_jump).performClick();
        // getNextStartedActivity takes the intent the click queued, and the log-in activity is
        // then built from that same intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        snap(Robolectric.buildActivity(LogInActivity.class, next).setup().get(), "2-log-in");
    }

    private static void snap(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/tour");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
