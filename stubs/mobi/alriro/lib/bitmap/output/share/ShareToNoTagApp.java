// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Offers an image, without text, to any app through the system chooser. */
public class ShareToNoTagApp {

    public static void shareImageFromUri(Activity activity, Uri uri) {
        Intent intent = ShareToApp.imageIntent(activity, uri);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
