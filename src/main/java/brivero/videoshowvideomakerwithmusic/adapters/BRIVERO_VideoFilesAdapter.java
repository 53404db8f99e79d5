/*
 * Lists video files as cards showing a rounded thumbnail and the file name. Tapping a card opens
 * BRIVERO_Creation_VideoPlayerActivity with the file's absolute path in the "path" extra. The list
 * is held by reference, so rows change only when the caller edits it and notifies the adapter.
 * Glide receives the File itself and builds the thumbnail from it.
 */
package brivero.videoshowvideomakerwithmusic.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import brivero.videoshowvideomakerwithmusic.BRIVERO_Creation_VideoPlayerActivity;
import brivero.videoshowvideomakerwithmusic.R;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.io.File;
import java.util.ArrayList;

public class BRIVERO_VideoFilesAdapter extends RecyclerView.Adapter<BRIVERO_VideoFilesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<File> videolist;


    public BRIVERO_VideoFilesAdapter(Context context, ArrayList<File> videolist) {
        this.context = context;
        this.videolist = videolist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.brivero_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below opens the file bound to this row, not whatever the
        // holder shows later.
        final File file = videolist.get(position);
        holder.videotext.setText(file.getName());

        // A corner radius of 40 here, against 30 in the image grids, because these cards are drawn
        // larger.
        Glide.with(context)
                .load(file)
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(BRIVERO_Helper.setWidth(40))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.videothumb);


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BRIVERO_Creation_VideoPlayerActivity.class);
                // Only the absolute path string is passed, not the File object, so the player
                // receives a plain string extra.
                intent.putExtra("path", file.getAbsolutePath());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return videolist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout parent;
        ImageView videothumb;
        TextView videotext;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.video_item_parent);
            videothumb = itemView.findViewById(R.id.video_thumb);
            videotext = itemView.findViewById(R.id.video_name);
            // Sizes and the margin are set once per holder, so recycled rows keep them without
            // work on each bind.
            BRIVERO_Helper.setSize(videothumb, 500, 638);
            BRIVERO_Helper.setSize(videotext, 500, 105);
            BRIVERO_Helper.setMargin(videotext,0,0,0,5);

        }
    }
}
