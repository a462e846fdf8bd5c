// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.alriro.lib.otherapp.OtherApp;

/** Sends an image to Instagram. Its caption travels through the clipboard (the app puts it there). */
public class ShareToInstagram {

    private static final String INSTAGRAM = "com.instagram.android";

    /**
     * Writes the bitmap to Pictures/.share/instagram_share.jpg on external storage (a FileProvider
     * path) and shares that file. A null bitmap does nothing.
     */
    public static void shareImage(Activity activity, Bitmap bitmap, boolean toMarketIfMissing) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/.share");
        File file = new File(dir, "instagram_share.jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Cannot write the image", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        shareImageFromUri(activity, Uri.fromFile(file), toMarketIfMissing);
    }

    /**
     * @param toMarketIfMissing when Instagram is not installed: true opens its store page, false
     *                          offers the image to any app instead
     */
    public static void shareImageFromUri(Activity activity, Uri uri, boolean toMarketIfMissing) {
        if (toMarketIfMissing || OtherApp.isInstalled(activity, INSTAGRAM)) {
            ShareToApp.sendTo(activity, INSTAGRAM, null, uri);
        } else {
            ShareToNoTagApp.shareImageFromUri(activity, uri);
        }
    }
}
