/*
 * Keeps a use count for each sticker in a preferences map, keyed by the JSON text of the sticker's
 * name, icon path, image path and location type, with the count stored as a decimal string. The
 * single instance is built on the first getInstance call. It loads the map, drops entries whose
 * JSON fails to parse or whose image is missing from cache or assets, and saves the pruned map
 * back. addSticker and removeSticker change only the in-memory map, so putHistory must be called
 * to persist them. getStickerResHistory rebuilds StickerRes beans ordered by descending count.
 */
package mobi.alriro.halfsticker.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近使用表情历史
 */
public class StickerHistory {
	private static StickerHistory stickerHistory;
	private static Context context;
	private static String STICKER_HISTORY_KEY = "half_sticker_history";
	/**
	 * Caps how many parsed entries getStickerResHistory walks through.
	 */
	private int maxSize = 30;
	/**
	 * True while the history has no entries; set on load, cleared by addSticker.
	 */
	private boolean isNull;

	/**
	 * Field initializers run before the constructor body and read the static context, so
	 * getInstance must assign context before building the instance.
	 */
	private HashMap<String, String> hashMap = (HashMap<String, String>) PreferencesUtil
			.getAll(context, STICKER_HISTORY_KEY);

	private StickerHistory() {
		// An empty store gets a fresh map, and nothing is pruned or saved.
		if (hashMap.size() == 0) {
			hashMap = new HashMap<String, String>();
			isNull = true;
		} else {
			Set<String> keys = hashMap.keySet();
			AssetManager assetManager = context.getResources().getAssets();
			List<String> del = new ArrayList<String>();
			for (String str : keys) {
				InputStream in = null;
				// 查询缓存文件是否存在，若不存在则删除
				try {
					JSONObject fromObject = new JSONObject(str);
					String iconPath = fromObject.getString("imagePath");
					String type = fromObject.getString("locationType");
					boolean isAssets = true;
					// CACHE entries are checked on the file system by imagePath; other entries are
					// opened as assets, and a missing asset throws into the catch, which queues
					// the key for removal.
					if (type.equals("CACHE")) {
						File file = new File(iconPath);
						isAssets = false;
						if (!file.exists()) {
							del.add(str);
						}
					} else {
						in = assetManager.open(iconPath);
					}
					if (isAssets && in == null)
						del.add(str);
				} catch (Exception e1) {
					del.add(str);
				} finally {
					if (in != null)
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
			// Keys are removed after the loop because removing from the keySet while iterating it
			// would throw ConcurrentModificationException.
			for (String str : del) {
				hashMap.remove(str);
			}
			if (hashMap.size() == 0)
				isNull = true;
			putHistory();
		}
	}

	/**
	 * Each call replaces the shared context, but the instance and its loaded map are built only
	 * once.
	 */
	public static StickerHistory getInstance(Context con) {
		context = con;
		if (stickerHistory == null) {
			stickerHistory = new StickerHistory();
		}
		return stickerHistory;
	}

	/**
	 * Orders entries by parsed count, highest first; a "5" entry sorts before a "2" entry.
	 */
	class SortByNumber implements Comparator<Map.Entry<String, String>> {

		@Override
		public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
			int num1 = Integer.parseInt(entry1.getValue());
			int num2 = Integer.parseInt(entry2.getValue());
			if (num1 > num2)
				return -1;
			else if (num1 < num2)
				return 1;
			else
				return 0;
		}

	}

	public List<StickerRes> getStickerResHistory() {
		List<Map.Entry<String, String>> sortList = new ArrayList<Map.Entry<String, String>>();
		Iterator<Map.Entry<String, String>> entries = hashMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			sortList.add(entry);
		}
		Collections.sort(sortList, new SortByNumber());
		
		List<StickerRes> mList = new ArrayList<StickerRes>();
		int i=0;
		for (Map.Entry<String, String> entry : sortList) {
			try {
				JSONObject fromObject = new JSONObject(entry.getKey());
				String name = fromObject.getString("name");
				String iconPath = fromObject.getString("iconPath");
				String imagePath = fromObject.getString("imagePath");
				String locationType = fromObject.getString("locationType");
				// Any location type other than "CACHE" is read as an asset.
				WBRes.LocationType type = WBRes.LocationType.ASSERT;
				if (locationType != null && locationType.equals("CACHE")){
					type = WBRes.LocationType.CACHE;
				}	
				StickerRes bean = new StickerRes();
				bean.setContext(context);
				bean.setName(name);
				bean.setIconFileName(iconPath);
				bean.setIconType(type);
				bean.setImageFileName(imagePath);
				bean.setImageType(type);
				// CACHE entries are returned only if their image file still exists.
				if(!locationType.equals("CACHE")){
					mList.add(bean);
				}else{
					if(locationType.equals("CACHE")){
						File file = new File(imagePath);
						if(file.exists()){
							mList.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			// i grows only for parsed entries, including skipped CACHE ones; with maxSize 30 the
			// loop stops after the 30th, so fewer beans may be returned.
			if (i == maxSize - 1)
				break;
			i++;
		}
		return mList;
	}

	public void addSticker(StickerRes bean) {
		// Beans that came from the history carry the "history_" name prefix, so picking one again
		// does not add a second entry.
		if (bean.getName().startsWith("history"))
			return;
		Map<String, String> map = new HashMap<String, String>();
		// The key is the JSON text of these four fields, so the same sticker is found again only
		// if the same fields produce the same text.
		map.put("name", "history_" + bean.getName());
		map.put("iconPath", bean.getIconFileName());
		map.put("imagePath", bean.getImageFileName());
		map.put("locationType", bean.getIconType().name());
		JSONObject mObject = new JSONObject(map);
		String string = mObject.toString();
		// An unseen key starts at "1"; an existing "3" becomes "4".
		String num = hashMap.get(string);
		if (num == null) {
			hashMap.put(string, "1");
		} else {
			int number = Integer.parseInt(num);
			number += 1;
			hashMap.put(string, "" + number);
		}
		isNull = false;
	}

	public void removeSticker(StickerRes bean) {
		// Builds the key the same way as addSticker so that it matches the stored entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "history_" + bean.getName());
		map.put("iconPath", bean.getIconFileName());
		map.put("imagePath", bean.getImageFileName());
		map.put("locationType", bean.getIconType().name());
		JSONObject mObject = new JSONObject(map);
		hashMap.remove(mObject.toString());
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * Writes the whole map under the history key.
	 */
	public void putHistory() {
		PreferencesUtil.save(context, STICKER_HISTORY_KEY, hashMap);
	}

}
