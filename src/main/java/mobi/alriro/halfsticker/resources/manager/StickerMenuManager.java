/*
 * Builds the ordered banner list for the sticker menu, where each BannerRes ties one asset image
 * to a StickerTypeEnum category. The constructor fills the list once from fixed asset paths and
 * then never changes it. A history banner goes in front only when StickerHistory reports saved
 * stickers. The getters then read the list by position.
 */
package mobi.alriro.halfsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.halfsticker.resources.res.BannerRes;
import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.util.StickerHistory;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class StickerMenuManager implements WBManager {

    /**
     * Order here is exactly the order getRes(int) exposes; nothing re-sorts the list after the
     * constructor.
     */
    private List<WBImageRes> resList;

    /**
     * 初始化贴纸菜单管理器
     */
    public StickerMenuManager(Context context) {
        resList = new ArrayList<WBImageRes>();

        // 获取贴纸历史记录 banner
        List<StickerRes> stickerList = StickerHistory.getInstance(context).getStickerResHistory();
        // The history banner is optional, so every later position shifts: with saved history,
        // position 0 is HISTORY and position 1 is SNAP; with none, SNAP sits at position 0. A null
        // list and an empty list both skip the banner.
        if (stickerList != null && stickerList.size() > 0) {
            resList.add(0, initAssetsItem(context, "banner_history",
                    "banner/img_sticker_history.png", StickerTypeEnum.HISTORY));
        }

        resList.add(initAssetsItem(context, "banner_9",
                "banner/img_sticker_snap_icon.png", StickerTypeEnum.SNAP));
        resList.add(initAssetsItem(context, "banner_1",
                "banner/img_sticker_emoji1_icon.png", StickerTypeEnum.EMOJI1));
        resList.add(initAssetsItem(context, "banner_2",
                "banner/img_sticker_emoji2_icon.png", StickerTypeEnum.EMOJI2));
        resList.add(initAssetsItem(context, "banner_3",
                "banner/img_sticker_emoji3_icon.png", StickerTypeEnum.EMOJI3));
        resList.add(initAssetsItem(context, "banner_4",
                "banner/img_sticker_emoji4_icon.png", StickerTypeEnum.EMOJI4));
        resList.add(initAssetsItem(context, "banner_5",
                "banner/img_sticker_tag_icon.png", StickerTypeEnum.TAG));
        resList.add(initAssetsItem(context, "banner_6",
                "banner/img_sticker_chrismas_icon.png", StickerTypeEnum.CHRISTMAS));
        resList.add(initAssetsItem(context, "banner_7",
                "banner/img_sticker_fresh_icon.png", StickerTypeEnum.FRESH));
        resList.add(initAssetsItem(context, "banner_8",
                "banner/img_sticker_sticky_icon.png", StickerTypeEnum.STICKY));

    }

    /**
     * 加载贴纸菜单banner图片
     * @param name 资源名称
     * @param fileName assets 中的图片路径
     * @param typeEnum 贴纸类型
     * @return banner res
     */
    private BannerRes initAssetsItem(Context context, String name, String fileName,
                                     StickerTypeEnum typeEnum) {
        // Both location types are ASSERT, which sends BannerRes down its asset-loading branches
        // rather than the cache or online ones.
        BannerRes bannerRes = new BannerRes();
        bannerRes.setContext(context);
        bannerRes.setImageType(WBRes.LocationType.ASSERT);
        bannerRes.setIconType(WBRes.LocationType.ASSERT);
        // One asset path serves as both image and icon, so the banner decodes the same file
        // whichever getter is called.
        bannerRes.setImageFileName(fileName);
        bannerRes.setIconFileName(fileName);
        bannerRes.setName(name);
        bannerRes.setTypeEnum(typeEnum);
        return bannerRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
