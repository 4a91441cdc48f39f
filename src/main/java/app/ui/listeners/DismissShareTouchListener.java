/*
 * Touch handler for a card that, when the card's path is not an image, asks the app by broadcast
 * to dismiss its share animation and consumes the touch.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import media.MediaUtils;

import com.image.singleselector.adapter.CardAdapter;

public class DismissShareTouchListener implements View.OnTouchListener {
    public final CardAdapter adapter;

    public DismissShareTouchListener(CardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!MediaUtils.isImagePath(adapter.path)) {
            // setPackage limits delivery to receivers inside this app.
            adapter.context.sendBroadcast(new Intent("dismiss_share_anima").setPackage(adapter.context.getPackageName()));
            return true;
        }
        // Image paths pass the touch on to normal handling.
        return false;
    }
}
