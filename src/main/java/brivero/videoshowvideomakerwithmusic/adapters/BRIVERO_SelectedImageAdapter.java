/*
 * Draws a fixed number of slots, each taken from the same index of the static
 * BRIVERO_ImageFolderAdapter.selectedimages. An empty string draws the add icon; any other value
 * is loaded as a circle-cropped image. The slot count comes from totalimages, not the list size,
 * so selectedimages must hold at least totalimages entries or binding throws
 * IndexOutOfBoundsException. A tap only reports its slot index to onSelectedImageListener, which
 * decides what fills that slot.
 */
package brivero.videoshowvideomakerwithmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import brivero.videoshowvideomakerwithmusic.R;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.util.ArrayList;

public class BRIVERO_SelectedImageAdapter extends RecyclerView.Adapter<BRIVERO_SelectedImageAdapter.ViewHolder> {

    private Context context;
    private onSelectedImageListener selectedImageListener;
    public static final int selectimages = 201;
    private int totalimages;

    public BRIVERO_SelectedImageAdapter(Context context, int totalimages, onSelectedImageListener selectedImageListener) {
        this.context = context;
        this.totalimages = totalimages;
        this.selectedImageListener = selectedImageListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brivero_selected_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // An empty string marks an unfilled slot; the add drawable stands in until a path is
        // stored at this index.
        if (BRIVERO_ImageFolderAdapter.selectedimages.get(position).equals("")) {
            holder.imageView.setImageResource(R.drawable.add);
        } else {
            Glide.with(context)
                    .load(BRIVERO_ImageFolderAdapter.selectedimages.get(position))
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which matches the slot index in
                // selectedimages.
                selectedImageListener.onImageclick(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at construction; with totalimages 5 there are always five slots, filled or not.
        return totalimages;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ConstraintLayout constraintLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.selected_image);
            constraintLayout = itemView.findViewById(R.id.image_parent);
            BRIVERO_Helper.setSize(imageView, 221, 221);
            BRIVERO_Helper.setSize(constraintLayout, 260, 345);


        }
    }

    public interface onSelectedImageListener {
        void onImageclick(int pos);
    }

    public BRIVERO_SelectedImageAdapter(Context context, int totalimages, ArrayList<String> path) {
        this.context = context;
        this.totalimages = totalimages;
    }
}
