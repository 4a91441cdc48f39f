/*
 * Item-click handler for the third style grid, which holds seven entries. It turns a tap into a
 * database id, reads the style's current flag, and flags the tapped row in styleAdapter3 for
 * redraw. It then posts a StyleRecord with the opposite flag on the default EventBus. Turning a
 * style on also fetches a remote image when the id is a URL, and ends the host activity with
 * RESULT_OK.
 */
package app.style.click;

import android.app.Activity;
import android.view.View;

import app.model.StyleRecord;
import art.photo.editor.art.cam.R;

import camera.editor.art.cam.fragment.StyleAdapter3;
import camera.editor.art.cam.fragment.StyleFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import org.litepal.LitePal;

public final class Style3ClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final StyleFragment fragment;

    public Style3ClickListener(StyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        StyleFragment fragment = this.fragment;
        // Map the list position to the style's database id
        int styleId = 0;
        // Fixed lookup from the seven positions, for example position 4 gives id 45. An unlisted
        // position keeps id 0.
        switch (position) {
            case 0:
                styleId = 9;
                break;
            case 1:
                styleId = 38;
                break;
            case 2:
                styleId = 43;
                break;
            case 3:
                styleId = 44;
                break;
            case 4:
                styleId = 45;
                break;
            case 5:
                styleId = 48;
                break;
            case 6:
                styleId = 52;
                break;
        }
        StyleEntity styleEntity = LitePal.find(StyleEntity.class, (long) styleId);
        String selected = styleEntity.getSelected();
        // The changed, reversed, selectedValue and changedPosition fields are written before the
        // row is notified. The pending rebind therefore sees the pre-tap flag and this position.
        StyleAdapter3 adapter = fragment.styleAdapter3;
        adapter.changed = true;
        adapter.reversed = false;
        adapter.selectedValue = selected;
        adapter.changedPosition = position;
        adapter.notifyItemChanged(position);
        if (selected.equals("true")) {
            // Deselect path: the record is built with "false", then its fields are overwritten
            // from the entity.
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "false", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
        } else if (selected.equals("false")) {
            String id = styleEntity.getId();
            // A long id containing "http" is fetched. Its last path segment becomes the file name,
            // so "…/x.jpg" becomes "x.jpg".
            if (id.length() > 10 && id.contains("http")) {
                fragment.downloadImage(id, id.substring(id.lastIndexOf(File.separator) + 1));
            }
            StyleRecord record = app.util.StringBuilderFactory.createStyleRecord(styleEntity, "true", (long) styleId);
            record.name = styleEntity.getName();
            record.id = styleEntity.getId();
            record.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(record);
            // The result code is set before finish so the caller receives RESULT_OK. The pending
            // transition then animates only the outgoing screen.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
