/*
 * Builds the list of save resolutions offered for an image, reads a chosen option back as a short
 * name, and manages one shared loading dialog. buildFileResolutionOptions replaces the caller's
 * size with the file's pixel bounds, swapped for a 90 or 270 degree EXIF rotation, before handing
 * them to buildResolutionOptions. The dialog lives in the static loadingDialog field. The
 * dialogShowing flag stops a second showLoadingDialog call from building another one until the
 * dialog is dismissed, so each show needs a dismiss before another dialog can appear.
 */
package app.image;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources.BitmapUtil;
import app.save.dialog.SaveOption;
import app.save.dialog.SaveResult;
import app.util.DensityUtil;

import art.photo.editor.art.cam.R;

import com.base.common.loading.RotateLoading;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class ResolutionUtils {

    public static Dialog loadingDialog;

    /**
     * Throws a RuntimeException when the result or its option is null. An option labelled exactly
     * "Original" yields "Original"; otherwise a width of 1080 or 720 yields that number as text,
     * and any other width yields null. The label must match the literal text, so a label read from
     * resources in another language falls through to the width checks.
     */
    public static String getResolutionName(SaveResult result) {

        if (result == null) {
            throw new RuntimeException("saveOption = null");
        }

        SaveOption saveOption = result.option;
        if (saveOption == null) {
            throw new RuntimeException("saveOption.getResolution() = null");
        }

        String resolutionName = null;
        if ("Original".equals(saveOption.label)) {
            resolutionName = "Original";
        } else {
            int width = result.option.width;
            if (1080 == width) {
                resolutionName = "1080";
            } else if (720 == width) {
                resolutionName = "720";
            }
        }

        return resolutionName;
    }

    public static boolean dialogShowing;

    /**
     * The flag is cleared here only when a showing dialog is dismissed; the dismiss listener set
     * in showLoadingDialog clears it as well.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                dialogShowing = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always returns three options, since the three width branches cover every int: the original
     * size, then 1080 and 720 wide with heights kept to the original aspect ratio and truncated.
     * For 4000x3000 the ratio is about 1.333, giving 1080x810 and 720x540. Only the labels change
     * with the width: High marks 1080 when the original is narrower than 1080, and Middle marks
     * 720 when it is narrower than 720. A height of 0 makes the ratio infinite and both derived
     * heights 0.
     */
    public static ArrayList<SaveOption> buildResolutionOptions(Resources res, int width, int height) {
        final float ratio = width * 1.0f / height;
        ArrayList<SaveOption> items = new ArrayList<>();
        if (width >= 1080) {
            items.add(new SaveOption(res.getString(R.string.Original), width, height));
            items.add(new SaveOption(res.getString(R.string.Middle), 1080, (int) (1080f / ratio)));
            items.add(new SaveOption(res.getString(R.string.Normal), 720, (int) (720f / ratio)));
        } else if (width >= 720 && width < 1080) {
            items.add(new SaveOption(res.getString(R.string.Original), width, height));
            items.add(new SaveOption(res.getString(R.string.High), 1080, (int) (1080f / ratio)));
            items.add(new SaveOption(res.getString(R.string.Normal), 720, (int) (720f / ratio)));
        } else if (width < 720) {
            items.add(new SaveOption(res.getString(R.string.Original), width, height));
            items.add(new SaveOption(res.getString(R.string.High), 1080, (int) (1080f / ratio)));
            items.add(new SaveOption(res.getString(R.string.Middle), 720, (int) (720f / ratio)));
        }

        return items;
    }

    /**
     * Reads the file's real size only to replace width and height; the labelling stays in
     * buildResolutionOptions. Sides are swapped for a 90 or 270 degree EXIF rotation, so a
     * 4000x3000 file tagged 90 yields options built from 3000x4000. The file is reached by the
     * same app-private, content-resolver or plain-file route that AppConfig uses.
     */
    public static ArrayList<SaveOption> buildFileResolutionOptions(Context context, Resources res, String path, int width, int height) {

        if (path.contains(context.getPackageName()) && !AppConfig.isPublicDirectory(path)) {

            BitmapFactory.Options bmpFact = new BitmapFactory.Options();
            bmpFact.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmpFact);
            int exifRotation = AppConfig.getExifRotation(context, path);
            int outWidth;
            int outHeight;
            if (exifRotation == 90 || exifRotation == 270) {
                outWidth = bmpFact.outHeight;
                outHeight = bmpFact.outWidth;
            } else {
                outWidth = bmpFact.outWidth;
                outHeight = bmpFact.outHeight;
            }
            // keep the passed size when the bounds could not be read
            if (outWidth != 0 && outHeight != 0) {
                width = outWidth;
                height = outHeight;
            }
        } else {

            if (Build.VERSION.SDK_INT >= 29) {

                BitmapFactory.Options bmpFact = new BitmapFactory.Options();
                bmpFact.inJustDecodeBounds = true;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    parcelFileDescriptor = context.getApplicationContext().getContentResolver().openFileDescriptor(BitmapUtil.getMediaUri(context, path), "r");

                    if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmpFact);
                    }
                } catch (Exception e) {

                } finally {
                    // The descriptor is closed in finally whether or not the bounds decode
                    // succeeded.
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (Exception e) {

                        }
                    }
                }
                // When opening failed, outWidth and outHeight are still 0 from the fresh options,
                // so the check below keeps the passed size.
                int exifRotation = AppConfig.getExifRotation(context, path);
                int outWidth;
                int outHeight;
                if (exifRotation == 90 || exifRotation == 270) {
                    outWidth = bmpFact.outHeight;
                    outHeight = bmpFact.outWidth;
                } else {
                    outWidth = bmpFact.outWidth;
                    outHeight = bmpFact.outHeight;
                }
                if (outWidth != 0 && outHeight != 0) {
                    width = outWidth;
                    height = outHeight;
                }
            } else {
                BitmapFactory.Options bmpFact = new BitmapFactory.Options();
                bmpFact.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bmpFact);
                int exifRotation = AppConfig.getExifRotation(context, path);
                int outWidth;
                int outHeight;
                if (exifRotation == 90 || exifRotation == 270) {
                    outWidth = bmpFact.outHeight;
                    outHeight = bmpFact.outWidth;
                } else {
                    outWidth = bmpFact.outWidth;
                    outHeight = bmpFact.outHeight;
                }
                if (outWidth != 0 && outHeight != 0) {
                    width = outWidth;
                    height = outHeight;
                }
            }
        }
        return buildResolutionOptions(res, width, height);
    }

    /**
     * Does nothing while dialogShowing is true, so a second call neither builds a new dialog nor
     * updates the message. Otherwise it creates a new dialog, replaces the static reference and
     * shows it.
     */
    public static void showLoadingDialog(Context context, String loadingMsg) {

        if (!dialogShowing) {
            View view = View.inflate(context, R.layout.dialog_progress_loading, null);
            TextView msg = (TextView) view.findViewById(R.id.msg);
            msg.setText(loadingMsg);
            loadingDialog = new Dialog(context, R.style.CustomDialog);
            loadingDialog.setContentView(view);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The platform title divider is looked up by name and made transparent when the dialog
            // has one.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = loadingDialog.findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(Color.TRANSPARENT);
            final RotateLoading rotateLoading = (RotateLoading) view.findViewById(R.id.progress);
            // The spinner colour follows the first package check that matches; with no match the
            // layout's own colour stays.
            if (BitmapUtil.isCoolMiPackage(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.cool_mi_accent_color));
            } else if (BitmapUtil.isCoolS20Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.cool_s20_accent_color));
            } else if (BitmapUtil.isOs13Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.os13_accent_color));
            } else if (BitmapUtil.isHwPackage(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.hw_accent_color));
            } else if (BitmapUtil.isS10Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.s10_accent_color));
            } else if (BitmapUtil.isS20Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.s20_accent_color));
            } else if (BitmapUtil.isS2Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.s2_accent_color));
            } else if (BitmapUtil.isMixPackage(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.mix_accent_color));
            } else if (BitmapUtil.isOs14Package(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.os14_accent_color));
            } else if (BitmapUtil.isPosterMakerPackage(context.getPackageName())) {
                rotateLoading.setLoadingColor(context.getResources().getColor(R.color.poster_maker_accent_color));
            }

            rotateLoading.start();

            // Dismissal from any cause, including the back button, clears the flag, stops the
            // spinner and resets the message text.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                    try {
                        rotateLoading.stop();
                        msg.setText("Loading...");
                    } catch (Exception e) {
                    }
                }
            });

            try {
                // Window attributes are set after show; on API 23 and up the dialog is a fixed
                // 100dp square, and below that it wraps its content.
                loadingDialog.show();

                final Window window = loadingDialog.getWindow();
                final WindowManager.LayoutParams lp = window.getAttributes();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    lp.width = DensityUtil.dip2px(100);
                    lp.height = DensityUtil.dip2px(100);
                } else {
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                lp.gravity = Gravity.CENTER_VERTICAL;
                // Back can cancel the dialog, but a touch outside it cannot.
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
            // Reading isShowing rather than assuming true means a show that threw leaves the flag
            // false, so the next call builds a fresh dialog.
            dialogShowing = loadingDialog.isShowing();
        }
    }

}
