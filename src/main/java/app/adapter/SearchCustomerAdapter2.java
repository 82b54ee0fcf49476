/*
 * Binds history rows of SearchCustomerItem, showing the title and an expiry line whose content
 * depends on remain_second. Tapping the row opens the proposal preview. Expired items also show an
 * action view whose taps go to the optional OnCustomerClickListener set through setListener;
 * unexpired ones show a check icon and a countdown text instead. Every bind sets visibility,
 * colors and text in both branches because holders are reused between items.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity;
import me.drakeet.multitype.ItemViewBinder;
import app.util3.DateUtils2;

public class SearchCustomerAdapter2 extends ItemViewBinder<SearchCustomerItem, SearchCustomerAdapter2.SearchCustomerHolder> {

    /**
     * Optional: when it is null, taps on the active view of an expired item do nothing.
     */
    public OnCustomerClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull SearchCustomerHolder holder, @NonNull SearchCustomerItem item) {
        holder.nameView.setText(item.title);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ProposalPreviewActivity.start(holder.itemView.getContext(), item.id);
            }
        });

        // No remaining time left: the proposal has expired
        if (0L == item.remain_second) {
            holder.checkView.setVisibility(View.GONE);
            holder.activeView.setVisibility(View.VISIBLE);
            // The listener field is read at click time, not bind time, so a listener set after
            // binding still receives taps.
            holder.activeView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onCustomerClick(item);
                    }
                }
            });
            holder.timeView.setText("过期时间：" + item.expire_datetime);
            holder.timeView.setTextColor(Color.parseColor("#C7CCD4"));
            holder.nameView.setTextColor(Color.parseColor("#939CA8"));
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.activeView.setVisibility(View.GONE);
            holder.timeView.setTextColor(Color.parseColor("#939CA8"));
            holder.nameView.setTextColor(Color.parseColor("#373C42"));
            // The remaining seconds are formatted by DateUtils2.formatDurationChinese and placed
            // inside the surrounding text.
            holder.timeView.setText("将在 " + DateUtils2.formatDurationChinese(item.remain_second) + " 后过期");
        }
    }

    @NonNull
    @Override
    public SearchCustomerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_history_list, parent, false);
        return new SearchCustomerHolder(root);
    }

    /**
     * Returns this so the adapter can be configured inline when it is registered, e.g.
     * register(..., new SearchCustomerAdapter2().setListener(l)).
     */
    public SearchCustomerAdapter2 setListener(OnCustomerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class SearchCustomerHolder extends RecyclerView.ViewHolder {

        public TextView nameView, timeView, activeView;

        public ImageView checkView;

        public SearchCustomerHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            checkView = view.findViewById(R.id.iv_check);
            activeView = view.findViewById(R.id.tv_active);
        }
    }

    /**
     * Called with the bound item when the active view of an expired row is tapped.
     */
    public interface OnCustomerClickListener {
        void onCustomerClick(SearchCustomerItem item);
    }
}
