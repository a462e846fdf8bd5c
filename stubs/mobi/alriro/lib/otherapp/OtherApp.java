// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.otherapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Opens another app, or its store page when it is not installed. */
public class OtherApp {

    public static void openIntentOrInMarket(Context context, String pkg, String activity) {
        if (isInstalled(context, pkg)) {
            Intent intent = new Intent();
            intent.setClassName(pkg, activity);
            if (start(context, intent)) {
                return;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null && start(context, launch)) {
                return;
            }
        }
        openMarket(context, pkg);
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's store page, on the web when no store app is there. */
    public static void openMarket(Context context, String pkg) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
