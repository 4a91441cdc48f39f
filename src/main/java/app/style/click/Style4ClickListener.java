/*
 * Item-click handler for the fourth style grid, which holds thirteen entries. The tapped position
 * selects a fixed LitePal id, and the StyleEntity for that id supplies the current "true"/"false"
 * flag. The row in styleAdapter4 is marked changed and redrawn. After that, the flag decides
 * whether an "off" or "on" StyleRecord is posted on the default EventBus. Switching on may also
 * start an image download and always closes the host activity with RESULT_OK.
 */
package app.style.click;

import android.app.Activity;
import android.view.View;

import app.model.StyleRecord;
import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.StyleAdapter4;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.litepal.LitePal;

public final class Style4ClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final StyleFragment fragment;

    public Style4ClickListener(StyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        StyleFragment styleFragment = this.fragment;
        // Map the list position to the style's database id
        int styleId = 0;
        // Thirteen positions map to ids between 2 and 51, for example position 9 gives id 46.
        // Positions beyond 12 fall through with id 0.
        switch (i) {
            case 0:
                styleId = 2;
                break;
            case 1:
                styleId = 5;
                break;
            case 2:
                styleId = 7;
                break;
            case 3:
                styleId = 21;
                break;
            case 4:
                styleId = 24;
                break;
            case 5:
                styleId = 25;
                break;
            case 6:
                styleId = 28;
                break;
            case 7:
                styleId = 35;
                break;
            case 8:
                styleId = 36;
                break;
            case 9:
                styleId = 46;
                break;
            case 10:
                styleId = 47;
                break;
            case 11:
                styleId = 50;
                break;
            case 12:
                styleId = 51;
                break;
        }
        StyleEntity styleEntity = LitePal.find(StyleEntity.class, (long) styleId);
        String selected = styleEntity.getSelected();
        StyleAdapter4 adapter = styleFragment.styleAdapter4;
        // The adapter state is written first and notifyItemChanged comes last, so the rebind reads
        // these values. changedPosition equals the tapped position i.
        adapter.changed = true;
        adapter.reversed = false;
        adapter.selectedValue = selected;
        adapter.changedPosition = i;
        adapter.notifyItemChanged(i);
        // The comparison is by string, so only the exact texts "true" and "false" lead to a record
        // being posted. Other values just refresh the row.
        if (selected.equals("true")) {
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "false", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
        } else if (selected.equals("false")) {
            String id = styleEntity.getId();
            // The download is started only for ids that look like URLs, meaning more than 10
            // characters and containing "http". The file is named after the part following the
            // last separator.
            if (id.length() > 10 && id.contains("http")) {
                styleFragment.downloadImage(id, id.substring(id.lastIndexOf(File.separator) + 1));
            }
            // Select path: the helper receives "true", and the record's fields are then filled
            // from the entity.
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "true", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
            // After posting, the host activity returns RESULT_OK and closes with the activity_out
            // exit animation.
            styleFragment.getActivity().setResult(Activity.RESULT_OK);
            styleFragment.getActivity().finish();
            styleFragment.getActivity().overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
