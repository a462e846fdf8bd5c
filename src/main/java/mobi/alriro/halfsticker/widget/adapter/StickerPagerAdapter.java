/*
 * Supplies a view pager with one sticker grid fragment per menu entry from StickerMenuManager, and
 * builds the tab icons from those same entries. getCount and getPageIconResBitmap read the manager
 * directly. getItem builds a new grid fragment for an entry's sticker type, and instantiateItem
 * gives every page, new or restored, the current click listener. Only the most recently built
 * fragment is remembered, so clearAll frees the bitmaps of that fragment alone.
 */
package mobi.alriro.halfsticker.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import mobi.alriro.halfsticker.resources.manager.StickerMenuManager;
import mobi.alriro.halfsticker.resources.res.BannerRes;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.widget.PagerSlidingTabStrip;
import mobi.alriro.halfsticker.widget.StickerSelectGridFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

	protected Context mContext;
	private StickerTypeEnum type;
	private StickerMenuManager menuManager;
	/**
	 * Overwritten by every getItem call, so it points at the last page built, not at the page on
	 * screen.
	 */
	StickerSelectGridFragment gridFragment;

	StickerSelectGridFragment.OnStickerIconItemClickListener listener;

	public void setOnStickerItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
		this.listener = listener;
	}

	public StickerPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		menuManager=new StickerMenuManager(context);
	}

	@Override
	public Fragment getItem(int position) {
		// Every menu entry is cast to BannerRes, so an entry of another class throws
		// ClassCastException here.
		type=((BannerRes)menuManager.getRes(position)).getTypeEnum();
        gridFragment = new StickerSelectGridFragment();
		gridFragment.initData(type);
		// The listener may still be null if it was not set before paging began; instantiateItem
		// applies it again afterwards.
		gridFragment.setOnTemplateIconItemClickListener(listener);
		return gridFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page the system restored skips getItem, so it gets the listener here.
		StickerSelectGridFragment page = (StickerSelectGridFragment) super.instantiateItem(container, position);
		page.setOnTemplateIconItemClickListener(listener);
		return page;
	}

	@Override
	public int getCount() {
		return menuManager.getCount();
	}

	public void clearAll() {
		// Does nothing if no page has been built yet.
		if (gridFragment != null)
			gridFragment.clearBitmapMemory();
	}

	@Override
	public Bitmap getPageIconResBitmap(int index) {
		// The icon for tab index comes from the same menu entry whose type fills page index.
		return ((BannerRes)menuManager.getRes(index)).getLocalImageBitmap();
	}
}
