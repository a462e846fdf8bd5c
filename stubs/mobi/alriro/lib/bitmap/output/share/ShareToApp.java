// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

import mobi.alriro.lib.otherapp.OtherApp;

/**
 * Sends an image to one app. The image uri is a file uri under a FileProvider path; the app gets
 * a content uri (authority = package name) with read permission. A missing app opens its store page.
 */
public class ShareToApp {

    /**
     * @param shareName a label for the log only
     * @param tag       text sent along with the image (EXTRA_TEXT), may be null
     */
    public static void shareImageFromUri(Activity activity, String pkg, String shareName, String tag, Uri uri) {
        Log.i("ShareToApp", shareName + " -> " + pkg);
        sendTo(activity, pkg, tag, uri);
    }

    static void sendTo(Activity activity, String pkg, String text, Uri uri) {
        if (!OtherApp.isInstalled(activity, pkg)) {
            OtherApp.openMarket(activity, pkg);
            return;
        }
        Intent intent = imageIntent(activity, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OtherApp.openMarket(activity, pkg);
        }
    }

    /** ACTION_SEND image/* carrying the image as a content uri the receiver may read. */
    static Intent imageIntent(Activity activity, Uri uri) {
        Uri stream = uri;
        if (!"content".equals(uri.getScheme())) {
            stream = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
