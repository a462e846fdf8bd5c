/*
 * Holds app-wide constants: ad and analytics identifiers and event tag strings. It also has
 * helpers that size the screen and pick an image quality from static state set up by
 * InstaSquareApplication.
 */
package club.talnetro.instasquare.activity;

import club.talnetro.instasquare.application.InstaSquareApplication;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class SysConfig {

    public static final String flurry_id = "YOUR_FLURRY_API_KEY";

    public static final String admob_id = "YOUR_ADMOB_AD_UNIT_ID";

    //FaceBook广告和＃
    public static final String FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    public static final String facebook_bannerad_id = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String facebook_interstitial_id = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    public static final String facebook_banner_home_id = "YOUR_FACEBOOK_HOME_BANNER_PLACEMENT_ID";

    public static final String facebook_nativead_chart_id = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public static final String admob_share = "YOUR_ADMOB_SHARE_AD_UNIT_ID";

    public static final String CLICK_EVENT_TAG = "Click event";

    public static final String HASHTAG_TAG = "hashtag";

    public static final String SYSCONFIG_TAG = "sysconfig";

    public static final String HOME_TAG = "Home";

    public static final String SQUARE_TAG = "Square";


    /**
     * Measures in raw pixels, and a width of exactly 480 still counts as a small screen.
     */
    public static boolean isMinScreen(){
        return (ScreenInfoUtil.screenWidth(InstaSquareApplication.context)) <= 480;
    }

    /**
     * Measures in density-independent pixels, unlike isMinScreen, so for example 600dp qualifies
     * but 590dp does not.
     */
    public static boolean isMaxScreen(){
        return (ScreenInfoUtil.screenWidthDp(InstaSquareApplication.context)) > 590;
    }

    /**
     * Returns 640, 800 or 960 from the memory flags set in InstaSquareApplication.onCreate. If
     * called while both flags are still false, it returns 960.
     */
    public static int getImageQuality(){
        if(InstaSquareApplication.isLowMemoryDevice){
            return 640;
        }else if(InstaSquareApplication.isMiddleMemoryDevice){
            return 800;
        }else{
            return 960;
        }
    }

}
