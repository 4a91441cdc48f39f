/*
 * One shared stateless instance can serve every view. Because onTouch returns true, a view given
 * this listener never runs its own onTouchEvent handling.
 */
package app.crop.anim;

import android.view.MotionEvent;
import android.view.View;

public final class NoopTouchListener implements View.OnTouchListener {

    public static final NoopTouchListener INSTANCE = new NoopTouchListener();

    // 消费所有触摸事件
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
