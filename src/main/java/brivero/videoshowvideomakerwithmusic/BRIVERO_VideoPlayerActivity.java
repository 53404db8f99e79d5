/*
 * Plays one video file passed in by path and lets the user delete or share it. Playback uses a
 * tap-to-toggle play/pause button and a seek bar whose labels are refreshed by polling. onCreate
 * finds the views and calls init, which clears a temp folder in the background, loads the video
 * and starts the polling loop. onPause saves the playback position and onResume restores it.
 * Leaving the screen goes through onBackPressed, which counts exits in shared preferences and on
 * some exits shows a five-star rating dialog built by Continue. Star taps go to updateRatings, and
 * the dialog's buttons use the stored flags and the chosen rating to open the store page or return
 * to the main activity.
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

import com.bumptech.glide.Glide;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * playpause, deleteVideo, shareVideo and back are public and take a single View, the shape that
 * layout onClick attributes require.
 */
public class BRIVERO_VideoPlayerActivity extends AppCompatActivity {

    /**
     * Comes from the "path" intent extra; when that extra is missing, init shows a toast and
     * finishes the activity.
     */
    String    videoPath   = "";
    VideoView videoView;
    ImageView playpause;
    boolean   fromCreation     = false;
    /**
     * Built from videoPath only when the path is non-null; deleteVideo and shareVideo both act on
     * this file.
     */
    File      file;
    ConstraintLayout seekbar_container;
    /**
     * Used only for the delayed fade-out of the controls, so playpause can cancel every pending
     * fade with removeCallbacksAndMessages(null).
     */
    Handler          handler   = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            playpause.animate().alpha(0f).setDuration(200);
            seekbar_container.animate().alpha(0f).setDuration(200);
        }
    };
    SeekBar  progressbar;
    TextView startValue , endValue;
    /**
     * Kept apart from handler so that cancelling the fade in playpause does not also stop the seek
     * bar polling.
     */
    Handler  seekBarHandler = new Handler();
    /**
     * This runnable reposts itself every 100 ms until the activity is destroyed, polling the
     * VideoView.
     */
    Runnable seekBarRunnable = new Runnable() {
        public void run() {
            progressbar.setProgress(videoView.getCurrentPosition());
            // The max is set again on every tick because the player only knows the duration once
            // it has prepared the video.
            progressbar.setMax(videoView.getDuration());
            // Times are shown as two-digit minutes and seconds. For example, a 75 000 ms video
            // shows "01:15" and 7 s shows "00:07".
            endValue.setText(String.format("%02d:%02d", videoView.getDuration() / 60000, videoView.getDuration() / 1000 % 60));
            // Minutes are not wrapped at 60, so a position of 3 725 000 ms shows "62:05".
            startValue.setText(String.format("%02d:%02d", videoView.getCurrentPosition() / 60000, videoView.getCurrentPosition() / 1000 % 60));
            seekBarHandler.postDelayed(this, 100);
        }
    };
    boolean     isFromlist            = false;
    /**
     * Starts at 10 ms, so the first onResume seeks just past the start to get a visible frame.
     */
    int resumePosition = 10;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    boolean isPlay = false;
    Context context;
    /**
     * The rating dialog, created anew by each call to Continue.
     */
    Dialog pwindow;
    /**
     * Set by any star tap; Submit only acts once this is true.
     */
    boolean isRated = false;
    /**
     * Holds the zero-based index of the tapped star, so 0 means one star and 4 means five stars.
     */
    int totalRatings = 0;
    boolean hasRated = false;
    /**
     * Filled in Continue in the order star1 to star5, because updateRatings picks stars by list
     * position.
     */
    ArrayList<ImageView> ratingStars = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_video_player);
        // Stores the "rate" exit counter and the "yes" flag that onBackPressed and the rating
        // dialog read and write.
        sharedpreferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        context = this;
        // Keeps the screen awake while watching; onBackPressed clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressbar = findViewById(R.id.video_seek_bar);
        startValue = findViewById(R.id.startTime);
        endValue = findViewById(R.id.endTime);
        seekbar_container = findViewById(R.id.seekbar_container);

        playpause = findViewById(R.id.play_pause);
        videoView = findViewById(R.id.video_view);
        // init may call finish when no path was passed; setSize still runs afterwards.
        init();
        setSize();
    }

    private void setSize() {
        BRIVERO_Helper.setSize(playpause, 140, 140);
        BRIVERO_Helper.setSize(seekbar_container, 1080, 250);
    }

    private void init() {
        // Deletes the temp folder on a background thread while the video loads on the main thread.
        new clearcache().execute();

        videoPath = getIntent().getStringExtra("path");
        if (videoPath != null) {
            fromCreation = getIntent().getBooleanExtra("fromCreation", false);
            file = new File(videoPath);

            videoView.setVideoPath(videoPath);

            // The duration is usually not known yet at this point, which is why seekBarRunnable
            // resets the max on each tick.
            progressbar.setMax(videoView.getDuration());
            // The first poll runs 100 ms from now and then keeps reposting itself.
            seekBarHandler.postDelayed(seekBarRunnable, 100);

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Puts the play icon back and shows the button again, so the next tap takes
                    // playpause's start branch.
                    playpause.setImageResource(R.drawable.play);
                    playpause.animate().alpha(1f).setDuration(200);

                }

            });


            startValue.setText("00:00");
            // Whole seconds after "00:"; the first poll overwrites this with the mm:ss format.
            endValue.setText("00:" + videoView.getDuration() / 1000);
        } else {
            // context was assigned in onCreate before init, so it is set here.
            Toast.makeText(context, "failed to load video please try again", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    /**
     * Runs with no input or result; its only work is the recursive delete in doInBackground.
     */
    public class clearcache extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            BRIVERO_Helper.deleteRecursive(new File(BRIVERO_FileUtils.tempfiles));

            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeking a few milliseconds in, or back to where playback was paused, makes the VideoView
        // draw a frame instead of staying black until play is pressed.
        videoView.seekTo(resumePosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Floors the saved position at 10 ms. For example, pausing at 0 stores 10, while pausing
        // at 4500 stores 4500.
        resumePosition = Math.max(10, videoView.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so the runnable does not keep reading the VideoView after the
        // activity is gone.
        seekBarHandler.removeCallbacks(seekBarRunnable);
    }

    public void playpause(View view) {

        // Pausing cancels any pending fade and brings both the button and the seek bar back to
        // full opacity.
        if (videoView.isPlaying()) {
            handler.removeCallbacksAndMessages(null);
            seekbar_container.animate().alpha(1f).setDuration(200);
            playpause.animate().alpha(1f).setDuration(200);
            videoView.pause();

            playpause.setImageResource(R.drawable.play);

        } else {
            // Starting playback leaves the controls visible for 2000 ms, after which runnable
            // fades them out.
            handler.postDelayed(runnable, 2000);
            playpause.setImageResource(R.drawable.pause);
            videoView.start();

        }
    }


    /**
     * If the file no longer exists, nothing happens and the activity stays open. It finishes only
     * after a successful delete.
     */
    public void deleteVideo(View view) {
        videoView.pause();
        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(context, file.getName() + " is deleted", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(context, "failed to delete", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void shareVideo(View view) {
        videoView.pause();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Uses the package name as the provider authority; FileProvider throws
        // IllegalArgumentException if the file lies outside the provider's configured paths.
        Uri contentUri =
                FileProvider.getUriForFile(context, context.getPackageName(), file);

        // Lets the app chosen from the chooser read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Guesses the MIME type from the file extension; the result can be null when the extension
        // is not recognised.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share File"));
    }

    public void back(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {

        videoView.pause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Until the user has rated, the rating dialog is shown on every third exit.
        if (!sharedpreferences.getBoolean("yes", false)) {
            // For example: the first exit reads 0, shows the dialog and stores 1. Exits reading 1
            // and 2 go straight to the main activity. The exit reading 3 shows the dialog again.
            int j = sharedpreferences.getInt("rate", 0);
            if (j % 3 == 0) {
                // This branch does not finish the activity; the dialog's buttons do the
                // navigation.
                Continue();
                j++;
                editor.putInt("rate", j);
                editor.apply();
                editor.commit();
            } else {
                j++;
                editor.putInt("rate", j);
                editor.apply();
                editor.commit();
                // Every exit that skips the dialog lands on the main activity instead of simply
                // closing this screen.
                startActivity(new Intent(getApplicationContext(), BRIVERO_MainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), BRIVERO_MainActivity.class));
            finish();
        }
    }
    public void Continue() {
        // The dialog is not cancelable, so back presses and outside taps do not close it; only its
        // own buttons do.
        pwindow = new Dialog(this, R.style.MaterialDialogSheet);
        pwindow.setContentView(R.layout.dialog_rating);
        pwindow.setCancelable(false);

        ImageView rateNow = pwindow.findViewById(R.id.ratenow);
        ImageView notNow = pwindow.findViewById(R.id.notnow);
        LinearLayout linearLayout = pwindow.findViewById(R.id.popuplay);

        star1 = pwindow.findViewById(R.id.star1);
        star2 = pwindow.findViewById(R.id.star2);
        star3 = pwindow.findViewById(R.id.star3);
        star4 = pwindow.findViewById(R.id.star4);
        star5 = pwindow.findViewById(R.id.star5);

        // Clearing first keeps the list at five entries when Continue runs again, since
        // updateRatings loops over its size.
        ratingStars.clear();
        ratingStars.add(star1);
        ratingStars.add(star2);
        ratingStars.add(star3);
        ratingStars.add(star4);
        ratingStars.add(star5);


        final ImageView mygif = pwindow.findViewById(R.id.mygif);
        ResizeUtils.SetUILinearVivo(this, linearLayout, 993, 1139);

        ResizeUtils.SetUILinear(this, star1, 82, 76);
        ResizeUtils.SetUILinear(this, star2, 82, 76);
        ResizeUtils.SetUILinear(this, star3, 82, 76);
        ResizeUtils.SetUILinear(this, star4, 82, 76);
        ResizeUtils.SetUILinear(this, star5, 82, 76);

        // The button is sized as a share of the screen: 410/1080 of the width and 110/1920 of the
        // height. On a 720 x 1280 screen that gives 273 x 73 px.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 410 / 1080,
                getResources().getDisplayMetrics().heightPixels * 110 / 1920);
        llp.gravity = Gravity.CENTER;
        // A 20 px margin on this button's left and on notNow's right sets the gap between the two
        // buttons.
        llp.setMargins(20, 0, 0, 0);
        rateNow.setLayoutParams(llp);

        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 410 / 1080,
                getResources().getDisplayMetrics().heightPixels * 110 / 1920);
        llp1.gravity = Gravity.CENTER;
        llp1.setMargins(0, 0, 20, 0);
        notNow.setLayoutParams(llp1);


        ResizeUtils.SetUILinear( this, pwindow.findViewById( R.id.starlayout ), 500, 500 );

        // The animation plays for 2600 ms; then it is hidden and the row holding the stars and
        // buttons appears.
        Glide.with( this ).load( R.drawable.rategif ).into( mygif );

        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {

                mygif.setVisibility( View.GONE );
                pwindow.findViewById( R.id.linear_rate ).setVisibility( View.VISIBLE );

            }
        }, 2600 );

        // If the asset opens, a second hide of the animation is scheduled at 3000 ms. Any
        // exception is swallowed, and the 2600 ms hide still applies.
        try {
            InputStream inputStream = getAssets().open("rate_animation.gif");
            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mygif.setVisibility(View.GONE);
                                }
                            },
                            3000);

        } catch (Exception e) {
        }


                // Each star passes its zero-based position, so star1 sends 0 and star5 sends 4.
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

                rateNow.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        if (isRated) {
                            hasRated = true;
                            // The values just written are read back below: "yes" is false and
                            // "rate" is 0, so the low-rating path takes its j % 3 == 0 branch,
                            // shows the thanks toast and stores 1.
                            editor.putBoolean("yes", false);
                            editor.putInt("rate", 0);
                            editor.apply();
                            editor.commit();

                            // Indices 0 to 2, that is one to three stars, close the dialog and go
                            // back to the main activity without opening the store.
                            if (totalRatings < 3) {
                                pwindow.dismiss();
                                try {
                                    if (!sharedpreferences.getBoolean("yes", false)) {
                                        int j = sharedpreferences.getInt("rate", 0);

                                        if (j % 3 == 0) {
                                            Toast.makeText(getApplicationContext(), "Thank you For Your Valuable Feedback", Toast.LENGTH_SHORT).show();
                                            Log.d("Not Rate", String.valueOf(totalRatings < 3));

                                            startActivity(new Intent(getApplicationContext(), BRIVERO_MainActivity.class));
                                            finish();

                                            j++;
                                            editor.putInt("rate", j);
                                            editor.apply();
                                            editor.commit();
                                        } else {

                                            j++;
                                            editor.putInt("rate", j);
                                            editor.apply();
                                            editor.commit();
                                            startActivity(new Intent(getApplicationContext(), BRIVERO_MainActivity.class));
                                            finish();
                                        }
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), BRIVERO_MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                }
                            } else if (totalRatings > 3) {
                                editor.putBoolean("yes", true);
                                editor.putInt("rate", 1);
                                editor.apply();
                                editor.commit();
                                pwindow.dismiss();
                                try {

                                    // When no app can handle the market scheme, startActivity
                                    // throws and the web address is opened instead.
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

                notNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves "rate" as onBackPressed already incremented it, so the dialog
                        // returns three exits later.
                        pwindow.dismiss();

                        startActivity(new Intent(BRIVERO_VideoPlayerActivity.this, BRIVERO_MainActivity.class));
                        finish();

                    }
                });


                pwindow.show();

        }

    ImageView star1 , star2 , star3 ,star4 ,star5;

    /**
     * Fills every star up to and including the given index and empties the rest. For example, 2
     * fills stars one to three and leaves four and five empty.
     */
    public void updateRatings(int noOfStars){
        this.totalRatings = noOfStars;
        for (int i = 0; i < ratingStars.size(); i++) {
            if (i <= noOfStars) {
                ratingStars.get(i).setImageResource(R.drawable.fill_star);
            } else {
                ratingStars.get(i).setImageResource(R.drawable.unfill_star);
            }
        }
    }

}
