/*
 * Sets up the process when the app starts. It stores the application context in a static field and
 * starts analytics and crash reporting. It then sorts the device into one of three static memory
 * tiers that other classes read to size bitmaps. Finally it loads every font typeface for
 * InstaTextView, keeps the first as the default TextFont, and initializes ads.
 */
package club.talnetro.instasquare.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import club.talnetro.instasquare.activity.SysConfig;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class InstaSquareApplication extends MultiDexApplication {

    public static Context context;

    public static boolean isLowMemoryDevice = false;  //内存等级不大于32M的
    public static boolean isMiddleMemoryDevice = false;
    public static boolean isLargeMemoryDevice = false;

    private int memoryVolume;

    public static Typeface TextFont;

    public static List<String> stringList = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Static so that code without a Context, such as SysConfig's screen checks, can reach one;
        // it is null until this runs.
        context = getApplicationContext();

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, SysConfig.flurry_id);

        Fabric.with(this, new Crashlytics());

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes.
        memoryVolume = am.getMemoryClass();

        // Exactly one tier flag ends up true: 32 or less is low, 33 to 63 is middle, 64 or more is
        // large. For example, 48 sets only isMiddleMemoryDevice.
        isLowMemoryDevice = memoryVolume <= 32;
        if (memoryVolume > 32 && memoryVolume < 64) {
            isMiddleMemoryDevice = true;
        }

        isLargeMemoryDevice = memoryVolume >= 64;

        List<Typeface> tfList = new LinkedList<Typeface>();
        FontManager fontManager = FontManager.getInstance();
        // Loads one typeface per registered font, in index order, so position i in the list
        // matches font i.
        for (int i = 0, count = fontManager.getCount(); i < count; i++) {
            Typeface fontType = fontManager.getRes(i).getFontTypeface(getApplicationContext());
            tfList.add(fontType);
        }
        InstaTextView.setTfList(tfList);

        // If loading font 0 throws, the trace is printed and TextFont stays null.
        try {
            TextFont = fontManager.getRes(0).getFontTypeface(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AdMob Initialize
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }

}
