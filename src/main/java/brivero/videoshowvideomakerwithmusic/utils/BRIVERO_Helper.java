/*
 * Static helpers shared by the screens: sizing against the real screen, storage permission checks,
 * a connectivity test, asset copying, recursive delete and the shared template list. Sizing needs
 * getheightandwidth to have run first, because setWidth and setHeight read the static width and
 * height it fills; before that both are 0 and every size comes out 0. copyAssets uses
 * BRIVERO_FileUtils's static folder paths, so that class's constructor must have set them.
 */
package brivero.videoshowvideomakerwithmusic.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shared helpers. Sizes are design pixels of a 1080x1920 screen, scaled to the real one read by
 * getheightandwidth.
 */
public class BRIVERO_Helper {

    /**
     * Screen size in pixels, written by getheightandwidth and read by every scaling call.
     */
    public static int width, height;
    /**
     * The template chooser clears and refills this list after each successful load.
     */
    public static ArrayList<VideoFile> videoList = new ArrayList<>();
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void getheightandwidth(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int setWidth(int w) {
        // Multiplying before dividing keeps precision in int math: 540 design px on a 720-wide
        // screen is 720 * 540 / 1080 = 360, with any remainder truncated.
        return width * w / 1080;
    }

    private static int setHeight(int h) {
        // 960 design px on a 1280-high screen is 1280 * 960 / 1920 = 640.
        return height * h / 1920;
    }

    public static void setSize(View view, int w, int h) {
        setSize(view, w, h, false);
    }

    /**
     * With keepRatio both sides are scaled from the width, so the design's proportions stay.
     */
    public static void setSize(View view, int w, int h, boolean keepRatio) {
        // The view must already have layout params, from inflation or from being added to a
        // parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = setWidth(w);
        // On a 720x1600 screen a 540x540 design box becomes 360x450 without keepRatio and 360x360
        // with it, so a square stays square.
        params.height = keepRatio ? setWidth(h) : setHeight(h);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int l, int t, int r, int b) {
        setMargin(view, l, t, r, b, false);
    }

    public static void setMargin(View view, int l, int t, int r, int b, boolean keepRatio) {
        // The cast requires margin-capable layout params; others throw a ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(setWidth(l), keepRatio ? setWidth(t) : setHeight(t), setWidth(r),
                keepRatio ? setWidth(b) : setHeight(b));
        view.setLayoutParams(params);
    }

    /**
     * True while storage permission is NOT granted.
     */
    public static boolean check_permission(Context context) {
        for (String permission : storagePermissions) {
            // Returns at the first missing permission, so one denied permission is enough for
            // true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void request_permission(Context context, int requestCode) {
        // The context must be an Activity for the cast; the answer comes back to that activity's
        // onRequestPermissionsResult with requestCode.
        ActivityCompat.requestPermissions((Activity) context, storagePermissions, requestCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Copies the named asset into the temp folder under the same name.
     */
    public static void copyAssets(Context context, String filename) {
        new File(BRIVERO_FileUtils.tempfiles).mkdirs();
        try (InputStream in = context.getAssets().open(filename);
             OutputStream out = new FileOutputStream(BRIVERO_FileUtils.getTempfiles() + filename)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // listFiles gives null for a plain file, which goes straight to delete; a folder is
        // emptied depth-first first, because delete fails on a folder that still has children.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
