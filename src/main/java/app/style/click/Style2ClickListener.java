/*
 * Handles taps in the second style grid. A tap maps its position to a fixed database id, loads
 * that StyleEntity with LitePal, and marks the row changed in styleAdapter2 so it redraws. A
 * "true" style is turned off by posting a "false" StyleRecord on the default EventBus. A "false"
 * style is turned on: a remote image may be downloaded, a "true" record is posted, and the host
 * activity closes with RESULT_OK. The order of the last steps matters, since finish runs only
 * after the record is posted.
 */
package app.style.click;

import android.app.Activity;
import android.view.View;

import app.model.StyleRecord;
import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.StyleAdapter2;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.litepal.LitePal;

public final class Style2ClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final StyleFragment fragment;

    public Style2ClickListener(StyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        StyleFragment fragment = this.fragment;
        // Map the list position to the style's database id
        int styleId = 0;
        // Positions 0 to 8 each map to one fixed id, for example position 2 gives id 16. Any other
        // position leaves styleId at 0.
        switch (position) {
            case 0:
                styleId = 3;
                break;
            case 1:
                styleId = 10;
                break;
            case 2:
                styleId = 16;
                break;
            case 3:
                styleId = 18;
                break;
            case 4:
                styleId = 19;
                break;
            case 5:
                styleId = 20;
                break;
            case 6:
                styleId = 23;
                break;
            case 7:
                styleId = 27;
                break;
            case 8:
                styleId = 29;
                break;
        }
        StyleEntity styleEntity = LitePal.find(StyleEntity.class, (long) styleId);
        String selected = styleEntity.getSelected();
        StyleAdapter2 adapter = fragment.styleAdapter2;
        // These fields are set before notifyItemChanged so they are in place when the adapter
        // rebinds this row. selectedValue holds the flag as it was read before the tap.
        adapter.changed = true;
        adapter.reversed = false;
        adapter.selectedValue = selected;
        adapter.changedPosition = position;
        adapter.notifyItemChanged(position);
        if (selected.equals("true")) {
            // After the helper call, name, id and selected are copied from the entity as it stands
            // then.
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "false", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
        } else if (selected.equals("false")) {
            String id = styleEntity.getId();
            // An id longer than 10 characters that contains "http" is treated as a URL. The saved
            // file name is the text after the last separator, so an id ending in "/b.png" is saved
            // as "b.png".
            if (id.length() > 10 && id.contains("http")) {
                fragment.downloadImage(id, id.substring(id.lastIndexOf(File.separator) + 1));
            }
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "true", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
            // Only selecting closes the screen, using a custom exit animation and no enter
            // animation. Deselecting keeps the grid open. A flag that is neither "true" nor
            // "false" only refreshes the row.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
