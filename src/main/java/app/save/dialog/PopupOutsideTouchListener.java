/*
 * Touch interceptor for the format popup. It returns true for an outside touch, marking it
 * handled, and false for every other action.
 */
package app.save.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PopupOutsideTouchListener implements View.OnTouchListener {
    public PopupOutsideTouchListener(SaveOptionsDialog dialog) {
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // consume touches outside the popup
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return true;
    }
}
