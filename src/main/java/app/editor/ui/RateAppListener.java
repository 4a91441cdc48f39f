package app.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.activity.SettingActivity;

import app.toast.wrap.ToastUtil;

/**
 * Runs when the rate animation ends. It opens this app's store page, then dismisses the dialog in
 * every case.
 */
public class RateAppListener extends AnimatorListenerAdapter {
    public final SettingActivity activity;
    public final Dialog dialog;

    public RateAppListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Lấy tên gói của ứng dụng hiện tại
        String packageName = activity.getPackageName();
        boolean googlePlayOpened = false;
        boolean googleWebOpened = false;

        // Khởi tạo một intent để mở Google Play
        Intent rateIntent = new Intent("android.intent.action.VIEW");
        rateIntent.setData(Uri.parse("market://details?id=" + packageName));
        // Pinning the package sends the intent only to the Play Store app. If that app is absent,
        // startActivity throws ActivityNotFoundException.
        rateIntent.setPackage("com.android.vending");

        // Kiểm tra xem Google Play đã được mở chưa
        try {
            activity.startActivity(rateIntent);
            googlePlayOpened = true;
        } catch (ActivityNotFoundException ignored) {
        }
        // Nếu Google Play không được mở thành công, mở trang web Google Play trong trình duyệt
        if (!googlePlayOpened) {
            // Fallback to the same page over https, with the package cleared so any browser can
            // handle it.
            rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            rateIntent.setPackage(null);

            try {
                activity.startActivity(rateIntent);
                googleWebOpened = true;
            } catch (ActivityNotFoundException ignored) {
            }
            // Nếu cả hai cách đều thất bại, hiển thị một thông báo toast
            if (!googleWebOpened) {
                // Shown only when neither the store app nor a browser could be started.
                ToastUtil.makeText(activity, activity.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).toast.show();
            }
        }
        // Đóng hộp thoại
        dialog.dismiss();
    }
}
