/*
 * Plays a template's preview video and lets the user fill one image slot per entry in the
 * template's "images" array before moving on to video creation. Slot contents live in the shared
 * static list BRIVERO_ImageFolderAdapter.selectedimages, which init resets to one "" placeholder
 * per slot; tapping a slot opens BRIVERO_ImageSelectionActivity, and its result writes a path into
 * that slot. The preview loops, and onInfo pauses it when the first frame renders. The done button
 * proceeds only when no "" slot remains, showing an interstitial first if one has loaded.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFolderAdapter;
import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_SelectedImageAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class BRIVERO_ImageChooserActivity extends AppCompatActivity implements BRIVERO_SelectedImageAdapter.onSelectedImageListener, MediaPlayer.OnInfoListener {
    private final String TAG = "VIDEOPREVIEW";
    public static final int IMAGESELECTREQUESTCODE=202;
    Context context;
    RecyclerView imageRecycler;
    VideoFile videoFile;
    VideoView videoView;
    ProgressBar progressBar;
    BRIVERO_SelectedImageAdapter selectedImageAdapter;
    /**
     * Filled only by the selectimages result branch, which rebuilds the adapter from this list.
     */
    ArrayList<String> updatelist = new ArrayList<>();
    /**
     * Slot count, taken from the length of the "images" array in the template JSON; stays 0 if
     * that read fails.
     */
    int totalimages =0;
    /**
     * Never written in this class.
     */
    boolean isVideoReady = false;
    ImageView playpause;

    JSONObject commandJson;
    String videoPath;
    InterstitialAd interstitialAd;
    String  filename;
    ImageView renderImage;
    /**
     * Runs the delayed fade-out of the play/pause button; playpause and onInfo clear its queue so
     * a pending fade cannot hide the button while paused.
     */
    Handler handler =  new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_video_preview);
        context= this;
        loadInterstitial();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        renderImage=findViewById(R.id.ivoption);
        videoView = findViewById(R.id.preview_video);
        imageRecycler = findViewById(R.id.image_recycler);
        playpause = findViewById(R.id.video_playpause);
        progressBar = findViewById(R.id.video_loading_progress);

        init();
        setSize();
    }

    private void setSize() {
        BRIVERO_Helper.setSize(imageRecycler,1080,345);
        BRIVERO_Helper.setSize(playpause,140,140);
    }

    /**
     * setJsonObject must run before the placeholder loop, because totalimages is set there.
     */
    private void init() {

        videoPath = getIntent().getStringExtra("videoPath");
        // Registers the SpongyCastle provider at position 1, the highest priority, for this
        // process's JCA lookups.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        videoFile = (VideoFile) getIntent().getSerializableExtra("videoFile");

        renderImage.setImageResource(R.drawable.round_done_white_48dp);

      setJsonObject();
        loadVideo();


        // Resets the shared slot list. For example, totalimages of 3 gives ["", "", ""], and
        // option treats any remaining "" as an unfilled slot.
        if(BRIVERO_ImageFolderAdapter.selectedimages!=null){
            BRIVERO_ImageFolderAdapter.selectedimages.clear();
        }

        for (int i=0;i<totalimages;i++){
            BRIVERO_ImageFolderAdapter.selectedimages.add("");
        }

        selectedImageAdapter = new BRIVERO_SelectedImageAdapter(context,totalimages,this);
        imageRecycler.setAdapter(selectedImageAdapter);
        imageRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));

    }

    /**
     * Parses the video's JSON command and reads the slot count from its "images" array; each parse
     * failure is only logged. Also stores the "assets" extra in filename, which assetcopy uses.
     */
    private void setJsonObject() {
        filename = getIntent().getStringExtra("assets");
        try {
            commandJson = new JSONObject(videoFile.getJsonCommand());

        } catch (JSONException e) {
            Log.e("OIU", "init: ",e );
        }





        try {
            totalimages=commandJson.getJSONArray("images").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageclick(int position) {
        Intent intent = new Intent(context,BRIVERO_ImageSelectionActivity.class);
        intent.putExtra("totalimages",totalimages);
        intent.putExtra("position",position);
        // Clears the shared single-selection path so the picker starts with nothing chosen.
        BRIVERO_ImageFolderAdapter.selectedimagepath="";
      startActivityForResult(intent,IMAGESELECTREQUESTCODE);
    }

    /**
     * Sets the preview URI and starts it; the completion listener restarts from 0, so the preview
     * loops until paused.
     */
    private void loadVideo() {
        videoView.setVideoURI(Uri.parse(videoFile.getPreviewVideoUrl()));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }
        });
        videoView.setOnInfoListener(this);
        playpause.setImageResource(R.drawable.pause);
        // Fades the pause icon out at once; it reappears on a tap or when onInfo pauses playback.
        playpause.animate().alpha(0).setDuration(200);

    }

    /**
     * Done button. When an ad is loaded, navigation waits for onAdClosed; otherwise it starts
     * BRIVERO_VideoCreationActivity directly. Both paths pass videoPath under the "assets" key and
     * finish this screen.
     */
    public void option(View view) {

        if(!BRIVERO_ImageFolderAdapter.selectedimages.contains("")) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {


                        Intent intent = new Intent(context, BRIVERO_VideoCreationActivity.class);
                        intent.putExtra("assets", videoPath);
                        intent.putExtra("videoFile", videoFile);

                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();

            } else {
                Intent intent = new Intent(context, BRIVERO_VideoCreationActivity.class);
                intent.putExtra("assets", videoPath);
                intent.putExtra("videoFile", videoFile);

                startActivity(intent);
                finish();
            }
        }else {
            Toast.makeText(context,"please select Images first ",Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Seeks before loadVideo resets the URI and calls start again.
        videoView.seekTo(10);
        loadVideo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code selectimages is never started from this class; this branch replaces the
        // adapter with a list-based one when such a result arrives.
        if(requestCode ==BRIVERO_SelectedImageAdapter.selectimages && resultCode == RESULT_OK){
            if(data!=null){
                updatelist.clear();
                String[] selectedarray = data.getStringArrayExtra("selectedimages");

                if(selectedarray!=null){
                    updatelist.addAll(Arrays.asList(selectedarray));
                }else{
                    Toast.makeText(context,"Failed to select Image please try again",Toast.LENGTH_SHORT).show();
                }


                selectedImageAdapter = new BRIVERO_SelectedImageAdapter(context,totalimages,updatelist);
                imageRecycler.setAdapter(selectedImageAdapter);
                imageRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            }

        }

        // Writes the returned path into the slot index the picker sent back (0 if absent), then
        // redraws every slot.
        if(requestCode ==IMAGESELECTREQUESTCODE && resultCode == RESULT_OK){
            if(data!=null) {
                int position = data.getIntExtra("position", 0);
                String path = data.getStringExtra("path");
                BRIVERO_ImageFolderAdapter.selectedimages.set(position,path);
                selectedImageAdapter.notifyDataSetChanged();
            }
        }
    }


    public void back(View view) {
       onBackPressed();
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playpause.animate().alpha(0).setDuration(200);
        }
    };
    /**
     * Toggles playback. Pausing cancels any pending fade and shows the play icon. Starting
     * schedules the icon to fade after 2000 ms.
     */
    public void playpause(View view) {
        if(videoView.isPlaying()){
            handler.removeCallbacksAndMessages(null);
            playpause.animate().alpha(1).setDuration(200);
            videoView.pause();
            playpause.setImageResource(R.drawable.play);
        }else {
            handler.postDelayed(runnable,2000);
            playpause.setImageResource(R.drawable.pause);
            videoView.start();
        }



    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:progressBar.setVisibility(View.GONE);
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                progressBar.setVisibility(View.GONE);
                if(videoView.isPlaying()){
                    handler.removeCallbacksAndMessages(null);
                    playpause.animate().alpha(1).setDuration(200);
                    videoView.pause();
                    playpause.setImageResource(R.drawable.play);
                }else {
                    handler.postDelayed(runnable,2000);
                    playpause.setImageResource(R.drawable.pause);
                    videoView.start();
                }
                return true;
        }
        return false;
    }


    /**
     * Requests an ad only when Splash.isFromPlayStore is set; otherwise isLoaded stays false and
     * option navigates without an ad.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.video_videomaking_intertial));
        if(Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Copies the asset named by the "assets" extra off the main thread; the pre- and post-execute
     * hooks add nothing beyond super.
     */
    public class assetcopy extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            BRIVERO_Helper.copyAssets(context,filename);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
