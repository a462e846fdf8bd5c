// Stand-in for Fabric (io.fabric.sdk.android), which cannot be had here: it only logs what it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) Log.d("Fabric", "with " + kit.getClass().getName());
    }
}
