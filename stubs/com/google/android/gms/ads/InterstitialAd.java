// Stand-in for Google Mobile Ads (play-services-ads), which cannot be had here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Every load fails with "no fill" (3), told on the main looper; show() has nothing to show. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Tells the listener set at the time the post runs. */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "no ad served for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(3);
            }
        });
    }

    public void show() {
        Log.d("InterstitialAd", "no ad to show");
    }
}
