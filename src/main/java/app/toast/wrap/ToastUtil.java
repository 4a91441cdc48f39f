package app.toast.wrap;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * The app's toast helper: builds a Toast whose view, where the platform gives it one, runs on a
 * SafeToastContext, so a failing window add does not crash the caller.
 */
public final class ToastUtil {

    public static int defaultDuration = Toast.LENGTH_SHORT;

    public final Toast toast;

    private ToastUtil(Toast toast) {
        this.toast = toast;
    }

    public static ToastUtil make(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // getView can return null; the toast is then shown as built.
        View view = toast.getView();
        if (view != null) {
            try {
                // Writes View's private mContext by reflection. Any failure, such as a missing
                // field or denied access, is ignored and the view keeps its own context.
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(view, new SafeToastContext(context, toast));
            } catch (Exception ignored) {
            }
        }
        return new ToastUtil(toast);
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        return make(context, text, duration);
    }

    public static ToastUtil makeText(Context context, int resId, int duration) {
        return make(context, context.getText(resId), duration);
    }

    public void show() {
        toast.show();
    }
}
