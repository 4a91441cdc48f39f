/*
 * Item-click handler for the fifth style grid, which holds twelve entries. The position is looked
 * up in a fixed id table, and the StyleEntity for that id is read from LitePal. styleAdapter5 is
 * primed with the old flag and the position, then asked to redraw that row. A selected style is
 * switched off by posting a "false" StyleRecord on the default EventBus. An unselected one is
 * switched on: an image may be downloaded from a URL id, a "true" record is posted, and the host
 * activity finishes with RESULT_OK.
 */
package app.style.click;

import android.app.Activity;
import android.view.View;

import app.model.StyleRecord;
import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.StyleAdapter5;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.litepal.LitePal;

public final class Style5ClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final StyleFragment fragment;

    public Style5ClickListener(StyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        StyleFragment fragment = this.fragment;
        // Map the list position to the style's database id
        int styleId = 0;
        // Twelve entries, for example position 7 gives id 30 and position 11 gives id 54. Unlisted
        // positions keep the initial 0.
        switch (position) {
            case 0:
                styleId = 4;
                break;
            case 1:
                styleId = 6;
                break;
            case 2:
                styleId = 12;
                break;
            case 3:
                styleId = 13;
                break;
            case 4:
                styleId = 15;
                break;
            case 5:
                styleId = 17;
                break;
            case 6:
                styleId = 26;
                break;
            case 7:
                styleId = 30;
                break;
            case 8:
                styleId = 32;
                break;
            case 9:
                styleId = 42;
                break;
            case 10:
                styleId = 53;
                break;
            case 11:
                styleId = 54;
                break;
        }
        StyleEntity styleEntity = LitePal.find(StyleEntity.class, (long) styleId);
        String selected = styleEntity.getSelected();
        // The adapter fields are set ahead of notifyItemChanged because the rebind is scheduled
        // and reads them afterwards. selectedValue is the flag before this tap.
        StyleAdapter5 adapter = fragment.styleAdapter5;
        adapter.changed = true;
        adapter.reversed = false;
        adapter.selectedValue = selected;
        adapter.changedPosition = position;
        adapter.notifyItemChanged(position);
        if (selected.equals("true")) {
            // Turning off only posts the event. The screen stays open so more styles can be
            // toggled.
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "false", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
        } else if (selected.equals("false")) {
            String id = styleEntity.getId();
            // Both checks must hold before downloading: more than 10 characters and containing
            // "http". For an id ending in "/y.png", the file is saved as "y.png".
            if (id.length() > 10 && id.contains("http")) {
                fragment.downloadImage(id, id.substring(id.lastIndexOf(File.separator) + 1));
            }
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "true", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
            // Turning on ends the screen. RESULT_OK is set first, then finish, then the exit
            // animation with no enter animation.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
