/*
 * Handles a tap on a gallery grid cell. In multi-select mode the tap toggles that image's
 * selection. Otherwise it turns the tapped adapter position into an index among the photo items,
 * skipping date headers. It then either returns that photo's URI as the activity result or opens
 * the full-screen viewer. The viewer receives the photo list through SelectedPaths.paths and the
 * index as an Intent extra. Any exception in the single-tap branch is swallowed, so a failure ends
 * the tap silently.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.ImageProductionActivity;
import camera.editor.art.cam.activity.ShowProductionImageActivity;

import com.image.singleselector.adapter.ProductionImageAdapter;
import com.image.singleselector.entry.Image;

import media.MediaUtils;
import app.data.folder.SelectedPaths;
import app.scan.MediaConstants;
import app.editor.ui.ProductionImageListener;
import app.editor.ui.ShowAlbumsRunnable;

import java.io.File;
import java.util.ArrayList;

public class ImageClickListener implements View.OnClickListener {
    public final ProductionImageAdapter adapter;
    public final Image image;
    public final RecyclerView.ViewHolder holder;

    public ImageClickListener(ProductionImageAdapter adapter, Image image, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Selection state lives in adapter.selectedImages, and the holder's selected look is
        // updated to match right away.
        if (adapter.multiSelect) {
            if (adapter.selectedImages.contains(image)) {
                ProductionImageAdapter.deselectImage(adapter, image);
                adapter.setSelectState((ProductionImageAdapter.ImageViewHolder) holder, false);
            } else {
                ProductionImageAdapter.selectImage(adapter, image);
                adapter.setSelectState((ProductionImageAdapter.ImageViewHolder) holder, true);
            }
        } else {
            ProductionImageAdapter.OnItemClickListener listener = adapter.itemClickListener;
            if (listener != null) {
                // getAdapterPosition counts headers too, and it can be NO_POSITION while the list
                // is being laid out; the check below guards against that.
                int position = holder.getAdapterPosition();
                // The click listener must be a ProductionImageListener for this cast to reach the
                // activity.
                ImageProductionActivity activity = ((ProductionImageListener) listener).activity;
                try {
                    ProductionImageAdapter imageAdapter = activity.imageAdapter;
                    if (imageAdapter != null && position != RecyclerView.NO_POSITION) {
                        ArrayList<Image> images = imageAdapter.images;
                        // This is the tapped cell's path; a date header built by ImageLoadTask has
                        // the path time_item, so unless a photo shares it, selectPosition stays 0.
                        String clickedPath = images.get(position).path;
                        // Keep only real photos, skipping the date header items
                        ArrayList<Image> photos = new ArrayList<>();
                        for (Image item : images) {
                            if (item.viewType == 1) {
                                photos.add(item);
                            }
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        for (Image item : photos) {
                            paths.add(item.path);
                        }
                        int size = photos.size();
                        int selectPosition = 0;
                        // This maps the tap to an index among photos only. For [header, A, B,
                        // header, C], tapping C (position 4) gives selectPosition 2. With
                        // duplicate paths the last match wins; a null path sets the index back to
                        // 0 only when the tapped photo has none either.
                        for (int i = 0; i < size; i++) {
                            String path = photos.get(i).path;
                            if (path != null) {
                                if (path.equals(clickedPath)) {
                                    selectPosition = i;
                                }
                            } else if (clickedPath == null) {
                                selectPosition = 0;
                            }
                        }
                        // The album title shown on screen becomes lastPath, so a blank title keeps
                        // the previous value.
                        TextView titleView = activity.folderNameText;
                        if (titleView != null) {
                            String title = titleView.getText().toString();
                            if (!TextUtils.isEmpty(title)) {
                                MediaConstants.lastPath = title;
                            }
                        }
                        // When this preference is on, the tap ends the activity with the photo's
                        // URI as its result instead of opening the viewer.
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("deal_with_third_party_gallery_photo", false)) {
                            // An empty photo list makes this lookup throw, and the catch below
                            // ends the tap.
                            File file = new File(paths.get(selectPosition));
                            Uri uri;
                            // From Android N on, file URIs may not be handed to other apps, so the
                            // URI is built through MediaUtils.getFileUri instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = MediaUtils.getFileUri(activity, file.getAbsolutePath());
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            if (uri != null) {
                                Intent intent = new Intent();
                                intent.setData(uri);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                                // The flag is cleared on both branches, so the next tap opens the
                                // viewer normally.
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            } else {
                                activity.finish();
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            }
                        } else {
                            // The viewer gets the whole photo list through this static field, and
                            // only the index through the Intent.
                            SelectedPaths.paths = paths;
                            Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                            intent.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent.putExtra("select_position", selectPosition);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                    .putInt("select_photo_position", position).apply();
                            // The album view is shown 300 ms later, after the viewer's start has
                            // been requested.
                            activity.getWindow().getDecorView().postDelayed(new ShowAlbumsRunnable(activity), 300L);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
