/*
 * Builds an FFmpeg argument list from the template JSON in the "videoFile" extra, starts it
 * asynchronously with mobile-ffmpeg and waits for its callback. The output File is fixed before
 * the command is built, because buildCommand writes its path into the arguments and the callback
 * and failed() use the same File afterwards. Return code 0 opens BRIVERO_VideoPlayerActivity on
 * the new file; any other code, or a JSONException while building, deletes the output, shows a
 * toast and closes. The screen stays on for the whole render.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFolderAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Renders the template MP4 ("assets") with the slots' photos through the FFmpeg command of the
 * template's JSON, then opens the new video in the player.
 */
public class BRIVERO_VideoCreationActivity extends AppCompatActivity {

    File output;
    long executionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_video_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The creations folder must exist before FFmpeg writes the output into it.
        BRIVERO_FileUtils.createFoldersifNotExist();
        output = new File(BRIVERO_FileUtils.mycreation, "Video_" + System.currentTimeMillis() + ".mp4");
        try {
            String[] command = buildCommand();
            // The id is kept so onBackPressed can cancel this exact run.
            executionId = FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // Zero is success; cancellation and errors give other codes and both go to
                    // failed().
                    if (returnCode == 0) {
                        Intent intent = new Intent(BRIVERO_VideoCreationActivity.this, BRIVERO_VideoPlayerActivity.class);
                        intent.putExtra("path", output.getAbsolutePath());
                        intent.putExtra("fromCreation", true);
                        startActivity(intent);
                        finish();
                    } else {
                        failed();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            failed();
        }
    }

    /**
     * The template JSON's "command" with {video}, {output} and each placeholder of "images"
     * replaced by the photo of that slot.
     */
    private String[] buildCommand() throws JSONException {
        // The template holds "images", one placeholder string per photo slot, and "command", the
        // argument list.
        VideoFile videoFile = (VideoFile) getIntent().getSerializableExtra("videoFile");
        JSONObject template = new JSONObject(videoFile.getJsonCommand());
        JSONArray images = template.getJSONArray("images");
        JSONArray command = template.getJSONArray("command");
        String[] arguments = new String[command.length()];
        for (int i = 0; i < arguments.length; i++) {
            // {video} becomes the "assets" extra, the path of the template MP4.
            String argument = command.getString(i)
                    .replace("{video}", getIntent().getStringExtra("assets"))
                    .replace("{output}", output.getAbsolutePath());
            for (int slot = 0; slot < images.length(); slot++) {
                // Slot n's placeholder is replaced by selectedimages.get(n) in every argument, so
                // there must be at least as many selected images as placeholders; with images
                // ["{a}","{b}"], the argument "-i {b}" becomes "-i " plus the second selected
                // path. Only JSONException is caught in onCreate, so an IndexOutOfBoundsException
                // from get is not.
                argument = argument.replace(images.getString(slot), BRIVERO_ImageFolderAdapter.selectedimages.get(slot));
            }
            arguments[i] = argument;
        }
        return arguments;
    }

    private void failed() {
        // Removes any partly written output; deleting a file that doesn't exist just returns
        // false.
        output.delete();
        Toast.makeText(this, "Failed to create video please try again", Toast.LENGTH_SHORT).show();
        finish();
    }

    // Back stops the render; its callback then reports the failure and closes the screen.
    @Override
    public void onBackPressed() {
        FFmpeg.cancel(executionId);
    }
}
