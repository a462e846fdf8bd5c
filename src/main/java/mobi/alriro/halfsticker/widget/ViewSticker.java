/*
 * A frame layout that inflates a tab strip, a pager and a path button, and fills the pager with a
 * StickerPagerAdapter of sticker pages. A tap on a sticker reaches OnTemplateItemClick, which
 * forwards the resource and its category to OnStickerChangedListener.resourceChanged, and a tap on
 * the path button calls clickPathBtn. The hosting context must be a FragmentActivityTemplate,
 * because the adapter needs its support fragment manager. dispose saves the sticker history and
 * detaches and clears the adapter.
 */
package mobi.alriro.halfsticker.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mobi.alriro.halfsticker.R;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.util.StickerHistory;
import mobi.alriro.halfsticker.widget.adapter.StickerPagerAdapter;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;

public class ViewSticker extends FrameLayout {

    Context mContext;
    ViewPager mPager;
    StickerPagerAdapter mStickerAdapter;

    // 用于切换表情的监听器
    private OnStickerChangedListener mListener;

    private PagerSlidingTabStrip tab;

    public ViewSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_sticker, this, true);
        // The pager and tab strip must be found before setStickerAdapter, which binds them.
        mPager = findViewById(R.id.pager);
        tab = findViewById(R.id.indicator);
        stickerPathBtn=findViewById(R.id.btn_sticker_path);
        stickerPathBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.clickPathBtn();
                }
            }
        });
        mContext = context;
        setStickerAdapter();
    }
    private FragmentActivityTemplate getMyContext() {
		// Throws ClassCastException when the view sits in any other kind of context.
		return  (FragmentActivityTemplate)getContext();

	}



    /**
     * 释放资源
     *
     */
    public void dispose() {
		// Persists the in-memory history counts, which StickerHistory only saves when putHistory
		// is called.
		StickerHistory.getInstance(getContext()).putHistory();
        if (mStickerAdapter != null) {
            mStickerAdapter.setOnStickerItemClickListener(null);
            mStickerAdapter.clearAll();
            mStickerAdapter = null;
        }
    }



    /*
     * 设置表情页面适配器
     */
    private void setStickerAdapter() {
        // Any earlier adapter is unhooked and cleared before being replaced.
        if (mStickerAdapter != null) {
            mStickerAdapter.setOnStickerItemClickListener(null);
            mStickerAdapter.clearAll();
            mStickerAdapter = null;
        }
        mStickerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext());
        mStickerAdapter.setOnStickerItemClickListener(new OnTemplateItemClick());
        mPager.setAdapter(mStickerAdapter);
		// The tab strip is bound after the pager has its adapter, so it can read the pages.
		tab.setViewPager(mPager);
    }

    /**
     * 设置表情切换监听器
     *
     * @param listener
     *            监听器
     */
    public void setStickerOnClickListener(OnStickerChangedListener listener) {
        mListener = listener;
    }

    /* 表情改变时触发 */
    public interface OnStickerChangedListener {
		public void resourceChanged(WBRes mStickerRes, StickerTypeEnum mTypeEnum);
		public void backOnClick();
        public void moreOnClick();
        public void clickPathBtn();
    }

    /**
     * Adapts the grid fragment's listener to this view's listener, so fragments need no reference
     * to the outer callback.
     */
    public class OnTemplateItemClick implements StickerSelectGridFragment.OnStickerIconItemClickListener {
        @Override
        public void onTemplateIconItemClick(WBRes mStickerRes, StickerTypeEnum ste) {
            // Taps are dropped while no listener is set.
            if (mListener != null) {
                mListener.resourceChanged(mStickerRes, ste);
            }
        }

    }

    /**
     * Assigned in the constructor; its click forwards to clickPathBtn.
     */
    private ImageView stickerPathBtn;
}
