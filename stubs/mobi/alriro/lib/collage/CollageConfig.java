// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.collage;

/** Holds the largest area, in px, a collage may be shown in. */
public class CollageConfig {

    private static int maxShowWidth;
    private static int maxShowHeight;

    public static void InitMaxShowSize(int width, int height) {
        maxShowWidth = width;
        maxShowHeight = height;
    }
}
