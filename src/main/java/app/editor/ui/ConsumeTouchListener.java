/*
 * Claims every touch on the view it is attached to by always returning true. The event then counts
 * as handled and goes no further.
 */
package app.editor.ui;

import android.view.MotionEvent;
import android.view.View;

import camera.editor.art.cam.activity.StylizeImageSelectActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(StylizeImageSelectActivity stylizeImageSelectActivity) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
