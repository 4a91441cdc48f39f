/*
 * Holds the CardAdapter for an ImageViewTouch zoom listener; it declares only the constructor and
 * this reference.
 */
package app.ui.listeners;

import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.view.imagezoom.ImageViewTouch;

public class CardAdapterZoomListener implements ImageViewTouch.OnZoomListener {
    public final CardAdapter adapter;

    public CardAdapterZoomListener(CardAdapter adapter) {
        this.adapter = adapter;
    }
}
