/*
 * Shows image thumbnails in a RecyclerView, one row per Image, with at most one row highlighted by
 * selectedPosition. The constructor does not set the images list, so it must be assigned before
 * rows appear; until then getItemCount reports 0. onBindViewHolder chooses between two Glide
 * option sets by GIF size. It loads through a MediaStore content URI from queryImageUri on Android
 * 10 and later, and by the raw path before that. Row clicks go to an ImageClickListener built from
 * the adapter, the image and the holder.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import com.allevia.gifmaker.entry.Image;

import ext.media.picker.listener.ImageClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Image> images;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    public int selectedPosition = -1;

    /**
     * Default thumbnail options: full disk caching and a 200 by 200 decode size, with no crop, so
     * GIFs can still animate.
     */
    public RequestOptions thumbOptions = new RequestOptions();
    /**
     * Options for GIFs over 50 MB: on top of the thumbnail settings, adds a center crop, and
     * dontAnimate makes Glide decode a static image instead of an animation.
     */
    public RequestOptions gifOptions = new RequestOptions();

    /**
     * Only the context is kept and the selection starts cleared. Both option sets are configured
     * once here and reused on every bind.
     */
    public ImageAdapter(Context context, int imageMaxSelectSize, boolean isShowCamera) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedPosition = -1;
        thumbOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(200, 200);
        gifOptions
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .override(200, 200);
    }

    /**
     * Works the same way as FolderAdapter.queryImageUri: it returns the content URI of the
     * MediaStore row whose DATA equals imagePath, inserts a row for a non-empty path that has
     * none, and returns null for an empty or null path.
     */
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
     * All rows share one layout; viewType is not used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent);
    }

    /**
     * Binds the thumbnail and highlight for one position. When the list is null or empty,
     * getItemCount is 0, so no row reaches this method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imgHolder = (ImageViewHolder) holder;
        if (images != null && images.size() > 0) {
            final Image image = images.get(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // GIF detection is a substring test on the whole path in two casings only. For
                // example, a.Gif is treated as a still image, while x.gif.jpg counts as a GIF.
                if (image.path.contains(".gif") || image.path.contains(".GIF")) {
                    // GIFs larger than 50 MB use the second options set
                    if (com.blankj.utilcode.util.FileUtils.getFileLength(image.path) / 1024 / 1024 > 50) {
                        Uri imageUri = queryImageUri(context, image.path);
                        RequestManager imageRequestManager = Glide.with(context);
                        imageRequestManager.setDefaultRequestOptions(gifOptions);
                        RequestBuilder requestBuilder = imageRequestManager.load(imageUri);
                        requestBuilder.into(imgHolder.imageView);
                    } else{
                        Uri imageUri = queryImageUri(context, image.path);
                        RequestManager imageRequestManager = Glide.with(context);
                        imageRequestManager.setDefaultRequestOptions(thumbOptions);
                        RequestBuilder requestBuilder = imageRequestManager.load(imageUri);
                        requestBuilder.into(imgHolder.imageView);
                    }
                } else {
                    // Non-GIF images always use thumbOptions.
                    Uri imageUri = queryImageUri(context, image.path);
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(thumbOptions);
                    RequestBuilder requestBuilder = imageRequestManager.load(imageUri);
                    requestBuilder.into(imgHolder.imageView);
                }
            } else{
                // Before Android 10, Glide loads the path string directly, with the same GIF size
                // rule.
                if (image.path.contains(".gif")|| image.path.contains(".GIF")) {
                    // Dividing the byte count by 1024 twice in integer math rounds down to whole
                    // mebibytes. So 53,477,375 bytes gives 50 and stays on thumbOptions, while
                    // 53,477,376 bytes gives 51 and switches to gifOptions.
                    if (com.blankj.utilcode.util.FileUtils.getFileLength(image.path) / 1024 / 1024 > 50) {
                        RequestManager imageRequestManager = Glide.with(context);
                        imageRequestManager.setDefaultRequestOptions(gifOptions);
                        RequestBuilder requestBuilder = imageRequestManager.load(image.path);
                        requestBuilder.into(imgHolder.imageView);
                    } else {
                        RequestManager imageRequestManager = Glide.with(context);
                        imageRequestManager.setDefaultRequestOptions(thumbOptions);
                        RequestBuilder requestBuilder = imageRequestManager.load(image.path);
                        requestBuilder.into(imgHolder.imageView);
                    }
                } else {
                    RequestManager imageRequestManager = Glide.with(context);
                    imageRequestManager.setDefaultRequestOptions(thumbOptions);
                    RequestBuilder requestBuilder = imageRequestManager.load(image.path);
                    requestBuilder.into(imgHolder.imageView);
                }
            }

            // Background resource 0 removes the highlight drawable, so a reused holder does not
            // keep an old highlight.
            if (selectedPosition == position) {
                imgHolder.layout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
            } else {
                imgHolder.layout.setBackgroundResource(0);
            }
            // A fresh listener on each bind ties the click to this image and holder; what the
            // click does is defined by ImageClickListener.
            imgHolder.itemView.setOnClickListener(new ImageClickListener(this, image, imgHolder));
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Inflates single_adapter_images_item without attaching it; RecyclerView adds it to the
     * parent.
     */
    public ImageViewHolder inflateViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.single_adapter_images_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    /**
     * Holds the thumbnail view and the frame whose background shows the highlight.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public FrameLayout layout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.iv_layout);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnImageSelectListener {
        void onImageSelected(Image image, boolean isSelected, int position);
    }

    public OnImageSelectListener imageSelectListener;

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.imageSelectListener = listener;
    }

    public interface OnItemClickListener {

    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemZoomListener {

    }

    public void setOnItemZoomListener(OnItemZoomListener listener) {

    }



}
