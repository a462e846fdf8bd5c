/*
 * Abstract contract for ad providers: load an ad into a container, then clear it.
 */
package club.talnetro.instasquare.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdLoader {

    public abstract void loadAdView(Context context, ViewGroup viewGroup, String key);

    public abstract void clearAdView();
}
