/*
 * Touch interceptor for the quality popup. An outside touch dismisses qualityPopup and is reported
 * as handled, while any other action returns false and goes on to the popup.
 */
package app.save.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener implements View.OnTouchListener {
    public final SaveOptionsDialog owner;

    public PopupTouchListener(SaveOptionsDialog dialog) {
        this.owner = dialog;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // a touch outside the popup closes it
        if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        this.owner.qualityPopup.dismiss();
        return true;
    }
}
