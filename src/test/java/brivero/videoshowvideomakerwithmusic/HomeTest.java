/*
 * Robolectric tests of the home screen, which is built fresh before each test. They drive the UI
 * with performClick and check what follows through shadows and the TestSupport helpers: permission
 * requests, the next started intent, the latest dialog and the latest toast. The rating tests open
 * the dialog through openRating, which advances the main looper's clock past the dialog's delay
 * before fetching it.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The home screen, its rating dialog, the privacy page and the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private BRIVERO_MainActivity home;

    @Before
    public void openHome() {
        // setup() takes the activity through create, start and resume, so a permission request
        // made at launch is already recorded.
        home = Robolectric.buildActivity(BRIVERO_MainActivity.class).setup().get();
    }

    @Test
    public void createVideoAndMyCreationAskForStorageUntilItIsGranted() {
        // The home screen has asked for storage permission as soon as it opens.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        home.findViewById(R.id.create_video).performClick();
        // Without the grant, Create Video asks again with request code 101 and starts nothing.
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(TestSupport.nextStarted(home));

        // Once storage is granted, the same clicks open the template chooser and My Creation.
        TestSupport.grantStorage();
        home.findViewById(R.id.create_video).performClick();
        TestSupport.started(home, BRIVERO_VideoChooserActivity.class);
        home.findViewById(R.id.my_creation).performClick();
        TestSupport.started(home, BRIVERO_MyCreationActivity.class);
    }

    @Test
    public void privacyShowsThePolicyPageFromTheAssets() {
        home.findViewById(R.id.privacy).performClick();
        Policy policy = TestSupport.open(home, Policy.class).get();
        WebView web = policy.findViewById(R.id.web);
        // The asset URL keeps the space in the file name.
        assertEquals("file:///android_asset/brivero policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backOpensTheExitScreen() {
        home.onBackPressed();
        TestSupport.started(home, ExitActivity.class);
    }

    private Dialog openRating() {
        home.findViewById(R.id.rate_app).performClick();
        // Moves the fake clock on 2.6 seconds so the delayed dialog is already showing when it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean filled(Dialog dialog, int star) {
        ImageView view = dialog.findViewById(star);
        // A star counts as filled when its drawable was created from fill_star.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.fill_star;
    }

    @Test
    public void starsFillUpToTheTappedOne() {
        Dialog dialog = openRating();
        dialog.findViewById(R.id.star4).performClick();
        assertTrue(filled(dialog, R.id.star1) && filled(dialog, R.id.star4));
        assertFalse(filled(dialog, R.id.star5));
        // Tapping star 2 after star 4 must also empty star 3, so a lower tap clears the higher
        // stars.
        dialog.findViewById(R.id.star2).performClick();
        assertTrue(filled(dialog, R.id.star2));
        assertFalse(filled(dialog, R.id.star3));
    }

    @Test
    public void rateNowWithoutStarsAsksForARatingAndStaysOpen() {
        Dialog dialog = openRating();
        dialog.findViewById(R.id.ratenow).performClick();
        // With no star chosen, only a toast appears and the dialog stays open.
        assertEquals("Please choose proper rating before rate now", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rateNowWithFewStarsThanksTheUser() {
        Dialog dialog = openRating();
        // Three stars counts as few: a thank-you toast, the dialog closes and no store page opens.
        dialog.findViewById(R.id.star3).performClick();
        dialog.findViewById(R.id.ratenow).performClick();
        assertEquals("Thank you for your Feedback !", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(TestSupport.nextStarted(home));
    }

    @Test
    public void rateNowWithManyStarsOpensTheStorePage() {
        Dialog dialog = openRating();
        dialog.findViewById(R.id.star5).performClick();
        dialog.findViewById(R.id.ratenow).performClick();
        Intent store = TestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars opens the store's market URI for this app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notNowClosesTheDialog() {
        Dialog dialog = openRating();
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Records whether Yes closed the whole app or only this screen. */
    static class RecordingExit extends ExitActivity {
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            // super is still called, so the activity really finishes and isFinishing can be
            // checked.
            super.finishAffinity();
        }
    }

    @Test
    public void exitYesClosesTheAppAndNoReturnsHome() {
        RecordingExit exit = Robolectric.buildActivity(RecordingExit.class).setup().get();
        exit.findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.closedApp && exit.isFinishing());

        // A new activity is built because the first one has already finished.
        exit = Robolectric.buildActivity(RecordingExit.class).setup().get();
        exit.findViewById(R.id.exit_no).performClick();
        assertTrue(!exit.closedApp && exit.isFinishing());
        // No finishes only the exit screen and starts nothing.
        assertNull(TestSupport.nextStarted(exit));
    }
}
