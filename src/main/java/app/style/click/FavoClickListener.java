package app.style.click;

import android.view.View;

import app.model.ItemRecord;
import camera.editor.art.cam.fragment.FavoFragment;
import camera.editor.art.cam.stylize.StyleEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.litepal.LitePal;

public final class FavoClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final FavoFragment fragment;

    public FavoClickListener(FavoFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        FavoFragment fragment = this.fragment;
        StyleEntity styleEntity = fragment.selectedStyles.get(position);
        String selected = styleEntity.getSelected();
        List findAll = LitePal.findAll(StyleEntity.class);
        styleEntity.getName();
        findAll.size();
        // The flag is stored as text, so only the exact string "true" removes the entry, and
        // getSelected must not return null here.
        if (selected.equals("true")) {
            styleEntity.setSelected("false");
            // The record carries the name as url, the id as title, and the flag, now "false", as
            // caption.
            ItemRecord itemRecord = new ItemRecord();
            itemRecord.url = styleEntity.getName();
            itemRecord.title = styleEntity.getId();
            itemRecord.caption = styleEntity.getSelected();
            org.greenrobot.eventbus.EventBus.getDefault().post(itemRecord);
            fragment.adapter.notifyItemRemoved(position);
            fragment.selectedStyles.remove(styleEntity);
        }
    }
}
