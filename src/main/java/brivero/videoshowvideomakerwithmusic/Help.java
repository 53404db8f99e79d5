package brivero.videoshowvideomakerwithmusic;

import android.app.Activity;
import android.view.WindowManager;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

/**
 * The splash and rating screens' name for BRIVERO_Helper's scaling; width and height are its
 * fields.
 */
public class Help extends BRIVERO_Helper {

    /**
     * Sets the fullscreen flag on the given activity's window, hiding the status bar.
     */
    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
