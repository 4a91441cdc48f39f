/*
 * Subclasses give a layout id and a setup step; onCreate sets the layout before calling init, so
 * init can already find its views.
 */
package camera.editor.art.cam.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: shows getLayoutId() and then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
    }
}
