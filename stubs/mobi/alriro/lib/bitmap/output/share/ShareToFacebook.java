// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/** Sends an image to Facebook or to Messenger; a missing app opens its store page. */
public class ShareToFacebook {

    private static final String FACEBOOK = "com.facebook.katana";
    private static final String MESSENGER = "com.facebook.orca";

    public static void shareImageFromUri(Activity activity, Uri uri) {
        ShareToApp.sendTo(activity, FACEBOOK, null, uri);
    }

    public static void shareImageToMessageFromUri(Activity activity, Uri uri) {
        ShareToApp.sendTo(activity, MESSENGER, null, uri);
    }
}
