/*
 * Launches the app from its launcher intent and saves an image of each screen it reaches. The
 * fixed w360dp-h640dp-xxhdpi qualifiers give the saved screens a known size.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on Robolectric, its host here (README: "Start the app"): launches the app from
 * the manifest's launcher intent, lets Splash hand over to the home screen, grants the storage
 * permission when the app asks for it, and saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent names the first activity by class name, so it is loaded by
        // reflection and checked to be an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        ImageView loading = splash.findViewById(R.id.text);
        // The screen is saved only once its loading image has a drawable.
        TestSupport.waitFor("the splash's loading image", () -> loading.getDrawable() != null);
        save(splash, "1-splash");

        Activity home = TestSupport.open(splash, BRIVERO_MainActivity.class).get();
        // Storage is granted only if home asked for a permission; otherwise the last requested
        // permission is null.
        if (shadowOf(home).getLastRequestedPermission() != null) {
            TestSupport.grantStorage();
        }
        save(home, "2-home");
        System.out.println("Started " + home.getClass().getSimpleName() + "; screens saved in target/screens");
    }

    private static void save(Activity activity, String name) throws IOException {
        // The decor view is drawn so the saved image holds the whole window, not only the
        // activity's content.
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out by now, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
