/*
 * Builds the album picker rows from AlbumItem lists. Each bind sets the name, the count from the
 * album's image list and a 200x200 cover from its first image, and shows the check icon only on
 * selectedPosition. A FolderClickListener gets the adapter, the holder and the album, so row
 * clicks are handled outside this class through those public fields.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.image.singleselector.entry.Image;

import app.data.folder.AlbumItem;
import app.ui.listeners.FolderClickListener;
import media.MediaUtils;

import java.util.ArrayList;

/**
 * The gallery's album list: one row per album with its name, item count and a cover from its
 * first item. The album on show is marked: the one found by name, otherwise All pictures (index 1).
 */
public class ProductionFolderAdapter extends RecyclerView.Adapter<ProductionFolderAdapter.FolderViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<AlbumItem> folders;
    /**
     * Fixed in the constructor within this class. If it is outside the list range, for example 1
     * in a one-album list, no row shows the check icon.
     */
    public int selectedPosition;
    public RequestOptions requestOptions = new RequestOptions();
    /**
     * Set only through setOnFolderSelectListener, so it stays null until that is called.
     */
    public FolderSelectListener itemClickListener;

    public ProductionFolderAdapter(Context context, ArrayList<AlbumItem> folders, boolean albumFound, int albumIndex) {
        this.context = context;
        this.folders = folders;
        // Example: albumFound false with albumIndex 5 marks row 1; albumFound true with albumIndex
        // 3 marks row 3.
        this.selectedPosition = albumFound ? albumIndex : 1;
        inflater = LayoutInflater.from(context);
        // Glide's option setters change this object in place, so the chain configures the shared
        // field. frame(1000L) asks for the video frame at 1000 microseconds, so video covers show
        // a frame instead of failing.
        requestOptions.frame(1000L).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(200, 200);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.production_adapter_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        AlbumItem folder = folders.get(position);
        ArrayList<Image> images = folder.images;
        holder.folderName.setText(folder.name);
        holder.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // A null or empty list shows 0 and clears the cover, so a recycled row does not keep an
        // earlier album's thumbnail.
        if (images != null && !images.isEmpty()) {
            holder.folderSize.setText(String.valueOf(images.size()));
            String path = images.get(0).path;
            Object model = path;
            // From API 29 the cover is loaded through the Uri that MediaUtils builds for the path;
            // below it Glide loads the raw file path.
            if (Build.VERSION.SDK_INT >= 29) {
                model = MediaUtils.getFileUri(context, path);
            }
            Glide.with(context).load(model).apply(requestOptions).into(holder.cover);
        } else {
            holder.folderSize.setText("0");
            holder.cover.setImageBitmap(null);
        }
        holder.itemView.setOnClickListener(new FolderClickListener(this, holder, folder));
    }

    @Override
    public int getItemCount() {
        // A null album list yields an empty list instead of a crash.
        return folders == null ? 0 : folders.size();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView selectIcon;
        public TextView folderName;
        public TextView folderSize;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            folderSize = itemView.findViewById(R.id.tv_folder_size);
        }
    }

    public interface FolderSelectListener {
    }

    public void setOnFolderSelectListener(FolderSelectListener listener) {
        this.itemClickListener = listener;
    }
}
