/*
 * Handles taps in the favourites list. Tapping a style whose flag is "true" sets it to "false",
 * posts an ItemRecord describing it on the default EventBus, and drops that row from both the
 * adapter and the fragment's selectedStyles list.
 */
package app.style.click;

import android.view.View;

import app.model.ItemRecord;
import camera.editor.art.cam.fragment.FavoFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;


public final class FavoClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final FavoFragment fragment;

    public FavoClickListener(FavoFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        StyleEntity styleEntity = fragment.selectedStyles.get(position);
        String selected = styleEntity.getSelected();
        // Only the string "true" reacts; any other flag makes the tap a no-op, and a null flag
        // would throw here.
        if (selected.equals("true")) {
            styleEntity.setSelected("false");
            // The record carries the style's name, id and flag, now "false".
            ItemRecord itemRecord = new ItemRecord();
            itemRecord.name = styleEntity.getName();
            itemRecord.id = styleEntity.getId();
            itemRecord.selected = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(itemRecord);
            // The adapter is told first, then the entity is removed by object, so List.remove
            // drops its first equal entry rather than indexing by position.
            fragment.adapter.notifyItemRemoved(position);
            fragment.selectedStyles.remove(styleEntity);
        }
    }
}
