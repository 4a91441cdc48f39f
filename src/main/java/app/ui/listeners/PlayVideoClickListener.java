/*
 * Turns a tap into a play_video broadcast, which setPackage limits to receivers inside this app.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.image.singleselector.adapter.CardAdapter;

public class PlayVideoClickListener implements View.OnClickListener {
    public final CardAdapter adapter;

    public PlayVideoClickListener(CardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.sendBroadcast(new Intent("play_video").setPackage(adapter.context.getPackageName()));
    }
}
