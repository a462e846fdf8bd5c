package club.talnetro.instasquare.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for a support FragmentActivity that implements PermissionsListener.
 * The answer is received by a headless fragment, so the activity needs no onRequestPermissionsResult.
 */
public class PermissionsHelper {

    public interface PermissionsListener {
        void onPermissionsSatisfied();

        void onPermissionsFailed(String[] permissions);
    }

    private static final String TAG = "PermissionsHelper";
    private static final int REQUEST_CODE = 1;

    private final FragmentActivity activity;
    private final ResultFragment fragment;
    private String[] permissions = new String[0];

    private PermissionsHelper(FragmentActivity activity, ResultFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Adds the result fragment at once (or finds the one restored with the activity), so it is
     * attached before checkPermissions runs.
     */
    public static PermissionsHelper attach(Activity activity) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return new PermissionsHelper(fragmentActivity, fragment);
    }

    public static boolean isMorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setRequestedPermissions(String... permissions) {
        this.permissions = permissions;
    }

    /**
     * True when every requested permission is granted; otherwise asks for the missing ones and
     * returns false. The answer goes to the activity's PermissionsListener methods.
     */
    public boolean checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasSelfPermission(new String[]{permission})) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        return false;
    }

    public boolean hasSelfPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that receives the permission answer and passes it to the activity. */
    public static class ResultFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Empty results mean the request was interrupted; the next check asks again.
            if (requestCode != REQUEST_CODE || grantResults.length == 0
                    || !(getActivity() instanceof PermissionsListener)) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            PermissionsListener listener = (PermissionsListener) getActivity();
            if (denied.isEmpty()) {
                listener.onPermissionsSatisfied();
            } else {
                listener.onPermissionsFailed(denied.toArray(new String[denied.size()]));
            }
        }
    }
}
