/*
 * Binds a CustomerItem into a card that shows an optional avatar and name, an unread dot, a
 * colored status tag, a title and a nested list of the item's sub-entries. onCreateViewHolder
 * inflates the card, and its holder builds a private MultiTypeAdapter over its own Items list
 * once. onBindViewHolder then refills that list and refreshes the adapter for each customer it
 * binds. Two callbacks held on the binder, one for the card's click area and one for the delete
 * icon, receive the bound item. Both are looked up when a click happens, so they may be set before
 * or after binding.
 */
package app.order.adapter;

import android.annotation.SuppressLint;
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

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.Items;

import app.util3.AvatarLoader;
import app.binder.CustomerInfoBinder;
import ui.click.DebouncedClickListener;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;

public class CustomerItemBinder extends ItemViewBinder<CustomerItem, CustomerItemBinder.CustomerViewHolder> {
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    public String source;
    public OnCustomerViewClickListener viewClickListener;
    public OnCustomerItemClickListener itemClickListener;

    public CustomerItemBinder(String source) {
        this.source = source;
    }

    public CustomerItemBinder() {}

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, @NonNull CustomerItem item) {
        // Avatar and name appear only when is_admin is exactly "1"; any other value, including
        // null, hides both with GONE so they take no space. Both branches set visibility because a
        // recycled holder may still show the previous customer's state.
        if ("1".equals(item.is_admin)) {
            holder.getAvatar(holder).setVisibility(View.VISIBLE);
            holder.getNameView(holder).setVisibility(View.VISIBLE);
            AvatarLoader.load(holder.itemView.getContext(),
                    item.user_avatar,
                    holder.getAvatar(holder));
            holder.getNameView(holder).setText(item.user_name);
        } else {
            holder.getAvatar(holder).setVisibility(View.GONE);
            holder.getNameView(holder).setVisibility(View.GONE);
        }
        // The dot is hidden when today_is_read is "1", null or empty, or when is_admin is "1". It
        // shows only for a non-admin with some other non-empty value, for example today_is_read
        // "0" with is_admin "0".
        if ("1".equals(item.today_is_read) || TextUtils.isEmpty(item.today_is_read) || "1".equals(item.is_admin)) {
            holder.getRedPoint(holder).setVisibility(View.GONE);
        } else {
            holder.getRedPoint(holder).setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on every bind, so the click reports this item rather
        // than the one the view last held. The binder field is read at click time, not at bind
        // time.
        holder.getClickView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.log("viewClick", "--viewClick--");
                if (viewClickListener != null) viewClickListener.onViewClick(item);
            }
        });
        holder.getTagView(holder).setText(item.status_title);
        // Each listed sale_status code picks a tag background. A code outside this list matches no
        // case, and the tag keeps the background it already had.
        switch (item.sale_status) {
            case "1":
                holder.getTagView(holder).setBackgroundResource(R.drawable.customer_tag_03);
                break;
            case "2":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_f65f5d_fe8559_bg_c3);
                break;
            case "3":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_ff980d_fcb46f_bg_c3);
                break;
            case "4":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_ff849e_ff4a6f_bg_c3);
                break;
            case "5":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_5e6cff_87a2fe_bg_c3);
                break;
            case "6":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_71e0c1_3ac59e_bg_c3);
                break;
            case "-1":
                holder.getTagView(holder).setBackgroundResource(R.drawable.btn_939ca8_bg_c3);
                break;
        }
        holder.getTitleView(holder).setText(item.title);
        // Swiping is switched off on every bind, whatever state the reused layout was left in.
        holder.getSwipeMenu(holder).setSwipeEnable(false);
        holder.getDeleteIcon(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(item);
            }
        });
        // This is the same list object the nested adapter was given in the holder's constructor,
        // so clearing and refilling it changes what the adapter shows. Without the clear, entries
        // from the previous customer would stay. A null or empty items collection leaves the
        // nested list empty.
        holder.getItems(holder).clear();
        if (!CollectionUtils.isEmpty(item.items)) {
            holder.getItems(holder).addAll(item.items);
        }
        // The whole list was replaced, so every nested row is redrawn; the lint warning about this
        // call is suppressed on the method.
        holder.getAdapter(holder).notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false gives the root the parent's layout params and
        // leaves attaching to the RecyclerView.
        View root = inflater.inflate(R.layout.item_nps_customer, parent, false);
        return new CustomerViewHolder(root);
    }

    /**
     * Holds the card's views plus a per-holder adapter and list; the static getters just return
     * these fields for the holder passed in.
     */
    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public HLSwipeMenuLayout swipeMenuLayout;
        public TextView tagView;
        public RecyclerView infoList;
        public ImageView deleteIcon;
        public RelativeLayout cardLayout;
        public View clickView;
        public CircleImageView redPointView;
        public CircleImageView avatarImage;
        public TextView nameView;
        public TextView proposalTagView;
        public MultiTypeAdapter adapter;
        public Items items;

        public CustomerViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
            swipeMenuLayout = v.findViewById(R.id.swipeMenuLayout);
            tagView = v.findViewById(R.id.tv_tag);
            infoList = v.findViewById(R.id.rv_info);
            deleteIcon = v.findViewById(R.id.iv_delete);
            cardLayout = v.findViewById(R.id.fl_card);
            clickView = v.findViewById(R.id.view_click);
            redPointView = (CircleImageView) v.findViewById(R.id.iv_red_point);
            avatarImage = (CircleImageView) v.findViewById(R.id.iv_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            proposalTagView = (TextView) v.findViewById(R.id.tv_tag_proposal);
            // Each holder gets its own adapter, backed by the holder's items list and with
            // CustomerInfoBinder registered for ItemBean entries, so nested lists never share data
            // between cards.
            adapter = new MultiTypeAdapter();
            items = new Items();
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoBinder());
            adapter.setItems(items);
            infoList.setLayoutManager(new LCGridLayoutManager(v.getContext(), 2));
            infoList.setAdapter(adapter);
        }

        public static MultiTypeAdapter getAdapter(CustomerViewHolder holder) {
            return holder.adapter;
        }

        public static Items getItems(CustomerViewHolder holder) {
            return holder.items;
        }

        public static CircleImageView getAvatar(CustomerViewHolder holder) {
            return holder.avatarImage;
        }

        public static ImageView getDeleteIcon(CustomerViewHolder holder) {
            return holder.deleteIcon;
        }

        public static CircleImageView getRedPoint(CustomerViewHolder holder) {
            return holder.redPointView;
        }

        public static HLSwipeMenuLayout getSwipeMenu(CustomerViewHolder holder) {
            return holder.swipeMenuLayout;
        }

        public static TextView getNameView(CustomerViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getTagView(CustomerViewHolder holder) {
            return holder.tagView;
        }

        public static TextView getTitleView(CustomerViewHolder holder) {
            return holder.titleView;
        }

        public static View getClickView(CustomerViewHolder holder) {
            return holder.clickView;
        }
    }

    public interface OnCustomerViewClickListener {
        void onViewClick(CustomerItem item);
    }

    /**
     * Returns this, so the binder can be created and given both listeners in one chained
     * expression.
     */
    public CustomerItemBinder setViewClickListener(OnCustomerViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        return this;
    }

    public interface OnCustomerItemClickListener {
        void onItemClick(CustomerItem item);
    }

    public CustomerItemBinder setItemClickListener(OnCustomerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
