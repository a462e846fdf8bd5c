/*
 * Builds a fixed, ordered catalogue of 26 background resources, bg_1 to bg_26, all read from app
 * assets, and serves them through WBManager by index or by name. A single shared instance is
 * created lazily by getSingletonManager and built only once, so the list never changes after
 * construction. Each entry is a BgImageRes that pairs a small icon path with a full image path,
 * and the icon and image are later decoded by that class.
 */
package club.talnetro.instasquare.manager;

import android.content.Context;

import club.talnetro.instasquare.res.BgImageRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class BgImageManager implements WBManager {

    private Context context;
    /**
     * Insertion order is the index order, and it interleaves the names: index 0 is bg_1, index 1
     * is bg_14, index 2 is bg_2, and so on.
     */
    private List<WBRes> resList;
    private static BgImageManager bManager;

    private BgImageManager(Context context) {
        resList = new ArrayList<WBRes>();
        // This must be assigned before the adds below, because initAssetItem passes this field,
        // not its parameter, to each resource.
        this.context = context;
        resList.add(initAssetItem(context,"bg_1", "bg/icons/img_bg_color01_icon.png", "bg/img_bg_color01.jpg"));
        // bg_14 and bg_15 get an empty image file name, so only their icon path points at a real
        // asset.
        resList.add(initAssetItem(context,"bg_14", "bg/icons/img_bg_color14_icon.png", ""));
        resList.add(initAssetItem(context,"bg_2", "bg/icons/img_bg_color02_icon.png", "bg/img_bg_color02.jpg"));
        resList.add(initAssetItem(context,"bg_15", "bg/icons/img_bg_color15_icon.png", ""));
        resList.add(initAssetItem(context,"bg_3", "bg/icons/img_bg_color03_icon.png", "bg/img_bg_color03.jpg"));
        resList.add(initAssetItem(context,"bg_16", "bg/icons/img_bg_color16_icon.png", "bg/img_bg_color16.jpg"));
        resList.add(initAssetItem(context,"bg_4", "bg/icons/img_bg_color04_icon.png", "bg/img_bg_color04.jpg"));
        resList.add(initAssetItem(context,"bg_17", "bg/icons/img_bg_color17_icon.png", "bg/img_bg_color17.jpg"));
        resList.add(initAssetItem(context,"bg_5", "bg/icons/img_bg_color05_icon.png", "bg/img_bg_color05.jpg"));
        resList.add(initAssetItem(context,"bg_18", "bg/icons/img_bg_color18_icon.png", "bg/img_bg_color18.jpg"));
        resList.add(initAssetItem(context,"bg_6", "bg/icons/img_bg_color06_icon.png", "bg/img_bg_color06.jpg"));
        resList.add(initAssetItem(context,"bg_19", "bg/icons/img_bg_color19_icon.png", "bg/img_bg_color19.jpg"));
        resList.add(initAssetItem(context,"bg_7", "bg/icons/img_bg_color07_icon.png", "bg/img_bg_color07.jpg"));
        resList.add(initAssetItem(context,"bg_20", "bg/icons/img_bg_color20_icon.png", "bg/img_bg_color20.jpg"));
        resList.add(initAssetItem(context,"bg_8", "bg/icons/img_bg_color08_icon.png", "bg/img_bg_color08.jpg"));
        resList.add(initAssetItem(context,"bg_21", "bg/icons/img_bg_color21_icon.png", "bg/img_bg_color21.jpg"));
        resList.add(initAssetItem(context,"bg_9", "bg/icons/img_bg_color09_icon.png", "bg/img_bg_color09.jpg"));
        resList.add(initAssetItem(context,"bg_22", "bg/icons/img_bg_color22_icon.png", "bg/img_bg_color22.jpg"));
        resList.add(initAssetItem(context,"bg_10", "bg/icons/img_bg_color10_icon.png", "bg/img_bg_color10.jpg"));
        resList.add(initAssetItem(context,"bg_23", "bg/icons/img_bg_color23_icon.png", "bg/img_bg_color23.jpg"));
        resList.add(initAssetItem(context,"bg_11", "bg/icons/img_bg_color11_icon.png", "bg/img_bg_color11.jpg"));
        resList.add(initAssetItem(context,"bg_24", "bg/icons/img_bg_color24_icon.png", "bg/img_bg_color24.jpg"));
        resList.add(initAssetItem(context,"bg_12", "bg/icons/img_bg_color12_icon.png", "bg/img_bg_color12.jpg"));
        resList.add(initAssetItem(context,"bg_25", "bg/icons/img_bg_color25_icon.png", "bg/img_bg_color25.jpg"));
        resList.add(initAssetItem(context,"bg_13", "bg/icons/img_bg_color13_icon.png", "bg/img_bg_color13.jpg"));
        resList.add(initAssetItem(context,"bg_26", "bg/icons/img_bg_color26_icon.png", "bg/img_bg_color26.jpg"));
    }

    /**
     * The first call creates the instance and keeps its context; later calls return that same
     * instance and ignore their argument.
     */
    public static  BgImageManager getSingletonManager(Context c) {
        if(bManager==null){
            bManager = new BgImageManager(c);
        }
        return bManager;
    }

    /**
     * Marks both the icon and the image as ASSERT, so BgImageRes takes its asset-decoding branch
     * for every entry built here.
     */
    protected BgImageRes initAssetItem(Context c, String name, String icon, String image) {
        BgImageRes res = new BgImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(icon);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public boolean isRes(String path) {
        // Returns false for any path, so no path is ever recognised as belonging to this manager.
        return false;
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException unless 0 <= index < getCount().
        return resList.get(index);
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(String name) {
        // A linear scan returns the first resource whose name equals the argument exactly, so
        // "bg_14" gives the entry at index 1. An unknown name falls through to null.
        WBRes res;
        for (int i = 0; i < resList.size(); i++) {
            res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }
}
