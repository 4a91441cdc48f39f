/*
 * Wraps a context so that getApplicationContext returns a further wrapper whose WINDOW_SERVICE is
 * a delegating WindowManager. Only addView differs from plain delegation, because it absorbs every
 * failure.
 */
package app.toast.wrap;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Context wrapper whose window manager swallows failures when a toast window is added.
 */
public final class SafeToastContext extends ContextWrapper {

    @NonNull
    public Toast toast;
    public static final int windowKind = 0;

    public SafeToastContext(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        // Each call builds a new wrapper over the base context's application context, so anything
        // asking the returned context for WINDOW_SERVICE gets a SafeWindowManager.
        return new SafeWindowContext(getBaseContext().getApplicationContext());
    }

    public final class SafeWindowContext extends ContextWrapper {

        SafeWindowContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            // Only WINDOW_SERVICE is intercepted, with a new wrapper per request; every other
            // service name goes to the base context unchanged.
            if (Context.WINDOW_SERVICE.equals(name)) {
                WindowManager wm = (WindowManager) getBaseContext().getSystemService(name);
                return new SafeWindowManager(wm);
            }
            return super.getSystemService(name);
        }
    }

    public final class SafeWindowManager implements WindowManager {

        @NonNull
        public final WindowManager windowManager;

        SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                // BadTokenException and any other Throwable, Errors included, are swallowed, so
                // the view simply is not shown and the caller gets no signal.
                windowManager.addView(view, layoutParams);
            } catch (BadTokenException e) {
            } catch (Throwable e) {
            }
        }

        @Override
        public void removeView(View view) {
            // Removal and layout updates delegate unchanged, so their exceptions still reach the
            // caller, for example when removing a view whose add failed.
            windowManager.removeView(view);
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            windowManager.updateViewLayout(view, layoutParams);
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        /** Hidden in the SDK, abstract in the platform jar that the app is compiled against. */
        public android.graphics.Region getCurrentImeTouchRegion() {
            // Not delegated: it always returns null, so callers get no touch region.
            return null;
        }
    }
}
