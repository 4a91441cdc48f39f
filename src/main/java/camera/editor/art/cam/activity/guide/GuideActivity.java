/*
 * Shows the guide layout and gives its Done button a GuideDoneClickListener holding this activity;
 * MainActivity sends every start here until its first-run flag reads false.
 */
package camera.editor.art.cam.activity.guide;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.tensor.ui.guide.GuideDoneClickListener;

/** The first-run guide; Done leaves it for the home screen. */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_done).setOnClickListener(new GuideDoneClickListener(this));
    }
}
