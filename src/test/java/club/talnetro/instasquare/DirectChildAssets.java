package club.talnetro.instasquare;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host fix: Robolectric 4.18.1 lists an asset folder recursively ("snap_a/piece_1.png"), where
 * Android lists its direct children ("snap_a"). StickrAssetsManager pairs the direct sub-folders of
 * stickers/imgsnap with the snap layouts, so tests that open the sticker panel use this listing.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class DirectChildAssets extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) return null;
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (String name : all) names.add(name.split("/")[0]);
        return names.toArray(new String[0]);
    }
}
