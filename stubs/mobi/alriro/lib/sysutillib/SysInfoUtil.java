// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

public class SysInfoUtil {

    /** True when the active network is connected. */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the platform offers no WebView: the device lacks the WebView feature, or (API 26+)
     * no WebView provider package is set.
     */
    public static boolean isWebViewMayNotOpen(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 20
                    && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                return WebView.getCurrentWebViewPackage() == null;
            }
            return false;
        } catch (Throwable t) {
            return true;
        }
    }
}
