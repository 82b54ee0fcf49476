/*
 * Binds a CustomerItem to a swipe-menu card inflated from item_market_customer. The card shows an
 * avatar and user name for admin items, an unread red dot, a status tag, the customer name and a
 * nested two-column grid of label/value pairs. Each holder owns its own MultiTypeAdapter and Items
 * list, built once in the constructor with CustomerInfoBinder registered for ItemBean.
 * onBindViewHolder refills that list and calls notifyDataSetChanged. Tapping the click area opens
 * MarketCustomerDetailActivity for the item's id. The source tag and two listener interfaces are
 * stored through the constructor and chained setters.
 */
package app.adapter2;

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

import app.binder.CustomerInfoBinder;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;
import app.util3.AvatarLoader;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.market.MarketCustomerDetailActivity;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.view.LCGridLayoutManager;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class CustomerListAdapter extends ItemViewBinder<CustomerItem, CustomerListAdapter.CustomerViewHolder> {

    public String sourceTag;
    public OnCustomerItemClickListener itemClickListener;
    public OnCustomerItemActionListener actionListener;

    public CustomerListAdapter(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, @NonNull CustomerItem item) {
        // Only is_admin equal to "1" shows the avatar and name. Any other value, null included,
        // hides both, so recycled holders are reset either way.
        if ("1".equals(item.is_admin)) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            AvatarLoader.loadAvatar(holder.itemView.getContext(), item.user_avatar, holder.avatar);
            holder.name.setText(item.user_name);
        } else {
            holder.avatar.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
        }
        // The red dot shows only when today_is_read is non-empty and not "1" and the item is not
        // an admin item. Example: today_is_read "0" with is_admin "0" shows it, while an empty
        // today_is_read or is_admin "1" hides it.
        if ("1".equals(item.today_is_read) || TextUtils.isEmpty(item.today_is_read) || "1".equals(item.is_admin)) {
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
        }

        // Rebinding replaces the recycled holder's listener, so the tap opens the detail page for
        // the id of the item bound last.
        holder.clickArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.log("viewClick", "--viewClick--");
                MarketCustomerDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
        holder.tag.setText(item.status_title);

        // Only the status title "已生成" gets the customer_tag_03 background. Every other title, null
        // included, gets btn_939ca8_bg_c3, so a recycled tag never keeps the wrong background.
        if ("已生成".equals(item.status_title)) {
            holder.tag.setBackgroundResource(R.drawable.customer_tag_03);
        } else {
            holder.tag.setBackgroundResource(R.drawable.btn_939ca8_bg_c3);
        }
        holder.title.setText(item.customer_name);
        // Swiping is switched off on every bind, so the swipe menu cannot be opened from this
        // list.
        holder.swipeMenu.setSwipeEnable(false);
        // The holder's Items list survives recycling. Without this clear, the previous customer's
        // rows would stay and the new ones would be appended after them.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(item.items)) {
            List<CustomerItem.ItemBean> temp = new ArrayList<>();
            for (int i = 0, len = item.items.size(); i < len; i++) {
                CustomerItem.ItemBean itemBean = item.items.get(i);
                //空占位符
                if (TextUtils.isEmpty(itemBean.label) && TextUtils.isEmpty(itemBean.value)) {
                    if (!CollectionUtils.isEmpty(temp)) {
                        CustomerItem.ItemBean lastBean = temp.get(temp.size() - 1);
                        lastBean.isOneLine = true;
                    }
                    continue;
                }
                temp.add(itemBean);
            }
            // The filtered beans are added in one call after filtering, so the nested list never
            // holds a marker bean.
            holder.items.addAll(temp);
        }
        // The nested adapter gets no finer change signal, so the whole grid is redrawn from the
        // refilled list on each bind.
        holder.adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_customer, parent, false);
        return new CustomerViewHolder(root);
    }

    public CustomerListAdapter setItemClickListener(OnCustomerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public CustomerListAdapter setActionListener(OnCustomerItemActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public static class CustomerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView infoList;
        public HLSwipeMenuLayout swipeMenu;
        public TextView tag;
        public ImageView deleteIcon;
        public RelativeLayout card;
        public View clickArea;
        public CircleImageView redPoint;
        public CircleImageView avatar;
        public TextView name;
        public TextView proposalTag;
        public MultiTypeAdapter adapter;
        public Items items;

        /**
         * Runs once per inflated card, so the nested adapter, its Items list and the binder
         * registration are created once and reused on every later bind.
         */
        public CustomerViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            swipeMenu = view.findViewById(R.id.swipeMenuLayout);
            tag = view.findViewById(R.id.tv_tag);
            infoList = view.findViewById(R.id.rv_info);
            deleteIcon = view.findViewById(R.id.iv_delete);
            card = view.findViewById(R.id.fl_card);
            clickArea = view.findViewById(R.id.view_click);
            redPoint = view.findViewById(R.id.iv_red_point);
            avatar = view.findViewById(R.id.iv_avatar);
            name = view.findViewById(R.id.tv_name);
            proposalTag = view.findViewById(R.id.tv_tag_proposal);
            adapter = new MultiTypeAdapter();
            items = new Items();
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoBinder());
            // The adapter and applyOneLineSpan below are handed the same Items instance, so the
            // clear and addAll in onBindViewHolder are seen by both without re-wiring.
            adapter.setItems(items);
            // Two columns. applyOneLineSpan is given the live items list that carries the
            // isOneLine flags set during binding.
            infoList.setLayoutManager(new LCGridLayoutManager(view.getContext(), 2).applyOneLineSpan(items));
            infoList.setAdapter(adapter);
        }
    }

    public interface OnCustomerItemClickListener {
        void onItemClick(CustomerItem item);
    }

    public interface OnCustomerItemActionListener {
        void onItemAction(CustomerItem item);
    }
}
