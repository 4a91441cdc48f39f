/*
 * Item-click handler for the first style grid, which holds thirteen entries. Each tap is converted
 * to a LitePal id, and the stored StyleEntity gives its "true"/"false" flag. styleAdapter receives
 * the pre-tap flag and position and redraws that row. The flag is then inverted in a StyleRecord
 * posted on the default EventBus. Only the switch-on path downloads a URL image and closes the
 * host activity with RESULT_OK and the activity_out animation.
 */
package app.style.click;

import android.app.Activity;
import android.view.View;

import app.model.StyleRecord;
import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.StyleAdapter;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.litepal.LitePal;

public final class StyleClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final StyleFragment fragment;

    public StyleClickListener(StyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        StyleFragment fragment = this.fragment;
        // Map the list position to the style's database id
        int styleId = 0;
        // Fixed mapping from the thirteen positions, for example position 12 gives id 55 and
        // position 0 gives id 8. Any other index leaves id 0.
        switch (i) {
            case 0:
                styleId = 8;
                break;
            case 1:
                styleId = 11;
                break;
            case 2:
                styleId = 14;
                break;
            case 3:
                styleId = 22;
                break;
            case 4:
                styleId = 31;
                break;
            case 5:
                styleId = 33;
                break;
            case 6:
                styleId = 34;
                break;
            case 7:
                styleId = 37;
                break;
            case 8:
                styleId = 39;
                break;
            case 9:
                styleId = 40;
                break;
            case 10:
                styleId = 41;
                break;
            case 11:
                styleId = 49;
                break;
            case 12:
                styleId = 55;
                break;
        }
        StyleEntity styleEntity = LitePal.find(StyleEntity.class, (long) styleId);
        String selected = styleEntity.getSelected();
        StyleAdapter adapter = fragment.styleAdapter;
        // The state goes onto the adapter before the row notification, so the rebind of row i sees
        // changed = true and the old selectedValue.
        adapter.changed = true;
        adapter.reversed = false;
        adapter.selectedValue = selected;
        adapter.changedPosition = i;
        adapter.notifyItemChanged(i);
        if (selected.equals("true")) {
            // Switch-off: the record starts from "false", and its name, id and selected are then
            // copied from the entity.
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "false", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
        } else if (selected.equals("false")) {
            String id = styleEntity.getId();
            // URL-like ids, meaning longer than 10 characters and containing "http", trigger
            // downloadImage. The target name is the substring after the last separator, for
            // example "z.png".
            if (id.length() > 10 && id.contains("http")) {
                fragment.downloadImage(id, id.substring(id.lastIndexOf(File.separator) + 1));
            }
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "true", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
            // RESULT_OK is set before finish so the caller sees it. overridePendingTransition
            // follows finish and animates only the outgoing screen.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
