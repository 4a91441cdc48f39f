/*
 * Handles the save tap in three stages. It first records in the activity the rectangle where the
 * bitmap is drawn, falling back to a screen-sized rect and setting useDefaultRect when photoView
 * returns null. It then builds savePath under the DCIM folder, choosing a subfolder and file
 * prefix by checking AppConfig and then the package name in a fixed order where the first match
 * wins. Finally it reads a preference to choose between the static saveWithDefaultSettings and
 * activity.saveImage, and turns any failure from either into an error toast.
 */
package app.welvalia.listeners;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.resources.BitmapUtil;
import app.image.AppConfig;
import app.util.DensityUtil;
import app.util.StringBuilderFactory;
import app.toast.wrap.ToastUtil;
import art.photo.editor.art.cam.R;

import com.bramerel.welvalia.WelvaLiaActivity;

import java.io.File;

public class SavePhotoClickListener implements View.OnClickListener {

    public final WelvaLiaActivity activity;

    public SavePhotoClickListener(WelvaLiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // bitmapRect and useDefaultRect are rewritten on every tap, so each save uses the rect for
        // the photo's current layout rather than a stale one.
        activity.bitmapRect = activity.photoView.getBitmapRect();
        if (activity.bitmapRect == null) {
            activity.useDefaultRect = true;
            // The fallback spans the full screen width and the screen height minus 195 dp in
            // pixels. For example, on a screen 2340 px tall where 195 dp converts to 585 px, the
            // rect runs from 0,0 to width,1755.
            activity.bitmapRect = new RectF(0, 0, BitmapUtil.getScreenWidth(), BitmapUtil.getScreenHeight() - DensityUtil.dpToPx(195));
        } else {
            activity.useDefaultRect = false;
        }

        // The save folder depends on which app build is running.
        if (AppConfig.matchesManufacturer()) {
            // Each branch starts a builder with the DCIM directory name and passes the separator,
            // a folder name, another separator and a file prefix to appendFour. buildPublicPath
            // then receives fileName, that builder and the .jpg suffix, so only the folder and
            // prefix differ between branches.
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "Camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isOneS20Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "one s20 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isOs13Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "os13 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isCoolMiCamera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "cool mi camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isOneS24Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "one s24 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isS24Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "s24 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isSCamera2(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "s camera 2", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isMixCamera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "mix camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isOneHwCamera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "one hw camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isPhotoEditor(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "photo editor", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isS9Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "s9 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        } else if (BitmapUtil.isOs14Camera(activity.getPackageName())) {
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "os14 camera", File.separator, "IMG_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        }else if (BitmapUtil.isArtPhoto(activity.getPackageName())) {
            // This last branch uses the prefix Pic_ instead of IMG_. When no check matches,
            // savePath is not assigned and keeps whatever value it held before this tap.
            StringBuilder embedded = new StringBuilder();
            embedded.append(Environment.DIRECTORY_DCIM);
            StringBuilderFactory.appendFour(embedded, File.separator, "ArtPhoto", File.separator, "Pic_");
            activity.savePath = StringBuilderFactory.buildPublicPath(activity.fileName, embedded, ".jpg");
        }
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
        // The flag defaults to true when it has never been stored, so activity.saveImage is used
        // until something writes false under this key.
        boolean isShow = sharedPreferences.getBoolean("welvalia_save_dialog_need_show", true);

        // Any exception or OutOfMemoryError from either save route is caught here. The tap then
        // ends with the error toast and the loading view stopped.
        try {
            // When the stored flag is false, the static saveWithDefaultSettings is called instead
            // of activity.saveImage.
            if (!isShow) {
                WelvaLiaActivity.saveWithDefaultSettings(this.activity);
            } else {
                activity.saveImage();
            }
        } catch (Exception | OutOfMemoryError ignored) {
            // Only errors thrown synchronously by the two save calls reach this block. The loading
            // view is stopped and hidden before the toast appears.
            activity.loadingView.stop();
            activity.loadingView.setVisibility(View.GONE);
            ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
