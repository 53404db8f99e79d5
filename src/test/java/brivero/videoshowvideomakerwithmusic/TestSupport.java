package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting on the app's background work, storage permission, and starting
 * the activity that an activity has asked for, the way Android would.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main thread's tasks until the condition holds; background threads go on meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline, since the background work runs on real threads; after 30 seconds
        // the test fails.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs what background threads posted to the main thread, such as their callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays a list out on a 1080x1920 screen, so that its rows are bound. */
    static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs fix the list at 1080x1920 whatever its layout parameters; rows past that
        // height may stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A JPEG photo of one colour, made with native graphics. */
    static File photo(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file must have a parent folder; if mkdirs fails, the stream's constructor throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The template of the server stand-in, as VideoPreviewActivity hands it on once downloaded. */
    static VideoFile template(String name) {
        VideoFile template = new VideoFile("http://server/Jake_Video_New/" + name + ".mp4");
        template.parseJsonFile("stubs/server/Jake_Video_New/frame/" + name + ".json");
        return template;
    }

    /** Taps the button that shows the given word, as the layout binds it. */
    static void tap(Activity activity, int word) {
        ArrayList<View> found = new ArrayList<>();
        // Matching ignores case and finds the word inside longer labels too.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word), View.FIND_VIEWS_WITH_TEXT);
        // None or several matches fail the test.
        assertTrue("no button " + activity.getString(word), found.size() == 1);
        found.get(0).performClick();
    }

    static void grantStorage() {
        // Granted to the application, so later permission checks in any screen pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The next screen that the app started; the system's permission dialogs are passed over. */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The next screen that the app started, which must be the given one. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent intent = nextStarted(activity);
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + screen.getSimpleName(),
                intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Starts the screen that the activity opened last, with that intent. */
    static <T extends Activity> ActivityController<T> open(Activity activity, Class<T> screen) {
        // setup() takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(screen, started(activity, screen)).setup();
    }
}
