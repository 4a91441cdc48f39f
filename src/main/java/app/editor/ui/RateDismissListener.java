/*
 * Supplies one shared dismiss listener for dialogs; its handler takes no action on dismissal.
 */
package app.editor.ui;

import android.content.DialogInterface;

public final class RateDismissListener implements DialogInterface.OnDismissListener {

    public static final RateDismissListener INSTANCE = new RateDismissListener();

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
