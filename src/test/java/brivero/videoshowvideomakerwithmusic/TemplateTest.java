/*
 * Checks how templates are listed, previewed and downloaded against the server set in the
 * template_server string. preview() opens the preview for one template name in that folder.
 * Clicking its option button starts the download, and because the download runs in the background,
 * tests wait on the dialog closing or the activity finishing. The last test covers how template
 * URLs are derived and how the template data is read, without any network.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The template list and the template download, against the template server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private String folder;

    @Before
    public void setUp() {
        new BRIVERO_FileUtils(app);
        BRIVERO_Helper.getheightandwidth(app);
        // Base URL of the template folder; the template names are joined to it.
        folder = app.getString(R.string.template_server) + "Jake_Video_New/";
    }

    private Activity preview(String template) {
        Intent intent = new Intent(app, VideoPreviewActivity.class)
                .putExtra("videoFile", new VideoFile(folder + template + ".mp4"));
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void theChooserListsTheServersTemplatesAndATapOpensItsPreview() {
        Activity chooser = Robolectric.buildActivity(BRIVERO_VideoChooserActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.video_recycler);
        TestSupport.waitFor("the template list", () -> list.getAdapter() != null);
        TestSupport.layout(list);
        // Two templates, in server order, titled with their underscores turned into spaces.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Happy Birthday", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
        assertEquals("Summer Memories", ((TextView) list.getChildAt(1).findViewById(R.id.video_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.video_item_parent).performClick();
        VideoFile picked = (VideoFile) TestSupport.started(chooser, VideoPreviewActivity.class).getSerializableExtra("videoFile");
        assertEquals(folder + "Summer_Memories.mp4", picked.getVideoUrl());
    }

    @Test
    public void downloadSavesTheTemplateAndOpensOneSlotPerImage() {
        Activity preview = preview("Summer_Memories");
        preview.findViewById(R.id.ivoption).performClick();
        // The preview finishes only once both downloads are done and the slot screen has started.
        TestSupport.waitFor("the download", preview::isFinishing);

        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress_text);
        assertEquals("100/100", progress.getText().toString());
        // The data and the video are saved under the template's title in tempfiles, and the video
        // keeps the server file's exact length.
        assertTrue(new File(BRIVERO_FileUtils.tempfiles, "Summer Memories.json").isFile());
        File video = new File(BRIVERO_FileUtils.tempfiles, "Summer Memories.mp4");
        assertEquals(new File("stubs/server/Jake_Video_New/Summer_Memories.mp4").length(), video.length());

        Intent slots = TestSupport.started(preview, BRIVERO_ImageChooserActivity.class);
        assertEquals(video.getPath(), slots.getStringExtra("videoPath"));
        Activity chooser = Robolectric.buildActivity(BRIVERO_ImageChooserActivity.class, slots).setup().get();
        RecyclerView images = chooser.findViewById(R.id.image_recycler);
        // This template has three images, so the slot screen shows three slots.
        assertEquals(3, images.getAdapter().getItemCount());
    }

    @Test
    public void backInTheDownloadDialogCancelsAndLeaves() {
        Activity preview = preview("Happy_Birthday");
        preview.findViewById(R.id.ivoption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back goes to the dialog, since it has focus, and must cancel the download and close the
        // preview.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing() && preview.isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesThePreviewOpen() {
        Activity preview = preview("Graduation_Day");
        preview.findViewById(R.id.ivoption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A failed download closes the dialog but leaves the preview open with nothing started.
        TestSupport.waitFor("the failed download", () -> !dialog.isShowing());
        assertEquals("Failed to download video please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(!preview.isFinishing() && TestSupport.nextStarted(preview) == null);
    }

    @Test
    public void aTemplateWhoseDataIsMissingOpensNoChooser() {
        // The server has this video, but no frame/template/Happy_Birthday.json beside it.
        Activity preview = preview("template/Happy_Birthday");
        preview.findViewById(R.id.ivoption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for either outcome, so a wrong path that finishes and moves on fails the checks
        // below instead of timing out.
        TestSupport.waitFor("the downloads", () -> !dialog.isShowing() || preview.isFinishing());
        assertEquals("Failed to download template please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(!preview.isFinishing() && TestSupport.nextStarted(preview) == null);
    }

    @Test
    public void withoutNetworkThePreviewSaysSoAndCloses() {
        // With no active network, the preview must give up as soon as it opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity preview = preview("Happy_Birthday");
        assertEquals("No network available please connect to internet first", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aTemplateUrlGivesItsThumbPreviewJsonAndTitle() throws Exception {
        VideoFile file = new VideoFile("http://server/Jake_Video_New/Happy_Birthday.mp4");
        // The thumbnail, the preview video and the data file sit in thumbs, template and frame
        // beside the video's folder, named after the video.
        assertEquals("http://server/Jake_Video_New/thumbs/Happy_Birthday.png", file.getThumbUrl());
        assertEquals("http://server/Jake_Video_New/template/Happy_Birthday.mp4", file.getPreviewVideoUrl());
        assertEquals("http://server/Jake_Video_New/frame/Happy_Birthday.json", file.getJsonLink());
        assertEquals("Happy Birthday", file.getTitle());

        String json = "{\"images\":[\"{image0}\"],\"command\":[\"-i\",\"{video}\",\"{output}\"]}";
        File encoded = File.createTempFile("template", ".json");
        Files.write(encoded.toPath(), Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        file.parseJsonFile(encoded.getPath());
        // parseJsonFile decodes the Base64 file, so getJsonCommand returns the original text.
        assertEquals(json, file.getJsonCommand());
    }
}
