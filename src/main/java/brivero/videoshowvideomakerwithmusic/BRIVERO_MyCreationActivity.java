/*
 * Shows the .mp4 files of the creations folder in a two-column grid through
 * BRIVERO_VideoFilesAdapter, and shows the no_creation view when there are none. Views and the
 * grid layout are set up once in onCreate; the folder scan, the sort and a new adapter come in
 * onResume.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_VideoFilesAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the videos of the creations folder, newest first; a tap opens the creation player.
 */
public class BRIVERO_MyCreationActivity extends AppCompatActivity {

    Context context;
    RecyclerView creationRecycler;
    TextView noCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_my_creation);
        context = this;
        ((TextView) findViewById(R.id.my_header_text)).setText(R.string.my_creation);
        creationRecycler = findViewById(R.id.creation_recycler);
        noCreation = findViewById(R.id.no_creation);
        creationRecycler.setLayoutManager(new GridLayoutManager(context, 2));
    }

    // Read again on every return, so a video deleted in the player leaves the list.
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<File> videos = new ArrayList<>();
        // listFiles gives null when the folder is absent or can't be read, which here just leaves
        // the list empty.
        File[] files = new File(BRIVERO_FileUtils.mycreation).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the end of the name is matched, and the match is case-sensitive.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                }
            }
        }
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts by descending modification time: a file stamped 2000
                // comes before one stamped 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        noCreation.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter each time replaces the earlier list outright.
        creationRecycler.setAdapter(new BRIVERO_VideoFilesAdapter(context, videos));
    }

    public void back(View view) {
        onBackPressed();
    }
}
