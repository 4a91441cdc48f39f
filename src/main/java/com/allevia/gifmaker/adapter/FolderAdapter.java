/*
 * Shows image folders in a RecyclerView, one row per Folder with its name, a picture count and its
 * first image as the cover. The constructor sets the Glide options that every cover load uses.
 * onBindViewHolder fills a FolderViewHolder made by inflateViewHolder and hands row clicks to a
 * FolderClickListener built from the adapter, the holder and the folder. On Android 10 and later,
 * covers load through a content URI that queryImageUri looks up, or adds, in MediaStore; on older
 * releases they load straight from the file path.
 */
package com.allevia.gifmaker.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import ext.media.picker.listener.FolderClickListener;

import com.allevia.gifmaker.entry.Image;

import app.gallery.folder.Folder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * This is the row whose select icon is shown; as an int field it starts at 0, so the first
     * folder is marked until the value is changed.
     */
    public int selectedPosition;
    /**
     * onBindViewHolder reads rows from this list by position; while it is null, getItemCount
     * reports 0 rows.
     */
    public ArrayList<Folder> folders;
    public RequestOptions requestOptions = new RequestOptions();

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        // Sets the options shared by every cover load: the frame at 1000 microseconds when the
        // source is a video, full disk caching, a center crop, static rather than animated output,
        // and decoding at 200 by 200 pixels.
        requestOptions
                .frame(1000L)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .override(200, 200);
    }

    public final Uri queryImageUri(Context context, String imagePath){
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if(cursor != null && cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        }else {
            if(cursor != null){
                cursor.close();
            }
            if(!TextUtils.isEmpty(imagePath)){
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else{
                return null;
            }
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    /**
     * Fills one row: name, select icon, count text and cover. Each branch sets every view, because
     * RecyclerView reuses holders and any view left unset would still show the previous folder's
     * data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder fHolder = (FolderViewHolder) holder;
        final Folder folder = folders.get(position);
        ArrayList<Image> images = folder.images;
        fHolder.folderName.setText(folder.name);
        // GONE takes the icon out of the row layout for every row except selectedPosition.
        fHolder.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        if (images != null && !images.isEmpty()) {
            // One image gets the singular label; a folder of 3 images shows 3 followed by the
            // more_picture string instead.
            if (images.size() == 1) {
                fHolder.folderSize.setText("" + images.size() + " " + context.getResources().getString(R.string.single_picture));
                // From Android 10 the cover loads through a MediaStore content URI, and
                // queryImageUri may insert a row if the path has none yet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri imageUri = queryImageUri(context, images.get(0).path);
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(requestOptions);
                    RequestBuilder requestBuilder = imageRequestManager.load(imageUri);
                    requestBuilder.into(fHolder.cover);
                } else{
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(requestOptions);
                    File file = new File(images.get(0).path);
                    RequestBuilder requestBuilder = imageRequestManager.asDrawable();
                    requestBuilder.load(file);
                    requestBuilder.into(fHolder.cover);
                }
            } else {
                fHolder.folderSize.setText("" + images.size() + " " + context.getResources().getString(R.string.more_picture));
                // Cover loading is the same as in the single-image case; only the count label
                // differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri imageUri = queryImageUri(context, images.get(0).path);
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(requestOptions);
                    RequestBuilder requestBuilder = imageRequestManager.load(imageUri);
                    requestBuilder.into(fHolder.cover);
                } else {
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(requestOptions);
                    File file = new File(images.get(0).path);
                    RequestBuilder requestBuilder = imageRequestManager.asDrawable();
                    requestBuilder.load(file);
                    requestBuilder.into(fHolder.cover);
                }
            }
        } else {
            // For a null or empty image list, shows the none_picture text and clears the cover so
            // a reused row does not keep an old picture.
            fHolder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            fHolder.cover.setImageBitmap(null);
        }

        // A new listener is made on each bind so it holds this row's holder and folder; what a
        // click does is defined by FolderClickListener.
        fHolder.itemView.setOnClickListener(new FolderClickListener(this, fHolder, folder));
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    /**
     * Inflates edit_single_adapter_folder without attaching it, since RecyclerView adds row views
     * to the parent itself.
     */
    public FolderViewHolder inflateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.edit_single_adapter_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    /**
     * Looks up the four row views once per inflated layout, so binding needs no findViewById
     * calls.
     */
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

    public FolderSelectListener folderSelectListener;

    public void setOnFolderSelectListener(FolderSelectListener listener) {
        this.folderSelectListener = listener;
    }


}
