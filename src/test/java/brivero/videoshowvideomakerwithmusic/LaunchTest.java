/*
 * Robolectric tests that the manifest's launcher screen is Splash and that it starts
 * BRIVERO_MainActivity and finishes, both online and offline. launch resolves the launcher intent
 * through the package manager, so the tests follow the manifest rather than naming the class.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named by the launcher component is loaded by reflection and started with the
        // launcher intent itself.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    @Test
    public void onlineTheSplashHandsOverToHomeOnceTheAdFails() throws Exception {
        Activity splash = launch();
        assertEquals(Splash.class, splash.getClass());
        // Running queued main-thread work, without moving the clock, is enough for the online
        // handover.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.started(splash, BRIVERO_MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheSplashHandsOverToHomeAfterThreeSeconds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = launch();
        // Nothing has started at 2.9 seconds and home has started by 3.0, which pins the offline
        // delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(TestSupport.nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.started(splash, BRIVERO_MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}
