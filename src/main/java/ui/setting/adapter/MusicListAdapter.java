/*
 * Binds music items into rows that show the title, a selection icon with title color, and default,
 * hot and new badges. Only the row at adapter position 0 gets an extra top margin. Taps are passed
 * through a debounced listener to the registered listener.
 */
package ui.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.MusicListItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;

public class MusicListAdapter extends ItemViewBinder<MusicListItem, MusicListAdapter.MusicViewHolder> {
    /**
     * Set in onCreateViewHolder, which runs before any bind of the holder it creates, so the value
     * is ready when position 0 binds.
     */
    public int itemTopMargin;

    public OnMusicItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, @NonNull MusicListItem item) {
        // Assumes the inflated row keeps RecyclerView.LayoutParams, which the parent assigns when
        // it lays out its children.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both branches assign the margin because holders are recycled. A holder first shown at
        // position 0 would otherwise keep the margin at later positions.
        if (getPosition(holder) == 0) {
            lp.topMargin = itemTopMargin;
        } else {
            lp.topMargin = 0;
        }

        holder.titleView.setText(item.name);
        // Icon and text color change together. Each branch sets both so that a recycled row never
        // mixes states.
        if (item.is_selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.fe246c));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a323038));
        }

        if (item.is_default) {
            holder.defaultView.setVisibility(View.VISIBLE);
        } else {
            holder.defaultView.setVisibility(View.GONE);
        }

        // Only the string "1" shows the badge. Null or any other value hides it, and calling
        // equals on the literal avoids a null dereference.
        if ("1".equals(item.is_hot)) {
            holder.hotView.setVisibility(View.VISIBLE);
        } else {
            holder.hotView.setVisibility(View.GONE);
        }

        if ("1".equals(item.is_new)) {
            holder.newView.setVisibility(View.VISIBLE);
        } else {
            holder.newView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is read at tap time, so one set after binding still takes effect.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_setting_music, parent, false);
        // Recomputed from resources each time a holder is created; the result is the same for the
        // same resources.
        itemTopMargin = (int) parent.getResources().getDimension(R.dimen.dp_10);
        return new MusicViewHolder(view);
    }

    public void setOnItemClickListener(OnMusicItemClickListener listener) {
        this.listener = listener;
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public HLTextView titleView;
        public ImageView selectIcon;
        public HLTextView defaultView, hotView, newView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            selectIcon = itemView.findViewById(R.id.iv_select);
            defaultView = itemView.findViewById(R.id.tv_default);
            hotView = itemView.findViewById(R.id.tv_hot);
            newView = itemView.findViewById(R.id.tv_new);
        }
    }

    public interface OnMusicItemClickListener {
        void onItemClick(MusicListItem item);
    }
}
