/*
 * Plays a looping streamed preview of a template video and, when the user asks, downloads the
 * template's files before handing over to the image chooser. onCreate binds the views, and init
 * reads the VideoFile extra, leaving at once with a toast when it is missing or the device is
 * offline. showDownloadDialog starts two PRDownloader jobs into the temp folder. The JSON job
 * fills in the template's command through parseJsonFile. The MP4 job drives the dialog's progress
 * bar and, on completion, checks that command before opening BRIVERO_ImageChooserActivity.
 * Pressing back in the dialog cancels the MP4 download and leaves the preview.
 */
package brivero.videoshowvideomakerwithmusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

/**
 * Streams a preview of the VideoFile passed in the intent and, on request, downloads its JSON and
 * MP4 into the temp folder before opening BRIVERO_ImageChooserActivity.
 */
public class VideoPreviewActivity extends AppCompatActivity {

    /**
     * Keeps the loading spinner in step with playback: it is shown while the player buffers and
     * hidden when buffering ends or the first frame renders. Returning true marks those three
     * events as handled, and any other event returns false. progressBar is read only when an event
     * arrives, and onCreate has assigned it by then.
     */
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    progressBar.setVisibility(View.VISIBLE);
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    progressBar.setVisibility(View.GONE);
                    return true;
                }
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    progressBar.setVisibility(View.GONE);
                    return true;
                }
            }
            return false;
        }
    };
    ProgressBar progressBar;
    VideoFile videoFile;
    VideoView previewVideo;
    TextView headerText;
    ImageView ivoption;
    Context context;
    private final String TAG = "VIDEOPREVIEWACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        context = this;
        headerText = findViewById(R.id.my_header_text);
        progressBar = findViewById(R.id.video_progress_loader);
        previewVideo = findViewById(R.id.video_view);
        ivoption = findViewById(R.id.ivoption);
        init();
        setSize();
    }

    private void init() {
        ivoption.setImageResource(R.drawable.download_button);
        headerText.setText(R.string.preview_video);
        // The VideoFile must arrive as a Serializable extra under the key videoFile. A null result
        // or a missing network ends with a toast and finish, so loadVideo runs only when both a
        // video and a connection are present.
        videoFile = (VideoFile) getIntent().getSerializableExtra("videoFile");
        if (videoFile != null) {
            if (BRIVERO_Helper.isNetworkAvailable(context)) {
                loadVideo();
            } else {
                Toast.makeText(context, "No network available please connect to internet first", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(context, "Failed to select video please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setSize() {
    }

    public void back(View view) {
        onBackPressed();
    }

    public void option(View view) {
        showDownloadDialog();
    }

    private void showDownloadDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(R.layout.download_dialog);
        final ProgressBar download_progress = dialog.findViewById(R.id.download_progress);
        final TextView progress_text = dialog.findViewById(R.id.download_progress_text);
        ConstraintLayout layout = dialog.findViewById(R.id.download_dialog_parent);
        TextView view = dialog.findViewById(R.id.downloading_text);
        BRIVERO_Helper.setSize(layout, 830, 431, true);
        BRIVERO_Helper.setMargin(progress_text, 0, 14, 50, 0, true);
        BRIVERO_Helper.setMargin(view, 54, 180, 0, 0, true);
        BRIVERO_Helper.setMargin(download_progress, 24, 60, 24, 0, true);

        // The JSON download runs beside the MP4 download and is not awaited; the chooser opens
        // only once parseJsonFile has given the template its command.
        PRDownloader.download(videoFile.getJsonLink(), BRIVERO_FileUtils.tempfiles, videoFile.getTitle() + ".json")
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The file is read back from getTempfiles() under the same title-based name the
                // download used.
                videoFile.parseJsonFile(BRIVERO_FileUtils.getTempfiles() + videoFile.getTitle() + ".json");

            }

            // A failed JSON download sets nothing here, so the null check in the MP4 completion
            // handler is what reports the failure to the user.
            @Override
            public void onError(com.downloader.Error error) {
            }
        });

        // The returned id is kept so the back key handler can cancel this download.
        final int downloadID = PRDownloader.download(videoFile.getVideoUrl(), BRIVERO_FileUtils.tempfiles, videoFile.getTitle() + ".mp4")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Both bar values are cast to int first and then divided by 100, while the
                        // text percent is computed in long arithmetic. For example, totalBytes of
                        // 5,000,000 and currentBytes of 1,250,000 give a max of 50,000, a progress
                        // of 12,500, and 1,250,000 × 100 / 5,000,000 = 25, shown as 25/100.
                        download_progress.setMax((int) progress.totalBytes / 100);
                        download_progress.setProgress((int) progress.currentBytes / 100);
                        int percent = (int) ((progress.currentBytes * 100) / (progress.totalBytes));
                        progress_text.setText(percent + "/100");
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // This is posted with runOnUiThread, so dismissing the dialog, showing a
                        // toast and starting the chooser happen on the UI thread, whatever thread
                        // delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // A null command means the JSON was not parsed in time or failed
                                // to arrive. The user stays on the preview with the dialog gone
                                // and can tap download again.
                                if (videoFile.getJsonCommand() == null) {
                                    Toast.makeText(context, "Failed to download template please try again", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(context,BRIVERO_ImageChooserActivity.class);
                                intent.putExtra("videoFile", videoFile);
                                // The chooser gets the VideoFile itself plus the local MP4 path,
                                // built from getTempfiles() and the name the MP4 was downloaded
                                // under. The preview then finishes.
                                intent.putExtra("videoPath", BRIVERO_FileUtils.getTempfiles() + videoFile.getTitle() + ".mp4");
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The dialog is dismissed with a toast, but the activity stays open so the
                        // download can be retried.
                        dialog.dismiss();
                        Toast.makeText(context, "Failed to download video please try again", Toast.LENGTH_SHORT).show();
                    }
                });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {

                // The dialog is made non-cancelable below, so this listener is what handles back:
                // it dismisses the dialog, cancels the MP4 download by its id and then leaves the
                // preview. Returning false lets other handling of the key continue.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(VideoPreviewActivity.this, "Download cancelled", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    PRDownloader.cancel(downloadID);
                    onBackPressed();
                }
                return false;
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void loadVideo() {
        // setVideoURI starts preparing the stream, and playback begins only in onPrepared, which
        // also hides the spinner.
        previewVideo.setVideoURI(Uri.parse(videoFile.getPreviewVideoUrl()));
        previewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                mp.start();
            }
        });
        previewVideo.setOnInfoListener(onInfoToPlayStateListener);
        previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Seeking back to the start and restarting on completion makes the preview loop.
                previewVideo.seekTo(0);
                previewVideo.start();
            }
        });
    }
}
