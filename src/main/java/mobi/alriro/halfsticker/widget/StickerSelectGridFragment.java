/*
 * Shows one sticker category as a grid and reports taps to a listener. initData stores the
 * category in the fragment arguments, and onCreateView reads it back, builds a
 * StickerSelectGridAdapter for it and wires the click handler. For SNAP, each grid cell holds a
 * list of resources, and every one of them is reported in turn in a 3-column grid. Other
 * categories report the single resource at the tapped position in 7 columns. onDestroy clears the
 * adapter's bitmaps.
 */
package mobi.alriro.halfsticker.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import mobi.alriro.halfsticker.R;
import mobi.alriro.halfsticker.type.StickerTypeEnum;
import mobi.alriro.halfsticker.widget.adapter.StickerSelectGridAdapter;
import mobi.alriro.lib.resource.WBRes;

public class StickerSelectGridFragment extends Fragment {
	private GridView mGridView;
	private StickerSelectGridAdapter mAdapter;
	private StickerTypeEnum mTypeEnum;
	private OnStickerIconItemClickListener listener;

	
	public interface OnStickerIconItemClickListener {
		public void onTemplateIconItemClick(WBRes res,StickerTypeEnum mTypeEnum);
	}

	/**
	 * Must be called before onCreateView, which hands mTypeEnum to the adapter. The type is kept in
	 * the arguments, so a page the system restores gets it back.
	 */
	public void initData(StickerTypeEnum mTypeEnum) {
		this.mTypeEnum = mTypeEnum;
		Bundle args = new Bundle();
		args.putSerializable("type", mTypeEnum);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recovers the type after the system recreates the fragment, when initData has not been
		// called on the new instance.
		if (getArguments() != null) {
			mTypeEnum = (StickerTypeEnum) getArguments().getSerializable("type");
		}
		View view = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
		mGridView = view.findViewById(R.id.gridView);
		mAdapter = new StickerSelectGridAdapter();
		mAdapter.setContext(getActivity());
		mAdapter.initData(mTypeEnum);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mTypeEnum == StickerTypeEnum.SNAP) {
					// A SNAP cell is a list, so each resource in it is sent separately.
					for (WBRes bean : (List<WBRes>) mAdapter.getItem(position)) {
						if (listener != null) {
							listener.onTemplateIconItemClick(bean,mTypeEnum);
						}
					}
				} else {
					WBRes res = (WBRes)mAdapter.getItem(position);
					if (listener != null) {
						listener.onTemplateIconItemClick(res,mTypeEnum);
					}
				}
			}
		});
		mGridView.setAdapter(mAdapter);
		if (mTypeEnum == StickerTypeEnum.SNAP)
			mGridView.setNumColumns(3);
		else
			mGridView.setNumColumns(7);
		return view;
	}

	public void setOnTemplateIconItemClickListener(OnStickerIconItemClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onDestroy() {
		// Bitmaps are cleared before the fragment finishes being destroyed.
		clearBitmapMemory();
		super.onDestroy();
	}
	
	public void clearBitmapMemory(){
		// The adapter is null if the view was never created.
		if(mAdapter!=null)mAdapter.clearAll();
	}
}
