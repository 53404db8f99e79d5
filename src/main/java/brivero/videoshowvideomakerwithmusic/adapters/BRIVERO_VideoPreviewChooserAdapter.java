/*
 * Renders each VideoFile as a card with a rounded thumbnail and its title; a tap opens
 * VideoPreviewActivity carrying the whole VideoFile in the "videoFile" extra. Binding and the row
 * count both read the static BRIVERO_Helper.videoList at call time. Whoever changes that list must
 * therefore notify this adapter, or the count and the bound positions can disagree.
 */
package brivero.videoshowvideomakerwithmusic.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import brivero.videoshowvideomakerwithmusic.R;
import brivero.videoshowvideomakerwithmusic.VideoPreviewActivity;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import java.util.ArrayList;

/**
 * Previews the shared BRIVERO_Helper.videoList; the videoFiles list given to the constructor is
 * stored but not used for binding or counting.
 */
public class BRIVERO_VideoPreviewChooserAdapter extends RecyclerView.Adapter<BRIVERO_VideoPreviewChooserAdapter.ViewHolder> {

    private ArrayList<String> videoFiles;
    private Context context;

    public BRIVERO_VideoPreviewChooserAdapter(ArrayList<String> videoFiles, Context context) {
        this.videoFiles = videoFiles;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brivero_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position indexes the shared static list directly, so its order is the display order.
        final VideoFile videoFile = BRIVERO_Helper.videoList.get(position);
        // The thumbnail is given as a string and parsed into a Uri; Uri.parse throws
        // NullPointerException if getThumbUrl returns null.
        String whichimage = videoFile.getThumbUrl();
        Glide.with(context)
                .load(Uri.parse(whichimage))
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(BRIVERO_Helper.setWidth(40))))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.videoThumb);

        holder.videoName.setText(videoFile.getTitle());

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                // putExtra accepts this object only because VideoFile is Serializable or
                // Parcelable, so the activity gets a copy rebuilt from the Intent rather than this
                // instance.
                intent.putExtra("videoFile", videoFile);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Read live, so a row count taken after the list shrinks stays correct only once the
        // adapter is notified.
        return BRIVERO_Helper.videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView videoThumb;
        TextView videoName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.video_item_parent);
            videoThumb = itemView.findViewById(R.id.video_thumb);
            videoName = itemView.findViewById(R.id.video_name);
            // Same layout and sizes as BRIVERO_VideoFilesAdapter, so both video lists render
            // identical cards.
            BRIVERO_Helper.setSize(videoThumb, 500, 638);
            BRIVERO_Helper.setSize(videoName, 500, 105);
            BRIVERO_Helper.setMargin(videoName,0,0,0,5);
        }
    }
}
