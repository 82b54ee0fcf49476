/*
 * Binds a StatisticsItem to a grid tile with a round icon loaded from item.path and a title
 * underneath. Taps are debounced and reported to an optional ItemClickListener. setListener stores
 * that listener on the binder, and the click handler reads it when a tap happens.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import app.image2.ImageLoader2;
import ui.click.DebouncedClickListener;

public class StatisticsItemBinder extends ItemViewBinder<StatisticsItem, StatisticsItemBinder.StatisticsItemHolder> {
    /**
     * Read when a tap happens, not when binding. A listener set after binding still receives later
     * clicks, and a null listener makes taps do nothing.
     */
    public ItemClickListener listener;

    public static ItemClickListener getListener(StatisticsItemBinder binder) {
        return binder.listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StatisticsItemHolder holder, @NonNull StatisticsItem item) {
        holder.nameView.setText(item.title);
        // The image is requested from item.path and centre-cropped into the round icon view. Each
        // bind issues a new request for the tile's current item.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.path)
                .centerCrop()
                .noTransform()
                .into(holder.iconView);
        // A new listener on each bind captures the current item, so the callback receives the data
        // the tile shows now, not a recycled row's.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) listener.onItemClick(item);
            }
        });
    }

    @NonNull
    @Override
    public StatisticsItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics, parent, false);
        return new StatisticsItemHolder(root);
    }

    public static class StatisticsItemHolder extends RecyclerView.ViewHolder {
        public CircleImageView iconView;
        public TextView nameView;

        public StatisticsItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_ico);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public static CircleImageView getIconView(StatisticsItemHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameView(StatisticsItemHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Returns this so the call can be chained inside adapter registration. Calling it again
     * replaces the earlier listener.
     */
    public StatisticsItemBinder setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(StatisticsItem item);
    }
}
