/*
 * Feeds a RecyclerView with icon bitmaps fetched by position from a BgImageManager singleton and
 * shows an overlay on one selected position. Each holder created or bound is kept in a list, so
 * dispose can clear and recycle the bitmap shown by each tracked ImageView. A selection change
 * disposes first and then calls notifyDataSetChanged, so every icon on screen is recycled and
 * bound again from the manager. A click updates the selection before the registered listener gets
 * the item view and position.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import club.talnetro.instasquare.R;
import club.talnetro.instasquare.manager.BgImageManager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class BgListAdapter extends RecyclerView.Adapter<BgListAdapter.Holder>{
    /**
     * Starts at 1, so the second item shows the overlay until a click or setSelectpos changes it.
     */
    private int selectpos = 1;
    private Context context;
    private BgImageManager bManager;
    /**
     * Grows in onCreateViewHolder and onBindViewHolder and is emptied by dispose.
     */
    private List<Holder>holders;
    private OnItemClickListener listener;


    public BgListAdapter(Context context){
        this.context = context;
        bManager = BgImageManager.getSingletonManager(context);
        holders = new ArrayList<>();
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_item, null);
        // Each item is 52 dp wide, converted to pixels, and fills the list's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(context,52),ViewGroup.LayoutParams.MATCH_PARENT));
        Holder holder = new Holder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // A holder rebound after dispose is tracked again, so the next dispose recycles its icon.
        if(!holders.contains(holder)){
            holders.add(holder);
        }
        if(bManager!=null){
            // getRes must return a non-null resource for every position below getCount.
            Bitmap bitmap = bManager.getRes(position).getIconBitmap();
            holder.imageView.setImageBitmap(bitmap);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured position is the one from this bind; setSelectpos triggers
                    // notifyDataSetChanged, which binds every item again with fresh positions.
                    setSelectpos(position);
                    if(listener!=null){
                        listener.itemClick(holder.itemView,position);
                    }
                }
            });
        }


        // Only the item equal to selectpos shows the overlay; INVISIBLE keeps the overlay's space
        // so items do not shift.
        if(position==selectpos){
            holder.selectView.setVisibility(View.VISIBLE);
        }else{
            holder.selectView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // With no manager the list is empty.
        if(bManager!=null){
            return bManager.getCount();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void dispose(){
        // The list is cleared afterwards, so only holders bound after this call are tracked again.
        for(Holder holder:holders){
            holder.dispose();
        }
        holders.clear();
    }

    public BgImageManager getbManager() {
        return bManager;
    }

    public void setbManager(BgImageManager bManager) {
        // Swapping the manager does not refresh the list; the new one is read on the next bind.
        this.bManager = bManager;
    }
    public int getSelectpos() {
        return selectpos;
    }

    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        // Recycling comes before the refresh, so for example clicking item 3 sets selectpos to 3,
        // frees every tracked icon, then rebinds all items with the overlay on item 3.
        dispose();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        public void itemClick(View view,int position);

    }
    public class Holder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ImageView selectView;
        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_image);
            selectView = itemView.findViewById(R.id.list_item_select_img);
        }
        public void dispose(){
            recycleImageView(imageView);
        }
        private void recycleImageView(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The view drops its image before the bitmap is recycled, so it never draws a
                // recycled bitmap.
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // setImageBitmap wraps its bitmap in a BitmapDrawable, so the cast holds for
                    // images set in onBindViewHolder.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    // A bitmap already recycled is not recycled again.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
