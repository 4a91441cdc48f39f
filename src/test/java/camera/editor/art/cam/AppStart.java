/*
 * Runs the app's start the way a first launch does and records each screen, without checking any
 * results. follow builds whatever activity a finishing one starts within the app; show idles the
 * looper, prints the visible texts through printTexts and draws the decor view into a PNG. The
 * guide's Done button is pressed only if the shown screen has one, and then home is followed and
 * recorded.
 */
package camera.editor.art.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.photo.editor.art.cam.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (`mvn test -Dtest=AppStart`): launches the launcher activity as a first
 * start does, shows the screen it leads to (the guide), presses Done and shows the home screen.
 * Each screen's visible texts are printed and its picture written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        downloads.example.TemplateServer.start();
        Activity screen = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        show(screen, "target/screen.png");
        View done = screen.findViewById(R.id.guide_done);
        // The screen reached has no guide_done when the first start leads somewhere other than the
        // guide; then only that one screen is recorded.
        if (done != null) {
            done.performClick();
            show(follow(screen), "target/screen-home.png");
        }
    }

    /** Follows the activity that a finishing one hands over to, as the system would. */
    private static Activity follow(Activity activity) {
        Intent next;
        // Following stops when the activity is not finishing, started nothing, started an intent
        // with no component, or started one in another package.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            try {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                // If the class cannot be found, the last activity built is returned.
                break;
            }
        }
        return activity;
    }

    private static void show(Activity activity, String png) throws Exception {
        // Idling runs posted UI work before the texts are read and the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // createBitmap throws if the decor view has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
