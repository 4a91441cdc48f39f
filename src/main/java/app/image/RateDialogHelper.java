/*
 * Builds and shows a rating prompt whose layout, wording and widget types depend on which
 * BitmapUtil.isDecodedMatch check the app package passes. The dialog offers a Later button and a
 * rate button; the rate button opens the store page for the package, and both buttons dismiss the
 * dialog. When the prompt comes from the camera, preference keys record that the user left the
 * dialog and, for the rate button, that rating was chosen. Fonts from assets are applied on a
 * best-effort basis, and any Exception from building or showing the dialog is swallowed.
 */
package app.image;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.BitmapUtil;
import app.util.DensityUtil;
import app.util.StringBuilderFactory;

import art.photo.editor.art.cam.R;

public class RateDialogHelper {

    /**
     * fromCamera is read only inside the click and dismiss callbacks and decides whether
     * preferences are written; when it is false, this class writes no preferences.
     */
    public static void showRateDialog(final Context activity, final boolean fromCamera) {
        try {
            View root = null;
            // Package checks pick the layout: B, K or L use dialog_mix_rate, I, Z or F use
            // dialog_s10_rate, and Y, D, J, G or E use dialog_os_rate.
            if(BitmapUtil.isDecodedMatchB(activity.getPackageName()) || BitmapUtil.isDecodedMatchK(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchL(activity.getPackageName())){
                root = View.inflate(activity, R.layout.dialog_mix_rate, null);
            } else if (BitmapUtil.isDecodedMatchI(activity.getPackageName()) || BitmapUtil.isDecodedMatchZ(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchF(activity.getPackageName())) {
                root = View.inflate(activity, R.layout.dialog_s10_rate, null);
            } else if (BitmapUtil.isDecodedMatchY(activity.getPackageName()) || BitmapUtil.isDecodedMatchD(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchJ(activity.getPackageName()) || BitmapUtil.isDecodedMatchG(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchE(activity.getPackageName())) {
                root = View.inflate(activity, R.layout.dialog_os_rate, null);
            }
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(root);
            // A transparent window background leaves only the inflated layout visible as the
            // dialog's surface.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The platform title divider is looked up by name at runtime; where no such view
            // exists the lookup yields null and the recoloring is skipped.
            int dividerId = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            // These six packages are the two groups whose layouts wrap the rate button in a
            // LinearLayout with a separate go_rate_text label; the else branch treats go_rate
            // itself as a TextView, so this condition must match the layout chosen above.
            if(BitmapUtil.isDecodedMatchB(activity.getPackageName()) || BitmapUtil.isDecodedMatchK(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchI(activity.getPackageName()) || BitmapUtil.isDecodedMatchZ(activity.getPackageName())
                    || BitmapUtil.isDecodedMatchL(activity.getPackageName()) || BitmapUtil.isDecodedMatchF(activity.getPackageName())){
                TextView detail_title = root.findViewById(R.id.detail_title);
                TextView detail_text = root.findViewById(R.id.detail_text);
                TextView later = root.findViewById(R.id.later);
                LinearLayout go_rate = root.findViewById(R.id.go_rate);
                TextView go_rate_text = root.findViewById(R.id.go_rate_text);
                // Fonts load inside their own try, so a missing or unreadable asset stops the
                // remaining font assignments but still lets the dialog show.
                try {
                    detail_title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf"));
                    detail_text.setTypeface(Typeface.createFromAsset(activity.getAssets(), "google_font/Roboto-Regular.ttf"));
                    go_rate_text.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf"));
                    later.setTypeface(Typeface.createFromAsset(activity.getAssets(), "google_font/Roboto-Regular.ttf"));
                } catch (Exception e) {
                }
                // The mix layout group gets the longer message and the s10 group gets the camera
                // message; no other package reaches this branch.
                if (BitmapUtil.isDecodedMatchB(activity.getPackageName()) || BitmapUtil.isDecodedMatchK(activity.getPackageName())
                        || BitmapUtil.isDecodedMatchL(activity.getPackageName())) {
                    detail_text.setText("Do you like this product?  Please give us a good rate to encourage us, we are working hard to make this app better and better for you, thanks a lot!");
                } else if (BitmapUtil.isDecodedMatchI(activity.getPackageName()) || BitmapUtil.isDecodedMatchZ(activity.getPackageName())
                        || BitmapUtil.isDecodedMatchF(activity.getPackageName())) {
                    detail_text.setText("If you like this camera, please give us a good rate to encourage us, thanks a lot!");
                }
                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A camera-origin Later press records first_record_enter_app_time;
                        // dismiss() then fires the dismiss listener, which records the same key
                        // again.
                        if (fromCamera) {
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                        dialog.dismiss();
                    }
                });
                go_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromCamera) {
                            // The rate flag and its time are written before the store page opens,
                            // together with first_record_enter_app_time.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_click_btn_to_rate",true).apply();
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "click_btn_to_rate_time");
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                        BitmapUtil.openAppStorePage(activity, activity.getPackageName());
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every close, including a back press because the dialog is
                        // cancelable, so a camera-origin prompt leaves first_record_enter_app_time
                        // updated however it ends.
                        if (fromCamera) {
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                    }
                });
            } else {
                TextView detail_title = root.findViewById(R.id.detail_title);
                TextView detail_text = root.findViewById(R.id.detail_text);
                TextView later = root.findViewById(R.id.later);
                TextView go_rate = root.findViewById(R.id.go_rate);
                try {
                    detail_title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf"));
                    detail_text.setTypeface(Typeface.createFromAsset(activity.getAssets(), "google_font/Roboto-Regular.ttf"));
                    go_rate.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf"));
                    later.setTypeface(Typeface.createFromAsset(activity.getAssets(), "google_font/Roboto-Regular.ttf"));
                } catch (Exception e) {
                }
                // Only the G package gets the photo-editor wording; Y, D, J and E share the camera
                // wording.
                if (BitmapUtil.isDecodedMatchG(activity.getPackageName())) {
                    detail_text.setText("If you like this photo editor, please give us a good rate to encourage us, thanks a lot!");
                } else {
                    detail_text.setText("If you like this camera, please give us a good rate to encourage us, thanks a lot!");
                }
                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromCamera) {
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                        dialog.dismiss();
                    }
                });
                go_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromCamera) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_click_btn_to_rate",true).apply();
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "click_btn_to_rate_time");
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                        BitmapUtil.openAppStorePage(activity, activity.getPackageName());
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (fromCamera) {
                            StringBuilderFactory.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "first_record_enter_app_time");
                        }
                    }
                });
            }
            // Window size is set after show(): the width is 305 dp converted by DensityUtil.dpToPx
            // and rounded to whole pixels, the height wraps the content, and the window is
            // centered vertically.
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtil.dpToPx(305.0F));
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            // The back key may close the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {}
    }
}
