package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.view.View;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

/**
 * Sizes the rating dialog's views from design pixels of a 1080x1920 screen.
 */
public class ResizeUtils {

    /**
     * Width follows the screen width and height follows the screen height; the screen size is read
     * again on each call.
     */
    public static void SetUILinear(Context context, View view, int width, int height) {
        BRIVERO_Helper.getheightandwidth(context);
        BRIVERO_Helper.setSize(view, width, height);
    }

    /**
     * Keeps the design's proportions, both sides scaled from the screen width.
     */
    public static void SetUILinearVivo(Context context, View view, int width, int height) {
        BRIVERO_Helper.getheightandwidth(context);
        BRIVERO_Helper.setSize(view, width, height, true);
    }
}
