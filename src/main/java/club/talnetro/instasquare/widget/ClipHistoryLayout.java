/*
 * Shows the strings in InstaSquareApplication.stringList as a vertical list through
 * ClipListAdapter, under a title and a back button. Callers attach the back-button and item-click
 * handlers through the two setters. The adapter calls its item listener without a null check, so
 * the item listener must be set before any row can be tapped.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.application.InstaSquareApplication;

public class ClipHistoryLayout extends FrameLayout {
    private Context mContext;
    private RecyclerView clipListView;
    private FrameLayout btnClipBck;
    private LinearLayoutManager layoutManager;
    private ClipListAdapter adapter;
    private TextView txtClipTitle;

    public ClipHistoryLayout(Context context) {
        this(context, null);
    }

    public ClipHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_clip_list, this, true);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        btnClipBck = findViewById(R.id.btn_clip_back);
        clipListView = findViewById(R.id.clip_list);
        txtClipTitle = findViewById(R.id.txt_clip_title);
        clipListView.setLayoutManager(layoutManager);
        // The adapter keeps this shared list and reads it on every bind, so it shows whatever
        // stringList holds when it binds.
        adapter = new ClipListAdapter(mContext, InstaSquareApplication.stringList);
        clipListView.setAdapter(adapter);

        // Ripple drawables exist from API 21, so older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnClipBck.setBackgroundResource(R.drawable.ripple_bg);
    }

    public void setBtnClipBckClickListener(OnClickListener listener) {
        btnClipBck.setOnClickListener(listener);
    }

    /**
     * Must be called before rows are tapped, since the adapter has no fallback when the listener
     * is null.
     */
    public void setClipListViewOnItemClickListener(ClipListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
