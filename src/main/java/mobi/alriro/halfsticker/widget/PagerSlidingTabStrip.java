/*
 * setViewPager builds one fixed-width icon tab per adapter page, and each icon comes from the
 * adapter through IconTabProvider. A tap on a tab only asks the pager to change page. The pager's
 * page-change listener then calls selectTab, which shades the chosen tab and scrolls the strip to
 * centre it. The pager is the single source of the current page, so tabs and pages stay in step
 * whichever one the user touches.
 */
package mobi.alriro.halfsticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Scrolling row of icon tabs, one per ViewPager page; the current page's tab is marked, and a tap
 * on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int position);
    }

    private static final int SELECTED_COLOR = 0x33000000;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabsContainer.removeAllViews();
        // The adapter has to implement IconTabProvider or this cast throws; with no adapter at
        // all, the getCount call on the next line fails.
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        int count = pager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp and converted to pixels: at density 2.0, each tab is 112 px wide with 12
        // px padding on each side.
        int pad = (int) (6 * density);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setPadding(pad, pad, pad, pad);
            tab.setImageBitmap(provider.getPageIconResBitmap(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams((int) (56 * density),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        // Runs later rather than now. It reads currentPosition when it runs, so after several
        // quick calls only the last position is scrolled to.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabsContainer.getChildAt(currentPosition);
                if (tab != null) {
                    // Centres the tab in the strip. For example, a tab at left 560 and width 112
                    // in a 720-wide strip gives 560 - (720 - 112) / 2 = 256.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }
}
