/*
 * Subclasses give a layout id and wire its views in initView, which runs on the inflated view
 * before onCreateView returns it; inflating with attachToRoot false leaves adding the view to the
 * container to the fragment system.
 */
package camera.editor.art.cam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base page: inflates getLayoutId() and hands the view to initView().
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }
}
