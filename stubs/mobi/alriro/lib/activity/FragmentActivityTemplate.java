// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: a busy dialog, and a registry of the created, not yet destroyed instances.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private static final List<WeakReference<Activity>> created = new ArrayList<WeakReference<Activity>>();

    private ProgressDialog processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (created) {
            created.add(new WeakReference<Activity>(this));
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        synchronized (created) {
            for (int i = created.size() - 1; i >= 0; i--) {
                Activity a = created.get(i).get();
                if (a == null || a == this) {
                    created.remove(i);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * The most recently created instance of the class that is neither destroyed nor finishing, or null.
     */
    public static Activity GetLastCreateActivity(Class<?> cls) {
        synchronized (created) {
            for (int i = created.size() - 1; i >= 0; i--) {
                Activity a = created.get(i).get();
                if (a != null && cls.isInstance(a) && !a.isFinishing()) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Shows a spinner that cannot be cancelled; showing it again keeps the one dialog. */
    public void showProcessDialog() {
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setIndeterminate(true);
            processDialog.setCancelable(false);
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    /** Safe when the dialog was never shown. */
    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
