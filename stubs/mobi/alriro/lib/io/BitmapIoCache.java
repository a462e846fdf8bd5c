// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept by name in one cache folder, java.io.tmpdir/bitmap_io_cache (on Android
 * java.io.tmpdir is the app's cache dir, so no Context is needed).
 */
public class BitmapIoCache {

    private static File dir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "bitmap_io_cache");
        dir.mkdirs();
        return dir;
    }

    /** Stores the bitmap as JPEG (quality 100). A null bitmap stores nothing. */
    public static void putJPG(String name, Bitmap bitmap) {
        put(name, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /** Stores the bitmap losslessly (PNG), whatever the name's extension. */
    public static void putRGB(String name, Bitmap bitmap) {
        put(name, bitmap, Bitmap.CompressFormat.PNG);
    }

    /** The bitmap stored under name (mutable ARGB_8888), or null when missing. */
    public static Bitmap getBitmap(String name) {
        File file = new File(dir(), name);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** The bitmap stored by putRGB under name, or null when missing. */
    public static Bitmap getBitmapFromRGB(String name) {
        return getBitmap(name);
    }

    /** Writes to a temporary file first, so a reader never sees a half-written image. */
    private static synchronized boolean put(String name, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(dir(), name);
        File tmp = new File(dir(), name + ".part");
        FileOutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(tmp);
            ok = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ok = false;
                }
            }
        }
        if (ok) {
            ok = tmp.renameTo(file);
        }
        if (!ok) {
            tmp.delete();
        }
        return ok;
    }
}
