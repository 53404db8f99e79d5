/*
 * Fetches the template list for the current BRIVERO_MainActivity.id from the template_server
 * address on a background thread, then shows the templates in a two-column grid. The loader's
 * result both refills the shared BRIVERO_Helper.videoList with one VideoFile per URL and goes to
 * the grid's adapter, so the two keep the same order. The progress bar hides when loading ends
 * either way; a failure leaves the grid empty and shows a toast.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_VideoPreviewChooserAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Lists the templates of the template server; a tap on one opens VideoPreviewActivity.
 */
public class BRIVERO_VideoChooserActivity extends AppCompatActivity {

    Context context;
    RecyclerView videoRecycler;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_video_chooser);
        context = this;
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.choose_template);
        videoRecycler = findViewById(R.id.video_recycler);
        progressBar = findViewById(R.id.video_list_progress);
        // The folder URL is template_server + id + "/", so "list.json" and each template name can
        // be appended to it directly.
        new templateloader(getString(R.string.template_server) + BRIVERO_MainActivity.id + "/").execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Reads the folder's list.json, a JSON array of the templates' .mp4 names, and builds one URL
     * per template; a null list means the server could not be read.
     */
    public class templateloader extends AsyncTask<Void, Void, ArrayList<String>> {
        String folderUrl;

        public templateloader(String folderUrl) {
            this.folderUrl = folderUrl;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // openStream does network I/O, which is why it runs in doInBackground, off the main
            // thread; try-with-resources closes the stream however the block ends.
            try (InputStream in = new URL(folderUrl + "list.json").openStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Reads the whole response into memory in 8 KB chunks until read returns -1 at the
                // end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    text.write(buffer, 0, read);
                }
                // The bytes are decoded as UTF-8 before parsing; a body that is not a JSON array
                // throws here.
                JSONArray names = new JSONArray(new String(text.toByteArray(), StandardCharsets.UTF_8));
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < names.length(); i++) {
                    // Each name is appended to the folder URL, so "a.mp4" becomes folderUrl +
                    // "a.mp4".
                    urls.add(folderUrl + names.getString(i));
                }
                return urls;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> urls) {
            // onPostExecute runs on the main thread, so the views are changed here.
            progressBar.setVisibility(View.GONE);
            if (urls == null) {
                Toast.makeText(context, "Failed to load templates please check your connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared first so the shared list holds only this load's templates; an empty array
            // gives an empty grid and no toast.
            BRIVERO_Helper.videoList.clear();
            for (String url : urls) {
                BRIVERO_Helper.videoList.add(new VideoFile(url));
            }
            videoRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            videoRecycler.setAdapter(new BRIVERO_VideoPreviewChooserAdapter(urls, context));
        }
    }
}
