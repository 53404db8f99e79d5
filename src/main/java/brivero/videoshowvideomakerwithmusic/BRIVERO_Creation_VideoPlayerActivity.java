/*
 * Plays one video file named by the "path" intent extra, with a fading play/pause button and a
 * time bar refreshed from the VideoView, and lets the user delete or share that file. onCreate
 * loads an interstitial ad, opens the "MyPrefs" preferences, binds the views and then calls init,
 * which starts playback setup and the background temp-file cleanup. Leaving through back reads and
 * updates the "yes" flag and the "rate" exit counter in those preferences to decide whether to
 * show a star-rating dialog. Every exit path ends by opening BRIVERO_MyCreationActivity, after the
 * interstitial closes if one is loaded or straight away if not.
 */
package brivero.videoshowvideomakerwithmusic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;

public class BRIVERO_Creation_VideoPlayerActivity extends AppCompatActivity {

    SeekBar progressbar;
    TextView startValue, endValue;
    ConstraintLayout seekbar_container;
    ImageView playpause;
    VideoView videoView;
    String videoPath = "";
    boolean fromCreation = false;
    /**
     * Carries only the delayed fade-out of the controls, so playpause can cancel it by clearing
     * every callback on this handler.
     */
    Handler handler = new Handler();
    /**
     * Fades the play button and time bar to transparent over 200 ms; it is posted 2 s after
     * playback starts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playpause.animate().alpha(0f).setDuration(200);
            seekbar_container.animate().alpha(0f).setDuration(200);
        }
    };

    File file;
    Handler seekBarHandler = new Handler();
    /**
     * This runnable reposts itself every 100 ms until the activity is destroyed, keeping the bar
     * and labels in step with playback.
     */
    Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            progressbar.setProgress(videoView.getCurrentPosition());
            progressbar.setMax(videoView.getDuration());
            // Minutes and seconds, each two digits, so 7500 ms shows "00:07" and 75000 ms "01:15".
            endValue.setText(String.format("%02d:%02d", videoView.getDuration() / 60000, videoView.getDuration() / 1000 % 60));
            startValue.setText(String.format("%02d:%02d", videoView.getCurrentPosition() / 60000, videoView.getCurrentPosition() / 1000 % 60));

            seekBarHandler.postDelayed(this, 100);
        }
    };
    boolean isFromlist = false;
    /**
     * Position in ms used by onResume to seek; it starts at 10 and onPause never stores less than
     * 10.
     */
    int resumePosition = 10;
    Context context;
    boolean isPlay = false;
    /**
     * Set by any star tap; Rate now refuses to submit until it is true.
     */
    boolean isRated = false;
    /**
     * Holds the zero-based index of the last tapped star, 0 to 4, not a count of stars.
     */
    int totalRatings = 0;
    boolean hasRated = false;
    InterstitialAd interstitialAd;
    ImageView star1, star2, star3, star4, star5;
    /**
     * Filled in star1 to star5 order by Continue, so list index matches the index passed to
     * updateRatings.
     */
    ArrayList<ImageView> ratingStars = new ArrayList<>();
    Dialog pwindow;
    SharedPreferences sharedpreferences;
    /**
     * Shared editor for "yes" (user already sent to the store) and "rate" (exit counter driving
     * the dialog).
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_video_player);
        loadInterstitial();
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Set before init runs, because init's failure toast uses this context.
        context = BRIVERO_Creation_VideoPlayerActivity.this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressbar = findViewById(R.id.video_seek_bar);
        startValue = findViewById(R.id.startTime);
        endValue = findViewById(R.id.endTime);
        seekbar_container = findViewById(R.id.seekbar_container);
        playpause = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);

        // Must follow the findViewById calls above, since init and setSize use those fields.
        init();
        setSize();
    }

    private void setSize() {
        // Sizes are passed as given to BRIVERO_Helper.setSize, which scales the views.
        BRIVERO_Helper.setSize(playpause, 140, 140);
        BRIVERO_Helper.setSize(seekbar_container, 1080, 250);

    }

    private void init() {
        // Deletes the temp-file directory on a background thread each time the player opens.
        new clearcache().execute();
        videoPath = getIntent().getStringExtra("path");
        // Without a path there is nothing to play, so the activity shows a toast and closes.
        if (videoPath != null) {

            fromCreation = getIntent().getBooleanExtra("fromCreation", false);
            file = new File(videoPath);
            videoView.setVideoPath(videoPath);

            // This first maximum may not match the real length yet; seekBarRunnable resets max and
            // labels every 100 ms.
            progressbar.setMax(videoView.getDuration());
            // Starts the self-reposting update loop, which runs until onDestroy removes it.
            seekBarHandler.postDelayed(seekBarRunnable, 100);

            // At the end of playback the play icon is restored and made fully visible so the user
            // can replay.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playpause.setImageResource(R.drawable.play);
                    playpause.animate().alpha(1f).setDuration(200);
                }
            });

            startValue.setText("00:00");
            // Provisional end label; the update loop replaces it with the mm:ss form within about
            // 100 ms.
            endValue.setText("00:" + videoView.getDuration() / 1000);

        } else {
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeking to 10 ms, or back to where playback was paused, makes the view draw a frame
        // instead of staying black while paused, including after returning from sharing.
        videoView.seekTo(resumePosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the resume point at or above 10 ms; a position of 0 is stored as 10.
        resumePosition = Math.max(10, videoView.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms loop so it no longer touches this activity's views after destruction.
        seekBarHandler.removeCallbacks(seekBarRunnable);
    }

    public void playpause(View view) {
        // Pausing cancels any pending fade-out and brings the controls back to full opacity so
        // they stay visible while paused.
        if (videoView.isPlaying()) {
            handler.removeCallbacksAndMessages(null);
            seekbar_container.animate().alpha(1f).setDuration(200);
            playpause.animate().alpha(1f).setDuration(200);
            videoView.pause();
            playpause.setImageResource(R.drawable.play);

        } else {
            // Starting playback schedules the controls to fade 2 s later; a pause before then
            // cancels it.
            handler.postDelayed(runnable, 2000);
            playpause.setImageResource(R.drawable.pause);
            videoView.start();
        }
    }

    public void deleteVideo(View view) {
        videoView.pause();
        // If the file is already gone nothing happens: no toast and the activity stays open.
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(context, file.getName() + " is deleted", Toast.LENGTH_LONG).show();
                // After a successful delete the player closes, since the file it shows no longer
                // exists.
                finish();
            } else {
                Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareVideo(View view) {
        videoView.pause();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The FileProvider authority is the package name, so a provider with that authority must
        // cover this file's path or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        shareIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // MIME type is guessed from the file extension and is null when the extension is unknown.
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Does not call super; every branch instead ends by starting BRIVERO_MyCreationActivity and
     * finishing this one.
     */
    @Override
    public void onBackPressed() {
        videoView.pause();
        // Undoes the keep-screen-on flag set in onCreate before leaving.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if (!sharedpreferences.getBoolean("yes", false)) {
            // "rate" counts exits; with 0, 3, 6 the dialog opens, with 1, 2, 4 the ad or direct
            // navigation runs instead.
            int i = sharedpreferences.getInt("rate", 0);

            // The rating dialog is offered on every third exit until the user has rated
            if (i % 3 == 0) {
                Continue();
                // The counter advances after the dialog is shown, so the next dialog comes three
                // exits later.
                editor.putInt("rate", ++i);
                editor.apply();
                editor.commit();
            } else {

                editor.putInt("rate", ++i);
                editor.apply();
                editor.commit();
                // The listener is set before show so navigation waits until the ad is closed; with
                // no loaded ad the app navigates immediately.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent1 = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                            startActivity(intent1);
                            BRIVERO_Creation_VideoPlayerActivity.this.finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        } else {
            // Once "yes" is true the rating dialog is never offered again; only the ad and
            // navigation remain.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        Intent intent1 = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                        startActivity(intent1);
                        BRIVERO_Creation_VideoPlayerActivity.this.finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }


    /**
     * Builds and shows the rating dialog; its buttons decide where the user goes, so onBackPressed
     * does not navigate on this path.
     */
    public void Continue() {

        pwindow = new Dialog(this, R.style.MaterialDialogSheet);
        pwindow.setContentView(R.layout.dialog_rating);
        // Back cannot dismiss the dialog, so the user must choose Rate now or Not now.
        pwindow.setCancelable(false);
        ImageView ratenow = pwindow.findViewById(R.id.ratenow);
        ImageView notnow = pwindow.findViewById(R.id.notnow);
        LinearLayout popuplay = pwindow.findViewById(R.id.popuplay);
        star1 = pwindow.findViewById(R.id.star1);
        star2 = pwindow.findViewById(R.id.star2);
        star3 = pwindow.findViewById(R.id.star3);
        star4 = pwindow.findViewById(R.id.star4);
        star5 = pwindow.findViewById(R.id.star5);
        // Clearing first means opening the dialog again replaces the old star views instead of
        // appending five more, which would break index lookups.
        ratingStars.clear();
        ratingStars.add(star1);
        ratingStars.add(star2);
        ratingStars.add(star3);
        ratingStars.add(star4);
        ratingStars.add(star5);
        ImageView mygif = pwindow.findViewById(R.id.mygif);


        // These pixel sizes are handed as given to ResizeUtils to size the popup and each star.
        ResizeUtils.SetUILinearVivo(this, popuplay, 993, 1139);

        ResizeUtils.SetUILinear(this, star1, 82, 76);
        ResizeUtils.SetUILinear(this, star2, 82, 76);
        ResizeUtils.SetUILinear(this, star3, 82, 76);
        ResizeUtils.SetUILinear(this, star4, 82, 76);
        ResizeUtils.SetUILinear(this, star5, 82, 76);

        // Button size scales a 410 by 110 reference on a 1080 by 1920 screen; on 720 by 1280 it
        // becomes 273 by 73 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 410 / 1080, getResources().getDisplayMetrics().heightPixels * 110 / 1920);
        layoutParams.gravity = Gravity.CENTER;
        // The two buttons get opposite 20 px side margins so they sit apart from each other.
        layoutParams.setMargins(20, 0, 0, 0);
        ratenow.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 410 / 1080, getResources().getDisplayMetrics().heightPixels * 110 / 1920);
        layoutParam.gravity = Gravity.CENTER;
        layoutParam.setMargins(0, 0, 20, 0);
        notnow.setLayoutParams(layoutParam);

        View RLtoppart = pwindow.findViewById(R.id.starlayout);

        ResizeUtils.SetUILinear(this, RLtoppart, 500, 500);
        Glide.with(this).load(R.drawable.rategif).into(mygif);
        // After 2.6 s the animated image is hidden and the rating controls are shown in its place.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mygif.setVisibility(View.GONE);
                pwindow.findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);
            }
        }, 2600);


        try {
            // Reading the asset only decides whether the 3 s hide below gets scheduled; if opening
            // or reading throws, the exception is ignored and that hide is skipped.
            InputStream inputStream = getAssets().open("rate_animation.gif");
            inputStream.read(new byte[inputStream.available()]);
            inputStream.close();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mygif.setVisibility(View.GONE);
                }
            }, 3000);
        } catch (Exception ignored) {
        }


        // Each star passes its zero-based index and marks that a rating was given.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(0);
                isRated = true;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(1);
                isRated = true;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(2);
                isRated = true;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(3);
                isRated = true;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateRatings(4);
                isRated = true;
            }
        });

        ratenow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Submitting resets "yes" to false and "rate" to 0 before branching on the rating.
                if (isRated) {
                    hasRated = true;
                    editor.putBoolean("yes", false);
                    editor.putInt("rate", 0);

                    editor.apply();
                    editor.commit();

                    // Index below 3 means one to three stars: the dialog closes and the user goes
                    // to the creation list instead of the store.
                    if (totalRatings < 3) {
                        pwindow.dismiss();
                        try {
                            if (!sharedpreferences.getBoolean("yes", false)) {

                                // Having just committed "yes" false and "rate" 0, this read gives
                                // i = 0, so the first branch runs: thank-you toast, then "rate"
                                // becomes 1.
                                int i = sharedpreferences.getInt("rate", 0);

                                if (i % 3 == 0) {
                                    Toast.makeText(getApplicationContext(), "Thank you For Your Valuable Feedback", Toast.LENGTH_SHORT).show();
                                    Log.d("Not Rate", String.valueOf(totalRatings < 3));
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                startActivity(new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class));
                                                finish();
                                                // The counter is stored as i + 1 only once the ad
                                                // has closed, so it is written after navigation
                                                // starts.
                                                editor.putInt("rate", i + 1);
                                                editor.apply();
                                                editor.commit();
                                            }
                                        });
                                        interstitialAd.show();
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class));
                                        finish();
                                        editor.putInt("rate", i + 1);
                                        editor.apply();
                                        editor.commit();

                                    }
                                } else {
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                editor.putInt("rate", i + 1);
                                                editor.apply();
                                                editor.commit();
                                                startActivity(new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class));
                                                finish();
                                            }
                                        });
                                        interstitialAd.show();
                                    } else {
                                        editor.putInt("rate", i + 1);
                                        editor.apply();
                                        editor.commit();
                                        startActivity(new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class));
                                        finish();
                                    }
                                }
                            } else {

                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            Intent intent1 = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                                            // NEW_TASK with CLEAR_TOP brings an existing
                                            // creation-list instance to the top and removes
                                            // activities above it.
                                            intent1.addFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent1);
                                            finish();
                                        }
                                    });
                                    interstitialAd.show();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), BRIVERO_MyCreationActivity.class);
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (totalRatings > 3) {
                        // "yes" true stops onBackPressed from offering the dialog again; "rate" is
                        // set to 1.
                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        pwindow.dismiss();
                        try {
                            // Opens the store app; if no app handles the market scheme,
                            // startActivity throws and the web store page opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {

                        editor.putBoolean("yes", true);
                        editor.putInt("rate", 1);
                        editor.apply();
                        editor.commit();
                        pwindow.dismiss();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please give stars and then click on Submit..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Not now leaves preferences alone; onBackPressed already advanced "rate", so the dialog
        // returns after three more exits.
        notnow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            // The dialog stays up behind the ad and is dismissed only when the ad
                            // closes.
                            pwindow.dismiss();
                            startActivity(new Intent(BRIVERO_Creation_VideoPlayerActivity.this, BRIVERO_MyCreationActivity.class));
                            BRIVERO_Creation_VideoPlayerActivity.this.finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    pwindow.dismiss();
                    startActivity(new Intent(BRIVERO_Creation_VideoPlayerActivity.this, BRIVERO_MyCreationActivity.class));
                    BRIVERO_Creation_VideoPlayerActivity.this.finish();
                }

            }
        });
        pwindow.show();
    }

    public void updateRatings(int noOfStars) {
        // noOfStars is a zero-based index of the tapped star, 0–4. Stars 0..noOfStars are filled
        // and the rest emptied; tapping the third star (noOfStars = 2) fills three.
        totalRatings = noOfStars;

        for (int i = 0; i < ratingStars.size(); i++) {
            if (i <= noOfStars) {
                ratingStars.get(i).setImageResource(R.drawable.fill_star);
            } else {
                ratingStars.get(i).setImageResource(R.drawable.unfill_star);
            }
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.video_shareback_intertial));
        // Ads are requested only when Splash.isFromPlayStore is set; otherwise isLoaded stays
        // false and every exit navigates directly.
        if (Splash.isFromPlayStore)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Runs off the main thread so deleting the temp files does not block the player while it
     * opens.
     */
    public class clearcache extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            File cacheFile = new File(BRIVERO_FileUtils.tempfiles);
            // Removes the temp directory named by BRIVERO_FileUtils.tempfiles and its contents
            // through BRIVERO_Helper.deleteRecursive.
            BRIVERO_Helper.deleteRecursive(cacheFile);
            return null;
        }
    }
}
