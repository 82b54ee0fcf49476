/*
 * Binds one customer-list row: the owner's avatar and name, an unread red dot, a status tag, the
 * title, a swipe-to-delete menu and a nested two-column grid of label/value entries. Taps on the
 * click area go to CustomerViewClickListener, and taps on the delete icon go to
 * CustomerItemClickListener. Both listeners are read when the tap happens, so they can be set
 * through the chained setters after rows are bound. The filterStatus passed to the constructor
 * applies to every row, and together with each item's is_admin flag it decides whether the row can
 * be swiped open.
 */
package app.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.view.LCGridLayoutManager;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import app.util2.CollectionUtils;
import app.util3.AvatarLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import log.Logger;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

/**
 * 客资列表
 */
public class CustomerBinder extends ItemViewBinder<CustomerItem, CustomerBinder.CustomerViewHolder> {

    /**
     * Receives the bound item when the row's delete icon is tapped.
     */
    public interface CustomerItemClickListener {
        void onCustomerClick(CustomerItem item);
    }

    /**
     * Receives the bound item when the row's click area is tapped.
     */
    public interface CustomerViewClickListener {
        void onCustomerViewClick(CustomerItem item);
    }

    /**
     * Null means taps on the click area are logged but go nowhere else.
     */
    public CustomerViewClickListener viewClickListener;
    public CustomerItemClickListener clickListener;

    /**
     * Fixed for the whole binder; the values "status7" and "status4" turn swiping off for every
     * row.
     */
    public String filterStatus;

    public CustomerBinder(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_customer, parent, false);
        return new CustomerViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, @NonNull CustomerItem item) {
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // non-admin row could keep a previous row's avatar and name.
        if ("1".equals(item.is_admin)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            AvatarLoader.load(holder.itemView.getContext(), item.user_avatar, holder.avatarView);
            holder.nameView.setText(item.user_name);
        } else {
            holder.avatarView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        }
        // The dot shows only when today_is_read is non-empty and not "1" on a non-admin row; for
        // example, "0" with is_admin "0" shows it, and null hides it.
        if ("1".equals(item.today_is_read) || TextUtils.isEmpty(item.today_is_read) || "1".equals(item.is_admin)) {//已阅读、无阅读状态,或者是管理员
            holder.redPointView.setVisibility(View.GONE);
        } else {
            holder.redPointView.setVisibility(View.VISIBLE);
        }
        // A fresh listener on each bind captures this row's item, replacing the one left on a
        // recycled holder.
        holder.clickView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.log("viewClick","--viewClick--");
                if (viewClickListener != null) viewClickListener.onCustomerViewClick(item);
            }
        });
        //status
        holder.tagView.setText(item.sort_datetime_title);
        // Only "1" and "2" get their own tag backgrounds; any other value, including null, falls
        // back to the default background.
        if ("1".equals(item.sort_datetime_status)) {//红色
            holder.tagView.setBackgroundResource(R.drawable.btn_f65f5d_fe8559_bg_c3);
        } else if ("2".equals(item.sort_datetime_status)) {
            holder.tagView.setBackgroundResource(R.drawable.customer_tag_03);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.btn_939ca8_bg_c3);
        }
        //title
        holder.titleView.setText(item.title);
        //showDelete
        if ("status7".equals(filterStatus) || "status4".equals(filterStatus) || "1".equals(item.is_admin)) {
            // Swiping to reveal delete is disabled under the two fixed filter statuses or for
            // admin rows; every other case re-enables it, which resets recycled holders.
            holder.swipeMenuLayout.setSwipeEnable(false);
        } else {
            holder.swipeMenuLayout.setSwipeEnable(true);
        }
        // The delete icon reports through clickListener.onCustomerClick, not through the
        // view-click listener.
        holder.deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) clickListener.onCustomerClick(item);
            }
        });
        //info
        holder.adapterItems.clear();
        // The list is cleared first so a recycled holder never shows the previous row's entries;
        // null or empty items leave the grid empty.
        if (!CollectionUtils.isEmpty(item.items)) {
            holder.adapterItems.addAll(item.items);
        }
        // A full refresh is used because the whole nested list was replaced.
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Each holder builds its own nested adapter and Items list once, so rows never share grid
     * data.
     */
    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private HLSwipeMenuLayout swipeMenuLayout;
        private TextView tagView;
        public RecyclerView infoView;
        private ImageView deleteView;
        public RelativeLayout cardLayout;
        private View clickView;
        private CircleImageView redPointView;
        private CircleImageView avatarView;
        private TextView nameView;
        public TextView proposalTagView;

        private MultiTypeAdapter adapter;
        private Items adapterItems;

        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
            tagView = itemView.findViewById(R.id.tv_tag);
            infoView = itemView.findViewById(R.id.rv_info);
            deleteView = itemView.findViewById(R.id.iv_delete);
            cardLayout = itemView.findViewById(R.id.fl_card);
            clickView = itemView.findViewById(R.id.view_click);
            redPointView = itemView.findViewById(R.id.iv_red_point);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            proposalTagView = itemView.findViewById(R.id.tv_tag_proposal);

            adapter = new MultiTypeAdapter();
            adapterItems = new Items();
            // Only CustomerItem.ItemBean entries are registered, each drawn by a
            // CustomerInfoBinder that has no listener attached.
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoBinder());
            adapter.setItems(adapterItems);
            // The nested entries are laid out two per line.
            infoView.setLayoutManager(new LCGridLayoutManager(itemView.getContext(), 2));
            infoView.setAdapter(adapter);
        }
    }

    /**
     * Returns this so the setters can be chained after construction.
     */
    public CustomerBinder setViewClickListener(CustomerViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        return this;
    }

    public CustomerBinder setClickListener(CustomerItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
