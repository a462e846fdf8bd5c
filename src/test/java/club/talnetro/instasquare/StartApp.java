/*
 * The activity class is read from the manifest's launcher entry at run time, so the test follows
 * whichever activity the manifest names. print walks the visible view tree depth-first. It lists
 * non-empty texts and images that have a drawable, and skips hidden branches entirely.
 */
package club.talnetro.instasquare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app in its host: Robolectric creates InstaSquareApplication from the manifest, then this
 * opens the activity of the package's launch intent, prints what it shows and writes its screenshot
 * to target/home.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the package has no launch intent, this throws a NullPointerException.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the window is attached
        // before its decor view is read.
        Activity home = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launched: " + cls.getName());
        View root = home.getWindow().getDecorView();
        print(root, "  ");
        File png = TestSupport.screenshot(root, "home");
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    static void print(View v, String indent) {
        // The children of a hidden view are skipped too, since none of them is drawn.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) v).getText());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            // getResourceEntryName throws for a view without an id, so every image that shows a
            // drawable has to carry one.
            System.out.println(indent + "image: " + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            // The indent is passed unchanged at every depth, so the printed list is flat rather
            // than nested.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
