/*
 * Binds each string of a list into a text row and tags the row's TextView with that string. A tap
 * on the text passes the TextView and its position to the listener. The divider under the last row
 * is hidden.
 */
package club.talnetro.instasquare.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import club.talnetro.instasquare.R;

import java.util.List;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {
    private Context mContext;
    private List<String> stringList;
    private OnItemClickListener listener;

    public ClipListAdapter(Context context, List<String> stringList) {
        this.mContext = context;
        this.stringList = stringList;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params are set by hand below: full width and
        // height wrapped to the content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_clip_list, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String string = stringList.get(position);
        holder.txtClipItem.setText(string);
        // The tag lets a click handler read the string straight from the view it receives.
        holder.txtClipItem.setTag(string);
        holder.txtClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener with no null check, so setOnItemClickListener must come
                // before the first tap.
                listener.itemClick(holder.txtClipItem, position);
            }
        });

        // Only the last row hides its divider: with three strings, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == stringList.size() - 1)
            holder.boundary.setVisibility(View.INVISIBLE);
        else
            holder.boundary.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call, so its length must not change without the adapter
        // being notified.
        return stringList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtClipItem;
        private View boundary;

        public ViewHolder(View itemView) {
            super(itemView);

            txtClipItem = itemView.findViewById(R.id.txt_clip_item);
            boundary = itemView.findViewById(R.id.boundary);
        }
    }
}
