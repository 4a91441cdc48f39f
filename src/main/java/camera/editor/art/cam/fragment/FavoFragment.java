/*
 * Shows the selected styles in a three-column grid and keeps that grid in step with selection
 * events. initView registers with EventBus, reads every StyleEntity from LitePal, keeps those
 * flagged "true" except the one named "Style Store", and hands that list to a FavoAdapter.
 * onChangeEvent, delivered on the main thread, inserts a new entity at the top or removes one by
 * name, setting the adapter's changed-row fields. onDestroy ends the EventBus registration.
 */
package camera.editor.art.cam.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import camera.editor.art.cam.stylize.StyleEntity;

import app.style.click.FavoClickListener;
import app.model.StyleRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class FavoFragment extends BaseFragment {

    public List<StyleEntity> selectedStyles = new ArrayList<>();
    public RecyclerView recyclerView;
    public FavoAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_favo;
    }

    @Override
    public void initView(View view) {
        // Paired with the guarded unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // LitePal is queried twice, once for this size check and once for the rows; with no stored
        // rows the grid starts empty.
        if (LitePal.findAll(StyleEntity.class).size() != 0) {
            List<StyleEntity> styleEntityList = LitePal.findAll(StyleEntity.class);

            for (int i = 0; i < styleEntityList.size(); i++) {
                // A null selected flag or name on any stored row throws here; the "Style Store"
                // entry is left out even when flagged.
                if ((styleEntityList.get(i).getSelected().equals("true"))
                        && (!styleEntityList.get(i).getName().equals("Style Store"))) {
                    selectedStyles.add(styleEntityList.get(i));
                }
            }
        }

        recyclerView = view.findViewById(R.id.recyclerView_2);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // The activity becomes the adapter's context, used for Glide, the typeface and shared
        // preferences.
        adapter = new FavoAdapter(R.layout.item_recyclerview_style, selectedStyles, getActivity());

        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();

        bindClickListener();

    }

    public final void bindClickListener() {
        // Needs the adapter to exist, which initView ensures by calling this last; the listener
        // receives the whole fragment.
        adapter.setOnItemClickListener(new FavoClickListener(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StyleRecord styleRecord) {
        String styleName = styleRecord.name;
        String isSelect = styleRecord.selected;
        // A null selected flag throws. On "true" the new entity goes to index 0 and the adapter is
        // told to redraw that position as "true", with changed left set for later binds.
        if (isSelect.equals("true")) {
            StyleEntity pic = new StyleEntity(styleRecord.id, styleRecord.name, "true");
            selectedStyles.add(0, pic);
            int position = selectedStyles.indexOf(pic);
            adapter.changed = true;
            adapter.selectedValue = pic.getSelected();
            adapter.changedPosition = position;
            adapter.notifyItemInserted(position);
        } else if (isSelect.equals("false")) {
            // Removes only the first row whose name equals the record's name, and the return ends
            // the loop right after the list shrinks. A flag other than "true" or "false" changes
            // nothing.
            for (int i = 0; i < selectedStyles.size(); i++) {
                StyleEntity pic = selectedStyles.get(i);
                if (pic.getName().equals(styleName)) {
                    adapter.notifyItemRemoved(i);
                    selectedStyles.remove(pic);
                    return;
                }

            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when this fragment never reached the register call in
        // initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded here; after initView, selectedStyles changes only through
        // onChangeEvent.
        super.onResume();

    }
}
