/*
 * Creates a medium-rectangle AdMob view for the given ad unit key, adds it to the caller's
 * container and starts a request whose results are only written to the log. clearAdView destroys
 * the view from the most recent load, and getAdView exposes it. Any error while building or
 * loading is printed and swallowed, so the container can be left holding a view that never loaded.
 */
package club.talnetro.instasquare.lib.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AD300_250AdmobLoder extends AdLoader {
    private AdView adView;

    @Override
    public void loadAdView(Context context, ViewGroup viewGroup,String key) {
        try{
            // Each call replaces the field, so clearAdView later reaches only the view made by the
            // latest call.
            adView = new AdView(context);
            adView.setAdUnitId(key);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Added before the request is sent, so the view takes its place in the layout even
            // when loading fails.
            viewGroup.addView(adView);
            AdRequest request = new AdRequest.Builder().setGender(2).addTestDevice("396431629D4F2B2262D4462157FAA118").build();

            // The listener is attached before loadAd so it is already in place when load results
            // arrive; each callback only logs.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.v("AdmobAdLoder", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.v("AdmobAdLoder", "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    Log.v("AdmobAdLoder", "onAdOpened");
                }

                @Override
                public void onAdClosed() {
                    Log.v("AdmobAdLoder", "onAdClosed");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.v("AdmobAdLoder", "onAdLeftApplication");
                }
            });
            adView.loadAd(request);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }



    }

    @Override
    public void clearAdView() {
        // Before any load there is nothing to destroy; the view is not removed from its container
        // here.
        if(adView!=null){
            adView.destroy();
        }
    }

    /**
     * The view of the last loadAdView call; null before it.
     */
    public AdView getAdView() {
        return adView;
    }
}
