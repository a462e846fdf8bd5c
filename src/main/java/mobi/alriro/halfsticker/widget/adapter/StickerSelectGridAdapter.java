/*
 * Backs a grid of sticker icons whose count and items come from a StickrAssetsManager built for
 * one sticker type. setContext must run before initData, because the manager is built with the
 * stored context, and before any view is inflated. Until initData runs, the count is 0, so getView
 * is never reached without a manager. Every newly created holder is tracked in holderList. Its
 * previous icon bitmap is recycled whenever its row is rebound, and clearAll recycles all tracked
 * bitmaps.
 */
package mobi.alriro.halfsticker.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.halfsticker.R;
import mobi.alriro.halfsticker.resources.manager.StickrAssetsManager;
import mobi.alriro.halfsticker.resources.res.StickerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.BorderImageView;

public class StickerSelectGridAdapter extends BaseAdapter {
	private Context mContext;

	private StickrAssetsManager stickrAssetsManager;
	private StickerTypeEnum mTypeEnum;
	private List<SelectViewHolder> holderList= new ArrayList<SelectViewHolder>();
	/**
	 * Set to 65 dp in pixels by setContext; for example, at density 2 it is 130.
	 */
	int actualHeight;

	public void setContext(Context mContext) {
		this.mContext = mContext;
		actualHeight= ScreenInfoUtil.dip2px(mContext,65);
	}

	public void initData(StickerTypeEnum type){
		this.mTypeEnum = type;
		stickrAssetsManager = new StickrAssetsManager(mContext, mTypeEnum);
	}

	@Override
	public int getCount() {
		if(stickrAssetsManager != null) {
		    return stickrAssetsManager.getCount();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
       if(stickrAssetsManager == null) {
      	  return null;
        }
       // SNAP grids return the whole resource list for the position rather than a single resource.
       if(mTypeEnum == StickerTypeEnum.SNAP) {
      	  return stickrAssetsManager.getResList(position);
        }else{
		  return stickrAssetsManager.getRes(position);
	    }
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable if the list contents change.
		return position;
	}

	public void clearAll() {
		// Walks every holder created since the last clear, including those of views no longer on
		// screen.
		for (int i = 0; i < holderList.size(); i++) {
			SelectViewHolder viewHolder =holderList.get(i);
			viewHolder.img_icon.setImageBitmap(null);
            if(viewHolder.iconBitmap !=null && !viewHolder.iconBitmap.isRecycled()) {
				viewHolder.iconBitmap.recycle();
			}
			viewHolder.iconBitmap = null;
		}
		// Rows that still exist keep their holder tags but are no longer tracked; their bitmaps
		// were already nulled above.
		holderList.clear();
	}
	
	/**
	 * Caches a row's views and owns the bitmap shown in it, which is recycled when the row is
	 * rebound or cleared.
	 */
	public final class SelectViewHolder {
		public BorderImageView img_icon;
		public Bitmap iconBitmap;
		public View frameLayout;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(
					mContext).inflate(
						R.layout.view_template_icon_item, parent, false);

			// SNAP stickers use a larger icon
			if(mTypeEnum == StickerTypeEnum.SNAP) {
				BorderImageView iconView = convertView.findViewById(R.id.img_icon);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
				// The layout params are resized before the holder is created, so the SNAP size
				// applies from the first bind.
				layoutParams.width = ScreenInfoUtil.dip2px(mContext, 100);
				layoutParams.height = ScreenInfoUtil.dip2px(mContext, 100);
			}
			holder = new SelectViewHolder();
			holder.img_icon = convertView.findViewById(R.id.img_icon);
			holder.frameLayout = convertView.findViewById(R.id.FrameLayout1);
			convertView.setTag(holder);
			holderList.add(holder);
		} else {
			// recycled view: release the previous icon bitmap
			holder = (SelectViewHolder) convertView.getTag();
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap !=null && !holder.iconBitmap.isRecycled()) {
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
		}

		WBRes res = stickrAssetsManager.getRes(position);
		// A resource that is not a StickerRes leaves the icon empty, since any previous bitmap was
		// cleared above.
		if(res instanceof  StickerRes){

			StickerRes stickerRes = (StickerRes)res;

			if(holder.iconBitmap !=null && !holder.iconBitmap.isRecycled()) {
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap = null;
            // The new bitmap now belongs to this holder and will be recycled on its next rebind or
            // on clearAll.
            holder.iconBitmap = stickerRes.getIconBitmap();
            holder.img_icon.setImageBitmap(holder.iconBitmap);
		}
		holder.img_icon.invalidate();
		return convertView;

	}

}
