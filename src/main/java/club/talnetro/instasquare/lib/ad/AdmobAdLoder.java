/*
 * Puts a standard AdMob banner for the given ad unit into the caller's container and loads it with
 * a plain request; any error is printed and swallowed.
 */
package club.talnetro.instasquare.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The editor's banner.
 */
public class AdmobAdLoder extends AdLoader {
    private AdView adView;

    @Override
    public void loadAdView(Context context, ViewGroup viewGroup, String key) {
        try {
            adView = new AdView(context);
            adView.setAdUnitId(key);
            adView.setAdSize(AdSize.BANNER);
            viewGroup.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAdView() {
        // Only the view from the latest loadAdView call is destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }
}
