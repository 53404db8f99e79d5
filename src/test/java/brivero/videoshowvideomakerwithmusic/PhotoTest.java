/*
 * Drives a template's photo flow on Robolectric, from the slots through the gallery pick and the
 * crop. slots() opens the slot screen for a template whose two slots the tests fill. gallery()
 * builds the picker from the intent another screen started and waits for its lists. Robolectric
 * does not pass one activity's result to another, so the tests hand each result on themselves with
 * callOnActivityResult or receiveResult. The pick and the filled slots are read from static fields
 * of BRIVERO_ImageFolderAdapter, so that state carries from one step of a test to the next.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFolderAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo slots, the gallery pick and the crop, and the chain that brings the cropped photo back
 * into the slot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's external storage root; the gallery test's folder and image counts assume only
     * the photos written here.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Registers MediaProvider under the "media" authority so that content queries from the
        // gallery reach a working provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Built only for its effect with the application context; the tests then read static paths
        // such as tempfiles from the class.
        new BRIVERO_FileUtils(app);
        BRIVERO_Helper.getheightandwidth(app);
    }

    /**
     * The template's video path goes in as videoPath, and the render screen must receive it back
     * unchanged as assets.
     */
    private BRIVERO_ImageChooserActivity slots() {
        Intent intent = new Intent(app, BRIVERO_ImageChooserActivity.class)
                .putExtra("videoFile", TestSupport.template("Happy_Birthday"))
                .putExtra("videoPath", "/templates/Happy Birthday.mp4");
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        return Robolectric.buildActivity(BRIVERO_ImageChooserActivity.class, intent).setup().get();
    }

    @Test
    public void doneNeedsEverySlotFilledThenOpensTheRender() {
        BRIVERO_ImageChooserActivity chooser = slots();
        // Fills slot 0 directly with a result, skipping the picker; slot 1 is still empty, so done
        // must refuse with a toast.
        shadowOf(chooser).callOnActivityResult(BRIVERO_ImageChooserActivity.IMAGESELECTREQUESTCODE, Activity.RESULT_OK,
                new Intent().putExtra("position", 0).putExtra("path", "/photos/a.jpg"));
        chooser.findViewById(R.id.ivoption).performClick();
        assertEquals("please select Images first ", ShadowToast.getTextOfLatestToast());

        // Filling slot 1 completes both slots, so the next click on done starts the render.
        shadowOf(chooser).callOnActivityResult(BRIVERO_ImageChooserActivity.IMAGESELECTREQUESTCODE, Activity.RESULT_OK,
                new Intent().putExtra("position", 1).putExtra("path", "/photos/b.jpg"));
        chooser.findViewById(R.id.ivoption).performClick();
        Intent render = TestSupport.started(chooser, BRIVERO_VideoCreationActivity.class);
        assertEquals("/templates/Happy Birthday.mp4", render.getStringExtra("assets"));
        assertTrue(render.getSerializableExtra("videoFile") != null);
    }

    /**
     * Builds the picker from the intent that the given screen started toward it. It waits for the
     * image list to get an adapter, since the list fills asynchronously. It then lays out both
     * lists so their children exist to be clicked.
     */
    private BRIVERO_ImageSelectionActivity gallery(Activity from) {
        BRIVERO_ImageSelectionActivity gallery = (BRIVERO_ImageSelectionActivity) Robolectric
                .buildActivity(BRIVERO_ImageSelectionActivity.class, TestSupport.started(from, BRIVERO_ImageSelectionActivity.class))
                .setup().get();
        RecyclerView images = gallery.findViewById(R.id.file_selection_recycler);
        TestSupport.waitFor("the gallery", () -> images.getAdapter() != null);
        TestSupport.layout(gallery.findViewById(R.id.folder_selection_recycler));
        TestSupport.layout(images);
        return gallery;
    }

    @Test
    public void aPhotoPickedInTheGalleryAndCroppedFillsTheTappedSlot() throws Exception {
        File first = TestSupport.photo(new File(storage, "DCIM/Camera/first.jpg"), 64, 48, Color.RED);
        // newest is dated 60_000 ms, a minute, after first, so it must sort first in the camera
        // folder and be child 0 of the image list.
        File newest = TestSupport.photo(new File(storage, "DCIM/Camera/newest.jpg"), 64, 48, Color.BLUE);
        newest.setLastModified(first.lastModified() + 60_000);
        // A photo in a second folder makes two folders, while the camera folder shown by default
        // holds two images.
        TestSupport.photo(new File(storage, "Pictures/Holiday/beach.jpg"), 48, 64, Color.GREEN);

        BRIVERO_ImageChooserActivity chooser = slots();
        RecyclerView slotList = TestSupport.layout(chooser.findViewById(R.id.image_recycler));
        // Taps slot 1's picture, which starts the picker for that slot; the final check shows the
        // cropped result lands in slot 1.
        slotList.getChildAt(1).findViewById(R.id.selected_image).performClick();
        BRIVERO_ImageSelectionActivity gallery = gallery(chooser);

        RecyclerView folders = gallery.findViewById(R.id.folder_selection_recycler);
        assertEquals(2, folders.getAdapter().getItemCount());
        RecyclerView images = gallery.findViewById(R.id.file_selection_recycler);
        assertEquals(2, images.getAdapter().getItemCount());

        // With no image picked yet, done only shows a toast and starts nothing.
        gallery.findViewById(R.id.ivoption).performClick();
        assertEquals("Please select atleast one image", ShadowToast.getTextOfLatestToast());

        // Tapping the first thumbnail stores its path in the adapter's static selectedimagepath.
        images.getChildAt(0).findViewById(R.id.selection_parent).performClick();
        assertEquals(newest.getPath(), BRIVERO_ImageFolderAdapter.selectedimagepath);
        gallery.findViewById(R.id.ivoption).performClick();
        Intent cropIntent = TestSupport.started(gallery, BRIVERO_CropActivity.class);
        assertEquals(newest.getPath(), cropIntent.getStringExtra("path"));

        // The crop is built from the intent the gallery started, so it gets the picked path as its
        // input.
        Activity crop = Robolectric.buildActivity(BRIVERO_CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.ivoption).performClick();
        ShadowActivity cropped = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        String croppedPath = cropped.getResultIntent().getStringExtra("path");
        // The cropped picture is written under tempfiles, not over the original photo.
        assertTrue(croppedPath.startsWith(BRIVERO_FileUtils.tempfiles));

        // Relays the crop result to the gallery, which must then finish. The gallery's own result
        // goes on to the slot screen under a picker intent, and the slot screen takes it as the
        // answer for slot 1.
        shadowOf(gallery).receiveResult(cropIntent, Activity.RESULT_OK, cropped.getResultIntent());
        assertTrue(gallery.isFinishing());
        shadowOf(chooser).receiveResult(new Intent(app, BRIVERO_ImageSelectionActivity.class),
                shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // An unfilled slot holds the empty string, not null.
        assertEquals("", BRIVERO_ImageFolderAdapter.selectedimages.get(0));
        assertEquals(croppedPath, BRIVERO_ImageFolderAdapter.selectedimages.get(1));
    }

    @Test
    public void aSecondTapOnThePickedImageClearsThePick() throws Exception {
        TestSupport.photo(new File(storage, "DCIM/Camera/only.jpg"), 64, 48, Color.RED);
        BRIVERO_ImageChooserActivity chooser = slots();
        // Opens the picker for slot 0 without laying out or clicking the slot list.
        chooser.onImageclick(0);
        RecyclerView images = gallery(chooser).findViewById(R.id.file_selection_recycler);
        View image = images.getChildAt(0).findViewById(R.id.selection_parent);
        image.performClick();
        assertTrue(BRIVERO_ImageFolderAdapter.selectedimagepath.endsWith("only.jpg"));
        // A second tap on the same thumbnail resets the pick to the empty string.
        image.performClick();
        assertEquals("", BRIVERO_ImageFolderAdapter.selectedimagepath);
    }

    /**
     * Sends one down, one move and one up event with the same time stamp. The single move jumps
     * straight to the end point, so the view sees one large step rather than a glide.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theCropSavesTheFramedPartOfThePicture() throws Exception {
        // Quarters of a 400x200 picture: red, green on top; blue, yellow below.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 400; x++) {
                // (y / 100) * 2 + x / 200 picks the quarter; for example x=250, y=150 gives 1*2 +
                // 1 = 3, which is yellow.
                picture.setPixel(x, y, colours[(y / 100) * 2 + x / 200]);
            }
        }
        File file = new File(storage, "Pictures/quarters.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity crop = Robolectric.buildActivity(BRIVERO_CropActivity.class,
                new Intent(app, BRIVERO_CropActivity.class).putExtra("path", file.getPath())).setup().get();
        // The first child of crop_container is the view that takes the drags.
        View frame = ((ViewGroup) crop.findViewById(R.id.crop_container)).getChildAt(0);
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // The frame starts as the middle half of the picture; moved as far as it goes right and down
        // it covers the lower right quarter, then its corner is dragged half its size back.
        drag(frame, x, y, x + 5000, y + 5000);
        // The picture is fitted by the tighter of the two ratios; for example, a 1080x1500 view
        // gives min(2.7, 7.5) = 2.7 screen pixels per picture pixel.
        float scale = Math.min(frame.getWidth() / 400f, frame.getHeight() / 200f);
        // The picture's bottom-right corner on screen, taking the picture as centred: half of
        // 400x200, scaled, out from the view's centre. After the first drag, the frame's corner
        // sits there too.
        float cornerX = frame.getWidth() / 2f + 200 * scale, cornerY = frame.getHeight() / 2f + 100 * scale;
        // Starting one pixel inside keeps the touch within the frame's corner. Pulling back 100x50
        // picture pixels turns the 200x100 frame at (200,100) into a 100x50 frame ending at
        // (300,150), wholly in the yellow quarter.
        drag(frame, cornerX - 1, cornerY - 1, cornerX - 1 - 100 * scale, cornerY - 1 - 50 * scale);
        crop.findViewById(R.id.ivoption).performClick();

        Bitmap saved = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("path"));
        // The tolerance of 1 absorbs rounding between screen and picture pixels.
        assertEquals(100, saved.getWidth(), 1);
        assertEquals(50, saved.getHeight(), 1);
        int pixel = saved.getPixel(50, 25);
        // Saved colours need not be exact, so yellow is checked by channel thresholds: high red
        // and green, low blue.
        assertTrue("not yellow: " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 60);
    }
}
