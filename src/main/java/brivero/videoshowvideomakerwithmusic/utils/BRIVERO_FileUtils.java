package brivero.videoshowvideomakerwithmusic.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on external storage: tempfiles for downloaded templates and cropped photos,
 * mycreation for finished videos.
 */
public class BRIVERO_FileUtils {

    public static String tempfiles;
    public static String mycreation;

    /**
     * Sets the shared static paths; tempfiles and mycreation stay null until this has run once.
     */
    public BRIVERO_FileUtils(Context context) {
        File root = context.getExternalFilesDir(null);
        tempfiles = new File(root, "temp").getAbsolutePath();
        mycreation = new File(root, "My Creation").getAbsolutePath();
    }

    public static void createFoldersifNotExist() {
        new File(tempfiles).mkdirs();
        new File(mycreation).mkdirs();
    }

    /**
     * Ends with a separator so a file name can be appended directly.
     */
    public static String getTempfiles() {
        return tempfiles + File.separator;
    }
}
