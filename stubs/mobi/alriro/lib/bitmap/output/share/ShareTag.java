// Stand-in for the maker's base library mobi.alriro.lib, which cannot be had; written from the app's calls.
package mobi.alriro.lib.bitmap.output.share;

import android.content.Context;

/** The caption sent with a shared image: the app's default hashtags (as in its caption dialog). */
public class ShareTag {

    public static String getDefaultTag(Context context) {
        return "#squarephoto #followme #tagsforlikes #squarequick #likeforlike #instasize #vscocam #followback #shoutout #emotions #emojis #selfie";
    }
}
