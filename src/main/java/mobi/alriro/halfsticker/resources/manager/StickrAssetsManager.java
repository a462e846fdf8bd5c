/*
 * Collects the stickers of one category: the saved history, the files of the asset folder named
 * after the type, or, for SNAP, groups of image pieces placed by puzzle layouts. For SNAP, each
 * folder under stickers/imgsnap is paired by index with a LayoutPuzzleManage entry. LayoutFactory
 * and DefaultLayoutBuilder turn that entry's JSON into layouts, and the i-th piece file takes the
 * location rect of the i-th layout. getCount and getRes(int) read the flat list, while
 * getResList(int) returns one snap group.
 */
package mobi.alriro.halfsticker.resources.manager;

import android.content.Context;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.halfsticker.resources.res.PuzzleRes;
import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.util.StickerHistory;
import mobi.alriro.lib.collage.core.StickerImageLayout;
import mobi.alriro.lib.collage.create.DefaultLayoutBuilder;
import mobi.alriro.lib.collage.create.LayoutFactory;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class StickrAssetsManager implements WBManager {
	private List<StickerRes> resList;
	/**
	 * One inner list per snap folder, in the order the asset manager listed the folders; it is
	 * filled only for SNAP and stays empty otherwise.
	 */
	private List<List<StickerRes>> snapList;
	/**
	 * Reassigned for each folder; after the constructor it refers to the last group built.
	 */
	private List<StickerRes> resGroup;
	private Context mContext;

	public StickrAssetsManager(Context context, StickerTypeEnum type) {
		mContext = context;
		// A null type returns before any list is created, so resList and snapList stay null.
		if (type == null) {
			return;
		}
		resList = new ArrayList<StickerRes>();

		// For HISTORY the list comes straight from StickerHistory, or is set to null when the
		// history is empty.
		if (type == StickerTypeEnum.HISTORY) {
			if (!StickerHistory.getInstance(context).isNull())
				resList = StickerHistory.getInstance(context)
						.getStickerResHistory();
			else
				resList = null;

		} else {
			try {
				String[] fileNames = context.getAssets().list(type.getName());
				for (String fileName : fileNames) {
					// For a type whose name is T and a file a.png, this yields the name T_a.png
					// and the path T/a.png for both icon and image.
					resList.add(initAssetsItem(context,
							type.getName() + "_" + fileName,
							type.getName() + "/" + fileName,
							type.getName() + "/" + fileName,
							WBRes.LocationType.ASSERT, null));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//获取拼图数据源接口
		LayoutFactory layoutFactory = new LayoutFactory();
		LayoutPuzzleManage manage = LayoutPuzzleManage.getSingletonManager(mContext);

		snapList = new ArrayList<>();
		if (type == StickerTypeEnum.SNAP) {
			try {
				String[] snapFolders =context.getAssets().list("stickers/imgsnap");
				int s = 0;
				for (String folder : snapFolders) {

					// Folder s uses puzzle position s, so the first folder takes layout s1. This
					// requires no more snap folders than LayoutPuzzleManage.getCount().
					PuzzleRes puzzleRes = (PuzzleRes) manage.getRes(s);

					DefaultLayoutBuilder builder = new DefaultLayoutBuilder(mContext);
					layoutFactory.buildLayouts(puzzleRes.getJsonObject(), builder);
					List layoutList = builder.getResult().getStickerLayouts();

					resGroup = new ArrayList<>();
					int i = 0;
					String[] pieceFiles =context.getAssets().list("stickers/imgsnap/"+folder);
					// Piece i takes layoutList.get(i), so a folder may hold at most as many files
					// as its layout JSON defines pieces; the third file listed gets the third
					// rect.
					for (String piece : pieceFiles) {
						resGroup.add(initAssetsItem(mContext,
								"stickers/imgsnap/"+folder + "_" + piece,
								"stickers/imgsnap/"+folder + "/" + piece,
								"stickers/imgsnap/"+folder + "/" + piece,
								WBRes.LocationType.ASSERT,
								((StickerImageLayout) layoutList.get(i)).getLocationRect()));
						i++;
					}
					snapList.add(resGroup);
					s++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * StickerRes对象装配
	 * @param name 资源名称
	 * @param fileName icon所在的文件路径
	 * @param imageName 图片所在的文件路径
	 * @param type 图片一般都是assets类型
	 * @param rect 相对于底部图片的位置
	 * @return 返回一个StickerRes对象
     */
	private StickerRes initAssetsItem(Context context, String name,
			String fileName, String imageName, WBRes.LocationType type, RectF rect) {
		StickerRes res = new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(type);
		res.setIconFileName(fileName);
		res.setImageFileName(imageName);
		res.setImageType(type);
		res.setLocationRect(rect);
		return res;
	}


	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}
	/**
	 * Returns the snap group for folder p. It is only valid after a SNAP construction and with p
	 * below the folder count.
	 */
	public List<StickerRes> getResList(int p){
		return snapList.get(p);
	}

	@Override
	public WBRes getRes(String name) {
		// Linear scan by exact name match: the first of any duplicates wins, and null is returned
		// when nothing matches.
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	/**
	 * 递归收集目录下的本地贴纸文件
	 */
	private void getResListFromNative(File dir, List<StickerRes> resList) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				getResListFromNative(files[i], resList);
			}
		} else {
			if (!(dir != null && dir.length() != 0)) {
				dir.delete();
			}

			String path = dir.getAbsolutePath();
			int pos = path.lastIndexOf("/");
			String name = path.substring(pos + 1);
			name = "diy_" + name;
			StickerRes res = new StickerRes();
			res.setContext(mContext);
			res.setName(name);
			res.setIconFileName(path);
			res.setImageFileName(path);
			res.setIconType(WBRes.LocationType.CACHE);
			res.setImageType(WBRes.LocationType.CACHE);
			resList.add(res);
		}
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
