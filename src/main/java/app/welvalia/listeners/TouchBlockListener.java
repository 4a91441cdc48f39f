package app.welvalia.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.welvalia.WelvaLiaActivity;

// Consumes every touch so it does not reach the views underneath
public class TouchBlockListener implements View.OnTouchListener {

    /**
     * The activity argument is ignored, and the listener keeps no state.
     */
    public TouchBlockListener(WelvaLiaActivity activity) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
