/*
 * Holds the Android package names of other apps as public static strings. ShareActivity passes the
 * Twitter and WhatsApp entries to ShareToApp to choose the target app.
 */
package mobi.alriro.squarequick.share;

public class OtherAppPackages {
    /**
     * None of these fields is final, so any code can reassign one and every later reader sees the
     * new value.
     */
    public static String qzonePackage="com.qzone";
    public static String instagramPackage="com.instagram.android";
    public static String twitterPackage="com.twitter.android";
    public static String tumblrPackage="com.tumblr";
    public static String linePackage="jp.naver.line.android";
    public static String googleplayPackage="com.android.vending";
    public static String facebookPackage="com.facebook.katana";
    public static String qqPackage="com.tencent.mobileqq";
    public static String weiboPackage="com.sina.weibo";
    public static String whatsappPackage="com.whatsapp";
}
