/*
 * Finds the first ViewPager among the direct children on first use and caches it. Later calls
 * return the cached pager; while none is found, null is returned and the search runs again on the
 * next call.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout holding the share screen's ViewPager; getmViewPager gives that child.
 */
public class PagerContainer extends FrameLayout {
    private ViewPager mViewPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager getmViewPager() {
        if (mViewPager == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ViewPager) {
                    mViewPager = (ViewPager) getChildAt(i);
                    break;
                }
            }
        }
        return mViewPager;
    }
}
