/*
 * Wraps a Context so that its application context hands out a WindowManager whose addView never
 * throws. getApplicationContext returns a new WindowContext on each call. WindowContext answers
 * WINDOW_SERVICE with a new SafeWindowManager around the real manager, and every other service
 * lookup goes to the wrapped context unchanged.
 */
package app.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Helps to avoid token add exception from {@link android.widget.Toast}.
 */
public final class ToastWrapper extends ContextWrapper {
    public static final int NONE = 0;
    @NonNull
    public Toast toast;

    /**
     * Inner class, so each instance also holds a reference to its enclosing ToastWrapper.
     */
    public final class WindowContext extends ContextWrapper {
        WindowContext(Context context) {
            super(context);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new SafeWindowManager(
                        (WindowManager) getBaseContext().getSystemService(name)
                );
            } else {
                return super.getSystemService(name);
            }
        }
    }

    public final class SafeWindowManager implements WindowManager {
        @NonNull
        public final WindowManager windowManager;

        SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        /**
         * Both BadTokenException and any other Throwable are swallowed; the view is then simply
         * not added, and the caller is not told.
         */
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                windowManager.addView(view, params);

            } catch (WindowManager.BadTokenException e) {
            } catch (Throwable e) {
            }
        }

        /**
         * The remaining operations, removal included, delegate directly and can still throw from
         * the real manager.
         */
        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        /** Hidden in the SDK, abstract in the platform jar that the app is compiled against. */
        public android.graphics.Region getCurrentImeTouchRegion() {
            return null;
        }
    }

    public ToastWrapper(@NonNull Context context, @NonNull Toast toast) {
        super(context);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // The base's application context is wrapped, so callers that ask this wrapper for an
        // application context get the window-service override instead of the plain one.
        return new WindowContext(getBaseContext().getApplicationContext());
    }
}
