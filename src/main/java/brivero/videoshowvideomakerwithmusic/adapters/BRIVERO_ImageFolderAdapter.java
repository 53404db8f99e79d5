/*
 * Shows one cell per media bucket with its thumbnail and name, highlights one chosen folder, and
 * reports taps through OnFolderItemClick so the caller can load that folder's images. The
 * highlight is tracked by row index in selectedfolder, and changing it rebinds every row. The
 * class also holds two static fields, selectedimages and selectedimagepath, which other adapters
 * read and write as shared selection state that outlives any single adapter instance.
 */
package brivero.videoshowvideomakerwithmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import brivero.videoshowvideomakerwithmusic.R;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Bucket;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.util.ArrayList;

public class BRIVERO_ImageFolderAdapter extends RecyclerView.Adapter<BRIVERO_ImageFolderAdapter.ViewHolder> {

    private Context context;
    /**
     * Read by index in BRIVERO_SelectedImageAdapter, where each entry fills one slot; all
     * instances share one list.
     */
    public static ArrayList<String> selectedimages = new ArrayList<>();
    public ArrayList<BRIVERO_Bucket> mediaFiles;
    /**
     * Starts at 0, so the first bucket is highlighted on the first bind before any tap.
     */
    private int selectedfolder = 0;
    /**
     * Written by BRIVERO_ImageFileAdapter on each tap and compared against each image path when
     * rows are bound.
     */
    public static String selectedimagepath = "";
    OnFolderItemClick onFolderItemClick;
    private static final String TAG = "MEDIADAPTER";


    public BRIVERO_ImageFolderAdapter(Context context, ArrayList<BRIVERO_Bucket> mediaFiles, OnFolderItemClick onFolderItemClick) {
        this.context = context;
        this.mediaFiles = mediaFiles;
        this.onFolderItemClick = onFolderItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brivero_selection_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * ArrayList.get(0) throws IndexOutOfBoundsException when there are no buckets.
     */
    public BRIVERO_Bucket getFirstBucket() {
        return mediaFiles.get(0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // INVISIBLE rather than GONE keeps the overlay's space in the layout; both branches reset
        // recycled holders.
        if (selectedfolder == position) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.INVISIBLE);
        }

        Glide.with(context)
                .load(mediaFiles.get(position).getPath())
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(BRIVERO_Helper.setWidth(30))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumb);

        final String name = mediaFiles.get(position).getName();

        holder.foldername.setText(name);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the highlighted folder hides its overlay on this view only and fires no
                // callback; selectedfolder keeps its value.
                if (holder.overlay.getVisibility() == View.VISIBLE) {
                    holder.overlay.setVisibility(View.INVISIBLE);

                } else {

                    // The callback runs first, then the index moves and every row is rebound.
                    // Example: with row 0 highlighted, tapping row 3 sets selectedfolder to 3, so
                    // on rebind row 0 turns INVISIBLE and row 3 VISIBLE.
                    onFolderItemClick.onFolderClick(mediaFiles.get(position));
                    selectedfolder = position;
                    holder.overlay.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();


                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mediaFiles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb, checkbox;
        TextView foldername;
        LinearLayout overlay;
        ConstraintLayout parent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            foldername = itemView.findViewById(R.id.foldername);
            thumb = itemView.findViewById(R.id.preview_image);
            overlay = itemView.findViewById(R.id.preview_overlay_image);
            parent = itemView.findViewById(R.id.selection_parent);
            BRIVERO_Helper.setSize(thumb, 250, 250);
            BRIVERO_Helper.setSize(checkbox, 80, 80);
            BRIVERO_Helper.setSize(foldername, 250, 60);
            BRIVERO_Helper.setSize(parent, 280, 280);
        }
    }

    /**
     * Implemented by the screen that owns this adapter; it receives the tapped bucket itself, not
     * its index.
     */
    public interface OnFolderItemClick {
        void onFolderClick(BRIVERO_Bucket bucket);
    }

}
