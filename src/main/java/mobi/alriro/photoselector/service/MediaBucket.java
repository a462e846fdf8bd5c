package mobi.alriro.photoselector.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scanned images grouped by bucket (folder) id; buckets and the items in each keep the order
 * they were added in.
 */
public class MediaBucket {
	private final Map<String, List<MediaItem>> buckets = new LinkedHashMap<String, List<MediaItem>>();

	public MediaBucket(Context context) {
	}

	public void addMediaItem(MediaItem item) {
		List<MediaItem> items = buckets.get(item.getBuketId());
		if (items == null) {
			items = new ArrayList<MediaItem>();
			buckets.put(item.getBuketId(), items);
		}
		items.add(item);
	}

	/** Bucket id to its items. */
	public Map<String, List<MediaItem>> getBuckets() {
		return buckets;
	}
}
