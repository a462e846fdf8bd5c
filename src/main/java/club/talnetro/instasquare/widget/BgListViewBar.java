/*
 * Hosts a sideways-scrolling, two-row grid of background icons backed by BgListAdapter. An item
 * click is forwarded to the SelectedListener as the resource at that position in the adapter's
 * manager, and the selection is then set. dispose and updateIcon pass straight through to the
 * adapter.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import club.talnetro.instasquare.R;

import mobi.alriro.lib.resource.WBRes;

public class BgListViewBar extends FrameLayout {

    private RecyclerView listView;
    private BgListAdapter bAdapter;
    private GridLayoutManager layoutManager;
    private SelectedListener selectedListener;
    public BgListViewBar(Context context) {
        super(context);
        iniView();
    }
    public BgListViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    private void iniView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bg_list_view,this,true);
        listView = findViewById(R.id.bg_list_view);
        // Two spans with HORIZONTAL orientation give two rows that scroll sideways.
        layoutManager = new GridLayoutManager(getContext(),2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        bAdapter = new BgListAdapter(getContext());
        listView.setAdapter(bAdapter);
        bAdapter.setOnItemClickListener(new BgListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // With no SelectedListener only the adapter's own selection update runs; otherwise
                // the resource is read before the selection changes.
                if(selectedListener!=null){
                    selectedListener.onSelected(bAdapter.getbManager().getRes(position));
                    bAdapter.setSelectpos(position);
                }

            }
        });

    }
    public void dispose(){
        if(bAdapter!=null){
            bAdapter.dispose();
        }
    }

    public interface SelectedListener{
        public void onSelected(WBRes res);
    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
    public void updateIcon(){
        // Rebinds every item, so icons are fetched again through getRes without recycling the old
        // ones first.
        bAdapter.notifyDataSetChanged();
    }
}
