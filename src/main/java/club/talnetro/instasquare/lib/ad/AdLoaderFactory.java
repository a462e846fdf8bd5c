/*
 * Each call builds a new loader: AdmobAdLoder by default, or AD300_250AdmobLoder.
 */
package club.talnetro.instasquare.lib.ad;

public class AdLoaderFactory {

    public static AdLoader getDefaultAdLoader() {
        return new AdmobAdLoder();
    }

    public static AdLoader get300_250AdLoader() {
        return new AD300_250AdmobLoder();
    }
}
