package club.talnetro.instasquare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import club.talnetro.instasquare.application.InstaSquareApplication;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh process's static state, waiting on worker threads, photos and screenshots. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Robolectric keeps static fields between tests; a new process would start without them. */
    public static void resetStatics() throws Exception {
        set("club.talnetro.instasquare.manager.BgImageManager", "bManager");
        set("mobi.alriro.halfsticker.resources.manager.LayoutPuzzleManage", "bManager");
        set("mobi.alriro.halfsticker.util.StickerHistory", "stickerHistory");
        set("mobi.alriro.squarequick.share.ShareActivity", "lastActivity");
        ((List<?>) field("mobi.alriro.lib.activity.FragmentActivityTemplate", "created").get(null)).clear();
        ((Map<?, ?>) field("android.support.v4.content.FileProvider", "sCache").get(null)).clear();
        // Robolectric roots Pictures outside external storage; on a device it lies inside.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        InstaSquareApplication.stringList.clear();
        File[] cached = new File(System.getProperty("java.io.tmpdir"), "bitmap_io_cache").listFiles();
        if (cached != null) for (File f : cached) f.delete();
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String cls, String name) throws Exception {
        field(cls, name).set(null, null);
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** A w x h JPEG of one colour in external storage, as a camera or gallery would leave it. */
    public static Uri photo(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return Uri.fromFile(f);
    }

    /** Lays the view tree out at the screen's size and draws it. */
    public static Bitmap draw(View root) {
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** Writes the drawn view tree to target/NAME.png. */
    public static File screenshot(View root, String name) throws Exception {
        File png = new File("target/" + name + ".png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }
}
