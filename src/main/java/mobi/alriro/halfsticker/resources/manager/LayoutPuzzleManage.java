/*
 * Builds, once per process, a fixed list of twelve puzzle layouts whose JSON is read from assets,
 * and serves them by position through WBManager. The first call to getSingletonManager creates the
 * instance. Each PuzzleRes is parsed in the constructor, so all twelve files are read before the
 * manager is first returned. StickrAssetsManager looks entries up by index, pairing position s
 * with the s-th snap image folder.
 */
package mobi.alriro.halfsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.halfsticker.resources.res.PuzzleRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class LayoutPuzzleManage implements WBManager {

    /**
     * Holds the one instance; it keeps the Context given on the first call, and contexts passed on
     * later calls are ignored.
     */
    private static LayoutPuzzleManage bManager;

    private Context context;
    private List<PuzzleRes> ress;

    public static LayoutPuzzleManage getSingletonManager(Context context){
        if(bManager==null){
            bManager=new LayoutPuzzleManage(context);
        }
        return bManager;
    }

    /**
     * 加载所有拼图布局资源
     */
    private LayoutPuzzleManage(Context context){
        this.context = context;

        // List order is the lookup order: position 0 is s1 from snap0.json and position 10 is s11
        // from snap10.json. Inserting or reordering lines changes which layout each snap folder
        // receives.
        ress = new ArrayList<PuzzleRes>();
        ress.add(iniItem(context, "s1", "stickers/snapjson/snap0.json"));
        ress.add(iniItem(context, "s2", "stickers/snapjson/snap01.json"));
        ress.add(iniItem(context, "s3", "stickers/snapjson/snap02.json"));
        ress.add(iniItem(context, "s4", "stickers/snapjson/snap03.json"));
        ress.add(iniItem(context, "s5", "stickers/snapjson/snap04.json"));
        ress.add(iniItem(context, "s6", "stickers/snapjson/snap05.json"));
        ress.add(iniItem(context, "s7", "stickers/snapjson/snap06.json"));
        ress.add(iniItem(context, "s8", "stickers/snapjson/snap07.json"));
        ress.add(iniItem(context, "s9", "stickers/snapjson/snap08.json"));
        ress.add(iniItem(context, "s10", "stickers/snapjson/snap09.json"));
        ress.add(iniItem(context, "s11", "stickers/snapjson/snap10.json"));
        ress.add(iniItem(context, "s12", "stickers/snapjson/snap11.json"));
    }

    /**
     * 加载单个拼图布局资源
     * @param name 资源名称
     * @param layoutPath assets 中的布局 json 路径
     * @return 拼图资源
     */
    private PuzzleRes iniItem(Context context, String name, String layoutPath){
        PuzzleRes puzzle = new PuzzleRes();
        puzzle.setContext(context);
        puzzle.setName(name);
        puzzle.setLayoutPath(layoutPath);
        // Context and layout path must be set before this call, because loading opens that path
        // through the context's assets.
        puzzle.loadDataFromFile();

        puzzle.setIconType(WBRes.LocationType.ASSERT);
        return puzzle;
    }

    /**
     * 获取资源列表大小
     * @return count
     */
    @Override
    public int getCount() {
        return ress.size();
    }

    /**
     * 获取资源项
     */
    @Override
    public WBRes getRes(int pos) {
        return ress.get(pos);
    }

    /**
     * 根据名称获取某项资源
     */
    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * 资源是否存在
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }
}
