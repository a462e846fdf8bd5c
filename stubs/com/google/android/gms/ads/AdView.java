// Stand-in for Google Mobile Ads (play-services-ads), which cannot be had here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/** An empty view: every load fails with "no fill" (3), told on the main looper. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Tells the listener set at the time the post runs. */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "no ad served for " + adUnitId + " " + adSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onAdFailedToLoad(3);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
