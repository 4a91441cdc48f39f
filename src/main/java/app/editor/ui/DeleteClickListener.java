/*
 * Shows a confirmation dialog for the items in imageAdapter.selectedImages and removes them once
 * the user confirms. A tap counts only if more than 500 ms have passed since
 * activity.lastTimestamp, the same field LoadImagesClickListener and ScrollToTopClickListener use.
 * On API 30 and newer the handler stops after starting the system request with the collected URIs.
 * On older releases a worker thread deletes each existing file with its MediaStore row, its
 * preference entry and its entries in MediaConstants.images. It then posts to the main thread,
 * which relaunches the gallery when nothing is left, or leaves multi-select mode and reloads.
 */
package app.editor.ui;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import art.photo.editor.art.cam.R;

import app.image.ResolutionUtils;
import app.scan.MediaConstants;
import app.scan.MediaScanTask;
import app.toast.wrap.ToastUtil;
import app.util.DensityUtil;

import camera.editor.art.cam.activity.ImageProductionActivity;

import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

import media.MediaUtils;

/**
 * Gallery delete button handler. It asks for confirmation, then removes the selected items. From
 * API 30 it uses a system delete request; on older releases it deletes the files and their
 * MediaStore rows on a background thread.
 */
public class DeleteClickListener implements View.OnClickListener {
    /**
     * Gallery activity whose adapter selection, toolbar views and shared fields are read and
     * written by the dialog and by both delete paths.
     */
    public final ImageProductionActivity activity;

    public DeleteClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Acts only when more than 500 ms have passed since the last handled tap. Example: with
        // lastTimestamp 10000, a tap at 10300 gives 300 and is dropped, while a tap at 10600 gives
        // 600 and opens the dialog.
        if (currentTime - activity.lastTimestamp > 500) {

            View deleteDialog = View.inflate(activity, R.layout.dialog_delete, null);
            TextView msg = deleteDialog.findViewById(R.id.delete_msg);
            TextView cancel = deleteDialog.findViewById(R.id.cancel);
            TextView delete = deleteDialog.findViewById(R.id.delete);
            try {
                // More than one selected item picks the plural message, and one or zero picks the
                // single message. If selectedImages is null, or anything else throws, the catch
                // falls back to the single message so the dialog still opens.
                if (activity.imageAdapter.selectedImages.size() > 1) {
                    msg.setText(R.string.gallery_delete_more_tips);
                } else {
                    msg.setText(R.string.gallery_delete_one_tips);
                }
            } catch (Exception ignored) {msg.setText(R.string.gallery_delete_one_tips);}

            // A plain Dialog whose window background is made transparent, so only the inflated
            // layout's own background shows.
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(deleteDialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by resource name and makes it transparent, but
            // only when such a view exists in this dialog.
            int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if(divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            // Cancel only dismisses the dialog; the selection and the gallery are left untouched.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog is dismissed first, so it is gone on every path below, whether
                    // the delete succeeds, fails or is never started.
                    dialog.dismiss();
                    // From API 30 the URIs go to MediaStore.createDeleteRequest and the system
                    // asks the user to confirm. The outcome comes back to the activity with
                    // request code 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            // The URI list lives on the activity and is cleared so URIs from an
                            // earlier request are not sent again with this one.
                            activity.pendingDeleteUris.clear();
                            final ArrayList<Image> selected = activity.imageAdapter.selectedImages;
                            // A null or empty selection builds no request, so no system prompt
                            // appears.
                            if(selected != null && selected.size() > 0){
                                // One content URI is added per selected item, in selection order.
                                for(int i = 0, size = selected.size(); i < size; i++){
                                    String imagePath = selected.get(i).path;

                                    // Anything that isImagePath does not recognise as an image is
                                    // looked up as a video.
                                    if (!MediaUtils.isImagePath(imagePath)) {
                                        activity.pendingDeleteUris.add(MediaUtils.getVideoUri(activity, imagePath));
                                    } else {
                                        activity.pendingDeleteUris.add(MediaUtils.getImageUri(activity, imagePath));
                                    }
                                }
                                PendingIntent pendingIntent = MediaStore.createDeleteRequest(
                                        activity.getApplicationContext().getContentResolver(),
                                        activity.pendingDeleteUris);
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 2, null,
                                        0, 0, 0);
                            }
                        }catch (Exception e){
                            // Any exception while building URIs or starting the request ends here
                            // with only a toast. pendingDeleteUris may then hold part of the
                            // selection until the next delete clears it.
                            ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        try {
                            // The loading dialog, and the grid hidden at alpha 0, cover the time
                            // the worker thread runs. A failure to show the dialog is ignored, so
                            // it never stops the delete.
                            ResolutionUtils.showLoadingDialog(activity, "Deleting...");
                        } catch (Exception ignored) {
                        }

                        if(activity.imageRecycler != null) {activity.imageRecycler.setAlpha(0f);}

                        // The worker reads selectedImages directly. That list is cleared only as
                        // the last step of the main-thread update, so it still holds the full
                        // selection during the deletes and the count.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final ArrayList<Image> selected = activity.imageAdapter.selectedImages;
                                try{
                                    if(selected != null && selected.size() > 0){
                                        for(int i = 0, size = selected.size(); i < size; i++){
                                            String imagePath = selected.get(i).path;

                                            // Both branches below run the same steps against
                                            // different MediaStore tables. A path whose file no
                                            // longer exists is skipped with no cleanup at all.
                                            if (!MediaUtils.isImagePath(imagePath)) {
                                                File file = new File(imagePath);
                                                if (file.exists()) {
                                                    final String[] projection = {MediaStore.Video.Media._ID,
                                                            MediaStore.Video.Media.DATA};
                                                    final String selection2 = null;
                                                    final String[] selectionArgs = null;
                                                    final String sortOrder = null;
                                                    // Reads every row of the external video table,
                                                    // unfiltered, and compares each DATA value with the
                                                    // path in Java, so the time taken grows with the
                                                    // number of videos on the device.
                                                    Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                            projection,
                                                            selection2,
                                                            selectionArgs,
                                                            sortOrder);

                                                    if (cursor != null) {
                                                        while (cursor.moveToNext()) {
                                                            String pathVideo = cursor.getString(cursor
                                                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                            // Only the first row whose DATA equals the file path
                                                            // is deleted, by its _ID, before the loop stops;
                                                            // with no match, only the file itself is removed
                                                            // below. An exception anywhere in this video branch
                                                            // reaches the outer catch, so later items in the
                                                            // selection are not processed. The image branch has
                                                            // its own try and only skips that item.
                                                            if (pathVideo.equals(file.getPath())) {
                                                                String videoID = cursor.getString(cursor
                                                                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                activity.getApplicationContext().getContentResolver()
                                                                        .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                                MediaStore.Video.Media._ID + "=" + videoID,
                                                                                null);
                                                                break;

                                                            }
                                                        }
                                                        cursor.close();
                                                    }

                                                    // The file is removed after its row, then a
                                                    // MediaScanTask is created for the same path. The
                                                    // result of delete() is not looked at, so the
                                                    // cleanup below runs either way.
                                                    file.delete();
                                                    new MediaScanTask(activity.getApplicationContext(), file.getPath());
                                                    // A default-preferences entry keyed by the item's
                                                    // path is removed when it holds a string value.
                                                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                                                            .getString(imagePath, null) != null) {
                                                        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(imagePath).apply();
                                                    }
                                                    try {
                                                        // Walks MediaConstants.images from the end, so
                                                        // removing index k never shifts an index still to be
                                                        // visited and every entry with this path is removed,
                                                        // not just the first. Example: paths [a, b, a] with
                                                        // target a remove index 2, then index 0, leaving
                                                        // [b]. Failures here are ignored so they don't stop
                                                        // the item's delete.
                                                        if (MediaConstants.images.size() > 0) {
                                                            for (int k = MediaConstants.images.size() - 1; k >= 0; k--) {
                                                                if (MediaConstants.images.get(k).path.equals(imagePath)) {
                                                                    MediaConstants.images.remove(k);
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            } else {
                                                // Same steps as the video branch against the images
                                                // table, but this try catches per item, so after a
                                                // failure the loop goes on with the next path.
                                                try {
                                                    File file = new File(imagePath);
                                                    if (file.exists()) {
                                                        final String[] projection = {MediaStore.Images.Media._ID,
                                                                MediaStore.Images.Media.DATA};
                                                        final String selection2 = null;
                                                        final String[] selectionArgs = null;
                                                        final String sortOrder = null;
                                                        Cursor cursor = activity.getApplicationContext().getContentResolver().query(
                                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                projection,
                                                                selection2,
                                                                selectionArgs,
                                                                sortOrder);

                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                String pathImage = cursor.getString(cursor
                                                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                                                if (pathImage.equals(file.getPath())) {
                                                                    String imageID = cursor.getString(cursor
                                                                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                    activity.getApplicationContext().getContentResolver()
                                                                            .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                                    MediaStore.Images.Media._ID + "=" + imageID,
                                                                                    null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }

                                                        file.delete();
                                                        new MediaScanTask(activity.getApplicationContext(), file.getPath());

                                                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                                                .getString(imagePath, null) != null) {
                                                            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(imagePath).apply();
                                                        }
                                                        try {
                                                            if (MediaConstants.images.size() > 0) {
                                                                for (int k = MediaConstants.images.size() - 1; k >= 0; k--) {
                                                                    if (MediaConstants.images.get(k).path.equals(imagePath)) {
                                                                        MediaConstants.images.remove(k);
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception | Error ignored){}

                                    // Counting and view updates run on the main thread, also after
                                    // a failed delete, so the grid, the loading dialog and the
                                    // selection never stay as the delete left them.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Counts header entries (viewType 0) in the adapter's
                                            // list, then checks whether anything besides them
                                            // remains once the selection is taken away. Example:
                                            // 20 entries, 3 headers and 5 selected give 15 > 3, so
                                            // items remain; 8 entries, 3 headers and 5 selected
                                            // give 3, not above 3, so none remain. The count uses
                                            // the full selection size even for items whose delete
                                            // failed.
                                            ArrayList<Image> arrayList = activity.imageAdapter.images;
                                            int size = arrayList.size();
                                            int headerItemsCount = 0;
                                            if (size > 0) {
                                                for (int i = 0; i < size; i++) {
                                                    if (arrayList.get(i).viewType == 0) {
                                                        headerItemsCount++;
                                                    }
                                                }
                                            }
                                            // anything left besides the header rows?
                                            if (size - selected.size() > headerItemsCount) {
                                                activity.hasRemainingImages = true;
                                            } else {
                                                activity.hasRemainingImages = false;
                                            }

                                            // With nothing left, a "finish_activity" broadcast
                                            // limited to this app's package is sent, a fresh
                                            // gallery is started through
                                            // ImageProductionActivity.launch, and
                                            // MediaConstants.lastPath is cleared.
                                            if (!activity.hasRemainingImages) {
                                                activity.hasRemainingImages = false;
                                                activity.sendBroadcast(new Intent("finish_activity")
                                                        .setPackage(activity.getPackageName()));

                                                ImageProductionActivity.launch(activity, true, 0, null);
                                                MediaConstants.lastPath = null;
                                            } else {
                                                // When items remain, the toolbar returns to browse
                                                // mode and multi-select and selected positions are
                                                // dropped. The folder label then shows
                                                // MediaConstants.lastPath or the albums title before
                                                // reloadImages refreshes the grid.
                                                activity.backButton.setVisibility(View.VISIBLE);
                                                activity.closeButton.setVisibility(View.GONE);
                                                activity.shareImage.setVisibility(View.GONE);
                                                activity.deleteImage.setVisibility(View.GONE);
                                                activity.favoriteImage.setVisibility(View.GONE);
                                                activity.imageAdapter.multiSelect = false;
                                                activity.imageAdapter.selectedPositions = null;
                                                activity.imageAdapter.notifyDataSetChanged();
                                                if (MediaConstants.lastPath != null) {
                                                    activity.folderNameText.setText(MediaConstants.lastPath);
                                                } else {
                                                    activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                                                }
                                                // hasRemainingImages only decides the branch above;
                                                // it ends false on both branches.
                                                activity.hasRemainingImages = false;
                                                activity.reloadImages();
                                            }

                                            // Cleared last, after the count above has used its
                                            // size, so the next selection starts empty.
                                            activity.imageAdapter.selectedImages.clear();
                                        }
                                    });
                            }
                        }).start();
                    }
                }
            });

            try {
                dialog.show();
                WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
                // The window is 305 dp wide through DensityUtil, as tall as its content and
                // centred vertically; these settings are applied after show(). Back cancels the
                // dialog but a touch outside does not. Any failure here is ignored.
                dialogParams.width = Math.round(DensityUtil.dpToPx(305));
                dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogParams.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(dialogParams);
            } catch (Exception ignored) {
            }
            // Stamped after the dialog is shown, so the 500 ms window runs from when the dialog
            // appeared, and a tap that builds the dialog blocks the next quick tap.
            activity.lastTimestamp = System.currentTimeMillis();
        }
    }
}
