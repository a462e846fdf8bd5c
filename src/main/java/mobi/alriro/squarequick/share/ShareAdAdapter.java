/*
 * Feeds a ViewPager from a caller-supplied list of prebuilt views. Each page is the view at its
 * position, attached to the container when the page is instantiated and detached when it is
 * destroyed.
 */
package mobi.alriro.squarequick.share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ShareAdAdapter extends PagerAdapter {

	private List<View> shareItemList = new ArrayList<View>();

	public ShareAdAdapter(List<View> shareItemList) {
		super();
		this.shareItemList = shareItemList;
	}

	@Override
	public int getCount() {
		return shareItemList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's view itself as its key, so an identity comparison is
		// enough here.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(shareItemList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(shareItemList.get(position), 0);
		return shareItemList.get(position);
	}

}
