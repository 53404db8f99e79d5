// Stand-in for Android's media store, which Robolectric lacks: a content provider for the authority
// "media" that answers image queries from the image files really found under external storage.
// The start and the tests register it with Robolectric.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Supports the selection "bucket_id =?" and the order "date_added DESC"; the columns are
     * _data, bucket_id, bucket_display_name and date_added.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike Android's media store, which answers from its indexed database, each query here
        // rescans all of external storage, so a photo written a moment ago shows up at once; only
        // .jpg, .jpeg and .png names count, and the uri is ignored.
        List<File> images = new ArrayList<>();
        findImages(Environment.getExternalStorageDirectory(), images);
        if (sortOrder != null && sortOrder.startsWith(MediaStore.Images.Media.DATE_ADDED)) {
            final boolean descending = sortOrder.endsWith("DESC");
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int order = Long.compare(a.lastModified(), b.lastModified());
                    return descending ? -order : order;
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File image : images) {
            String bucketId = bucketId(image);
            // Any non-null selection is taken as a bucket match on the first argument, whatever
            // its text says.
            if (selection != null && !bucketId.equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(image, bucketId, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(File image, String bucketId, String column) {
        switch (column) {
            case MediaStore.Images.Media.DATA:
                return image.getAbsolutePath();
            case MediaStore.Images.Media.BUCKET_ID:
                return bucketId;
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return image.getParentFile().getName();
            case MediaStore.Images.Media.DATE_ADDED:
                // Android gives the time the file entered the media store; here it is the file's
                // modification time in seconds.
                return image.lastModified() / 1000;
            default:
                throw new IllegalArgumentException("Unknown column " + column);
        }
    }

    // As on Android, a folder's bucket id is the hash of its lower-cased path.
    private static String bucketId(File image) {
        return String.valueOf(image.getParentFile().getAbsolutePath().toLowerCase().hashCode());
    }

    private static void findImages(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's media provider accepts writes, while this one throws on insert, delete and
        // update.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
