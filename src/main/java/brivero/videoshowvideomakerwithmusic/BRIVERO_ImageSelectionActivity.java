/*
 * Image picker for one template slot. A background task groups the device's MediaStore images into
 * folders (buckets) and shows them in a horizontal strip. It then loads the first folder's images
 * into a 4-column grid, and a tap on any folder reloads the grid. The done button sends the grid's
 * selection to BRIVERO_CropActivity; the cropped path comes back and is returned to the caller
 * together with the slot position received in the launch intent.
 */
package brivero.videoshowvideomakerwithmusic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFileAdapter;
import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFolderAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Bucket;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_listdecorator;

import java.io.File;
import java.util.ArrayList;

public class BRIVERO_ImageSelectionActivity extends AppCompatActivity {
    private final String TAG = "IMAGESELECTION";
    Context context;
    RecyclerView folderSelectionRecycler,fileSelectionRecycler;
    ProgressBar folderprogress,fileprogress;
    View view;
    ImageView done;
    int totalimages;
    /**
     * Slot index from the caller, echoed back unchanged with the cropped path.
     */
    int position = 0;
    public static final int CROPREQUEST = 204;
    /**
     * Replaced on every folder load; it stays null until the first filesloader finishes, which
     * option checks.
     */
    BRIVERO_ImageFileAdapter imageFileAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_image_selection);
        context=this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        view = findViewById(R.id.progress_container);
        folderprogress = findViewById(R.id.folder_progress);
        fileprogress = findViewById(R.id.file_progress);
        done=findViewById(R.id.ivoption);
        folderSelectionRecycler = findViewById(R.id.folder_selection_recycler);
        fileSelectionRecycler = findViewById(R.id.file_selection_recycler);
        init();
        setSize();
    }

    private void init() {
        position = getIntent().getIntExtra("position",0);
        totalimages=getIntent().getIntExtra("totalimages",0);
        done.setImageResource(R.drawable.round_done_white_48dp);
        fileSelectionRecycler.addItemDecoration(new BRIVERO_listdecorator(4, BRIVERO_Helper.setWidth(15), true));

        new Imagefolderloader().execute();


    }

    private void setSize() {
        BRIVERO_Helper.setSize(folderSelectionRecycler,1080,280);
        BRIVERO_Helper.setSize(view,1080,280);
    }

    /**
     * Scans every image row and keeps one bucket per BUCKET_ID, using the first row whose file
     * exists. A bucket is kept only if getImagesByBucket finds at least one existing file in it.
     * For example, rows for buckets A, A and B give two entries, A with the first A row's path. It
     * runs on the background thread from Imagefolderloader.
     */
    public ArrayList<BRIVERO_Bucket> getImageFolder() {

        ArrayList<BRIVERO_Bucket> imagefolders = new ArrayList<>();
        ArrayList<String> bucketids = new ArrayList<>();
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(mediaUri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucketpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String bucketid = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                // Because && short-circuits, the per-bucket query runs only for rows whose file
                // exists and whose bucket has not been added yet.
                if (new File(bucketpath).exists() && !bucketids.contains(bucketid)&&getImagesByBucket(bucketid).size()!=0) {
                    imagefolders.add(new BRIVERO_Bucket(bucketid, bucketName, bucketpath));
                     bucketids.add(bucketid);

                }


            }
            cursor.close();
        }

        return imagefolders;

    }

    /**
     * Returns one bucket's image paths, newest first by DATE_ADDED, skipping files missing on disk
     * and repeated paths.
     */
    public ArrayList<String> getImagesByBucket(String bucketId) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};

        ArrayList<String> images = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_ID + " =?", new String[]{bucketId}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (new File(path).exists()&& !images.contains(path)) {
                    images.add(path);

                }
            }
            cursor.close();
        }
        return images;
    }


    /**
     * Also serves as the folder click listener, so each folder tap starts a new filesloader.
     */
    public class Imagefolderloader extends AsyncTask<Void,Void,Void> implements BRIVERO_ImageFolderAdapter.OnFolderItemClick {

        ArrayList<BRIVERO_Bucket> imagesfolder;
        BRIVERO_ImageFolderAdapter imageFolderAdapter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            folderSelectionRecycler.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            imagesfolder = getImageFolder();
            // The adapter is built off the UI thread but attached to the RecyclerView only in
            // onPostExecute.
            imageFolderAdapter = new BRIVERO_ImageFolderAdapter(context,imagesfolder,this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            folderSelectionRecycler.setVisibility(View.VISIBLE);
            folderprogress.setVisibility(View.GONE);
            folderSelectionRecycler.setAdapter(imageFolderAdapter);
            folderSelectionRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            // Auto-opens the first folder; with no folders the grid stays empty and
            // imageFileAdapter stays null.
            if (imageFolderAdapter.mediaFiles.size() > 0) {
                new filesloader(imageFolderAdapter.mediaFiles.get(0)).execute();
            }

        }

        @Override
        public void onFolderClick(BRIVERO_Bucket bucket) {
            new filesloader(bucket).execute();

        }
    }

    public class filesloader extends AsyncTask<Void,Void,Void>{
        BRIVERO_Bucket bucket;

        public filesloader(BRIVERO_Bucket bucket) {
            this.bucket = bucket;
        }

        ArrayList<String> filesArray = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fileSelectionRecycler.setVisibility(View.GONE);
            fileprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            filesArray = getImagesByBucket(bucket.getId());
            // Passes totalimages to the grid adapter, which is how the caller's slot count reaches
            // it.
            imageFileAdapter = new BRIVERO_ImageFileAdapter(filesArray,totalimages,context);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fileSelectionRecycler.setVisibility(View.VISIBLE);
            fileprogress.setVisibility(View.GONE);
            fileSelectionRecycler.setAdapter(imageFileAdapter);
            fileSelectionRecycler.setLayoutManager(new GridLayoutManager(context,4));
        }
    }



    public void back(View view) {
        onBackPressed();
    }


    public void option(View view) {
        // A null adapter (nothing loaded yet) is treated the same as no selection.
        String selectedImagepath= imageFileAdapter == null ? "" : imageFileAdapter.getSelectedImage();
        if(selectedImagepath.equals("")){
            Toast.makeText(context,"Please select atleast one image",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(context,BRIVERO_CropActivity.class);
            intent.putExtra("path",selectedImagepath);
            startActivityForResult(intent,CROPREQUEST);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a crop result with data, returns the path and the slot position to the caller and
        // closes; a null intent leaves this screen open with a toast.
        if(requestCode ==CROPREQUEST && resultCode == RESULT_OK){
            if(data!=null){
                String croppedImage = data.getStringExtra("path");

                Intent intent=new Intent();
                intent.putExtra("path",croppedImage);
                intent.putExtra("position",position);
                setResult(RESULT_OK,intent);
                finish();


            }else{
                Toast.makeText(context,"Failed to get Image please try again",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
