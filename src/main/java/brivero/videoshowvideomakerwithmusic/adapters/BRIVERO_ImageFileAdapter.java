/*
 * Shows one folder's image paths as rounded, center-cropped thumbnails and lets the user toggle a
 * selection by tapping. No selection is kept in this adapter: a tap writes the path into the
 * static field on BRIVERO_ImageFolderAdapter, then a full rebind redraws every overlay from that
 * field. getSelectedImage reads the same field back, so it also reflects a value set by any other
 * code.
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
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.util.ArrayList;

/**
 * Grid of images inside one folder; at most one image is selected, and that choice lives in the
 * static BRIVERO_ImageFolderAdapter.selectedimagepath, so it is shared with every other adapter
 * that reads it.
 */
public class BRIVERO_ImageFileAdapter extends RecyclerView.Adapter<BRIVERO_ImageFileAdapter.ViewHolder> {

    private Context context;
    int totalimages;
    /**
     * The constructor swaps this for the caller's own list, not a copy, so later edits to that
     * list appear only after the adapter is notified.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    public BRIVERO_ImageFileAdapter(ArrayList<String> imagePaths, int totalimages, Context context) {
        this.imagePaths = imagePaths;
        this.totalimages = totalimages;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brivero_selection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the click listener below, so each listener toggles the path of the row it
        // was bound to.
        String currentpath = imagePaths.get(position);

        // MultiTransformation applies its steps in order, so the image is cropped to the view
        // first and the corners are rounded on the cropped result.
        Glide.with(context)
                .load(currentpath)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(BRIVERO_Helper.setWidth(30))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.preview_image);


        // Both branches are needed because a recycled holder keeps the overlay visibility from its
        // previous row.
        if (BRIVERO_ImageFolderAdapter.selectedimagepath.equals(currentpath)) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }

        holder.image_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected image clears the choice; tapping any other image replaces
                // it. With A selected, tapping B sets the path to B, and notifyDataSetChanged
                // rebinds every row, which is what hides A's overlay.
                if (BRIVERO_ImageFolderAdapter.selectedimagepath.equals(currentpath)) {
                    BRIVERO_ImageFolderAdapter.selectedimagepath = "";
                    notifyDataSetChanged();
                } else {
                    BRIVERO_ImageFolderAdapter.selectedimagepath = currentpath;
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout image_container;
        ImageView preview_image, checkbox;
        TextView textView;
        LinearLayout overlay;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image_container = itemView.findViewById(R.id.selection_parent);
            preview_image = itemView.findViewById(R.id.preview_image);
            // The layout is shared with the folder grid; the folder-name text is hidden here
            // because image cells show no name.
            overlay = itemView.findViewById(R.id.preview_overlay_image);
            checkbox = itemView.findViewById(R.id.checkbox);
            textView = itemView.findViewById(R.id.foldername);
            textView.setVisibility(View.GONE);
            BRIVERO_Helper.setSize(checkbox, 80, 80);
            BRIVERO_Helper.setSize(preview_image, 250, 250);
            BRIVERO_Helper.setSize(image_container, 250, 250);

        }
    }

    /**
     * Returns an empty string after the user deselects an image.
     */
    public String getSelectedImage() {
        return BRIVERO_ImageFolderAdapter.selectedimagepath;
    }
}
