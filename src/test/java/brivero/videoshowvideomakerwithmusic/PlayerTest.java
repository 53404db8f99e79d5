/*
 * Tests both video players and the list of creations, using a copy of a template video in the
 * creations folder. setUp copies it as Video_1.mp4 before each test. creation() adds more copies
 * with shifted modification times. player() opens either player on Video_1 with fromCreation set.
 * exitAsksForRating builds a new player on each call, so the exit count that decides the rating
 * dialog must be kept outside each activity.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Both players, their rating dialog on exit, and the list of creations.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File video;
    /**
     * The player opened by the latest exitAsksForRating call, kept so a test can reach its dialog
     * and the intents it started.
     */
    private Activity player;

    @Before
    public void setUp() throws Exception {
        new BRIVERO_FileUtils(app);
        // Must run before creation(), since Files.copy does not create the target folder.
        BRIVERO_FileUtils.createFoldersifNotExist();
        BRIVERO_Helper.getheightandwidth(app);
        video = creation("Video_1.mp4", 0);
    }

    /**
     * age is subtracted from the current time, so a negative age dates the file ahead: -60_000
     * makes it a minute newer than age 0. Files.copy throws if the name already exists, so each
     * name is used once per test.
     */
    private File creation(String name, long age) throws Exception {
        File file = new File(BRIVERO_FileUtils.mycreation, name);
        Files.copy(new File("stubs/server/Jake_Video_New/Happy_Birthday.mp4").toPath(), file.toPath());
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    private <T extends Activity> T player(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("path", video.getPath()).putExtra("fromCreation", true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void playAndPauseSwapTheirIcon() {
        Activity player = player(BRIVERO_VideoPlayerActivity.class);
        ImageView button = player.findViewById(R.id.play_pause);
        VideoView videoView = player.findViewById(R.id.video_view);
        // The first click starts playback, and getCreatedFromResId shows which drawable the icon
        // was loaded from.
        button.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingAPlayerStopsItsProgressPolling() {
        Intent intent = new Intent(app, BRIVERO_VideoPlayerActivity.class).putExtra("path", video.getPath());
        // Takes the player through pause, stop and destroy, then checks that no progress callback
        // is still queued on its handler.
        BRIVERO_VideoPlayerActivity player = Robolectric.buildActivity(BRIVERO_VideoPlayerActivity.class, intent)
                .setup().pause().stop().destroy().get();
        assertFalse(player.seekBarHandler.hasCallbacks(player.seekBarRunnable));
        intent.setClass(app, BRIVERO_Creation_VideoPlayerActivity.class);
        BRIVERO_Creation_VideoPlayerActivity creation = Robolectric.buildActivity(BRIVERO_Creation_VideoPlayerActivity.class, intent)
                .setup().pause().stop().destroy().get();
        assertFalse(creation.seekBarHandler.hasCallbacks(creation.seekBarRunnable));
    }

    @Test
    public void deleteRemovesTheVideoAndCloses() {
        Activity player = player(BRIVERO_Creation_VideoPlayerActivity.class);
        TestSupport.tap(player, R.string.delete);
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareHandsTheVideoOnThroughTheFileProvider() throws Exception {
        Activity player = player(BRIVERO_VideoPlayerActivity.class);
        // The share must go out as a chooser around ACTION_SEND with a content URI under the
        // package's own authority and a read grant. Reading that URI through the resolver must
        // give back the video's exact bytes.
        TestSupport.tap(player, R.string.share);
        Intent chooser = TestSupport.nextStarted(player);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName(), uri.getAuthority());
        try (InputStream shared = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), shared.readAllBytes());
        }
    }

    /** Leaves a new player; true when the rating dialog came up instead of the home screen. */
    private boolean exitAsksForRating() {
        player = player(BRIVERO_VideoPlayerActivity.class);
        // getLatestDialog can still return an older dialog, so only a different dialog that is
        // showing counts as the rating prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.tap(player, R.string.back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != before && dialog.isShowing()) {
            // While the prompt is up, leaving must not have started any screen yet.
            assertNull(TestSupport.nextStarted(player));
            return true;
        }
        // Without a prompt, the player must have started the home screen and be finishing.
        TestSupport.started(player, BRIVERO_MainActivity.class);
        assertTrue(player.isFinishing());
        return false;
    }

    @Test
    public void theRatingDialogComesOnEveryThirdExit() {
        // Exits 1 and 4 prompt, while 2 and 3 do not: a prompt on every third exit, counting from
        // the first.
        assertTrue("first exit", exitAsksForRating());
        assertFalse(exitAsksForRating());
        assertFalse(exitAsksForRating());
        assertTrue("fourth exit", exitAsksForRating());
    }

    @Test
    public void afterAHighRatingExitsGoStraightHome() {
        assertTrue(exitAsksForRating());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star5).performClick();
        // Five stars and then rate now must open the store page for this package.
        dialog.findViewById(R.id.ratenow).performClick();
        Intent store = TestSupport.nextStarted(player);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The next three exits would include the fourth, which prompts otherwise, so no prompt
        // here shows the high rating stopped them.
        for (int exit = 0; exit < 3; exit++) {
            assertFalse(exitAsksForRating());
        }
    }

    @Test
    public void theCreationPlayerReturnsToTheList() {
        // Writes rate = 1 to MyPrefs with commit(), which writes before returning, so the value is
        // in place before the player reads it; back is then expected to open the list directly.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("rate", 1).commit();
        Activity player = player(BRIVERO_Creation_VideoPlayerActivity.class);
        TestSupport.tap(player, R.string.back);
        TestSupport.started(player, BRIVERO_MyCreationActivity.class);
        assertTrue(player.isFinishing());
    }

    @Test
    public void myCreationsSaysWhenThereIsNoVideo() {
        // With Video_1 gone, the empty message must show and the adapter must have no items.
        video.delete();
        Activity list = Robolectric.buildActivity(BRIVERO_MyCreationActivity.class).setup().get();
        assertTrue(list.findViewById(R.id.no_creation).isShown());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.creation_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void myCreationsListsTheVideosNewestFirstAndATapPlaysOne() throws Exception {
        // Video_3 is dated a minute ahead and Video_2 a minute back, so newest first gives 3, 1,
        // 2.
        creation("Video_3.mp4", -60_000);
        creation("Video_2.mp4", 60_000);
        Activity list = Robolectric.buildActivity(BRIVERO_MyCreationActivity.class).setup().get();
        assertFalse(list.findViewById(R.id.no_creation).isShown());
        // Names are read from the laid-out children, so all three rows must be bound.
        RecyclerView videos = TestSupport.layout(list.findViewById(R.id.creation_recycler));
        assertEquals(3, videos.getAdapter().getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) videos.getChildAt(i).findViewById(R.id.video_name)).getText().toString();
        }
        assertArrayEquals(new String[]{"Video_3.mp4", "Video_1.mp4", "Video_2.mp4"}, names);

        // Child 1 is Video_1, so the tap must play the file that setUp copied.
        videos.getChildAt(1).findViewById(R.id.video_item_parent).performClick();
        Intent play = TestSupport.started(list, BRIVERO_Creation_VideoPlayerActivity.class);
        assertEquals(video.getPath(), play.getStringExtra("path"));
    }
}
