/*
 * Binds a SiteManageListItem into a list row. The holder finds the cover, badge, title and
 * subtitle views once, and onBindViewHolder fills them. It also attaches a tap handler that
 * reports the bound item through the listener set with setOnItemClickListener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.SiteManageListItem;

import app.binder.HotelCardBinder;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * Binds one managed site: cover, name, subtitle and cooperation-grade badge. A tap hands the item
 * to the click listener, if one is set.
 */
public class SiteManageListBinder extends ItemViewBinder<SiteManageListItem, SiteManageListBinder.SiteManageHolder> {

    /**
     * May be null, in which case taps do nothing.
     */
    private Callback<SiteManageListItem> onItemClickListener;

    /**
     * Returns this so the call can be chained where the binder is registered.
     */
    public SiteManageListBinder setOnItemClickListener(Callback<SiteManageListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @NonNull
    @Override
    public SiteManageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SiteManageHolder(inflater.inflate(R.layout.item_site_manage_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SiteManageHolder holder, @NonNull SiteManageListItem item) {
        holder.coverView.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.titleView.setText(item.name);
        holder.subtitleView.setText(item.subtitle);
        // The shared helper in HotelCardBinder sets up the badge view from the site's cooperation
        // level.
        HotelCardBinder.setGradeBadge(item.cooperation_level, holder.tagView);
        // A new listener is set on every bind so that it captures this item. Otherwise a recycled
        // row would report the item it held before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The field is read when the tap happens, not when the row is bound, so a listener
                // set after binding is still used.
                if (onItemClickListener != null) {
                    onItemClickListener.onResult(item);
                }
            }
        });
    }

    public static class SiteManageHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView coverView;
        public View tagView;
        public TextView titleView;
        public TextView subtitleView;

        public SiteManageHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            tagView = itemView.findViewById(R.id.iv_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
