/*
 * Binds an InstanceHistoryData record to an item_customer card that shows a status tag, the
 * customer name and a nested two-column grid of CustomerItem.ItemBean entries drawn by
 * CustomerInfoBinder. Each holder creates its inner adapter and Items list once, in its
 * constructor, and every bind refills that list. Taps leave the binder through two optional
 * listeners set with the fluent setters: a tap on the card's click area goes to deleteListener,
 * and a tap on the delete icon goes to itemClickListener. Swiping is switched off on every bind,
 * so the swipe menu stays closed.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.InstanceHistoryData;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.view.LCGridLayoutManager;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import app.binder.CustomerInfoBinder;
import app.util2.CollectionUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import ui.click.DebouncedClickListener;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class CustomerHistoryBinder extends ItemViewBinder<InstanceHistoryData, CustomerHistoryBinder.CustomerHistoryHolder> {


    @Override
    public void onBindViewHolder(@NonNull CustomerHistoryHolder holder, @NonNull InstanceHistoryData data) {

        // The tag always gets the same background and white text, and only its text follows
        // status_title, so a recycled holder carries nothing over from its earlier item here.
        holder.tag.setText(data.status_title);
        holder.tag.setBackgroundResource(R.drawable.customer_tag_03);
        holder.tag.setTextColor(Color.parseColor("#FFFFFF"));
        //整个条目的点击事件
        holder.clickView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.logTag("viewClick", "--viewClick--");
                // The listener field is read when the tap happens, not when the row is bound, so a
                // listener set after binding still receives taps; with no listener the tap only
                // writes the log line.
                if (deleteListener != null) deleteListener.onDelete(data);
            }
        });
        //title
        holder.title.setText(data.customer_name);
        //打开状态锁死
        holder.swipeMenu.setSwipeEnable(false);
        //删除的点击事件
        holder.deleteIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(data);
            }
        });

        // The list is cleared before it is refilled because the holder is reused across items; a
        // null or empty data.items then leaves the inner grid blank instead of showing the
        // previous item's entries.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(data.items)) {
            holder.items.addAll(data.items);
        }
        // A full refresh is needed because the same Items instance is kept and changed in place,
        // so the adapter gets no other signal that its contents changed.
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public CustomerHistoryHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(com.peltebex.halozhuge.R.layout.item_customer, parent, false);
        return new CustomerHistoryHolder(v);
    }

    /**
     * 删除条目的点击事件
     */
    public ItemClickListener itemClickListener;

    /**
     * Returns this so the call can be chained with setDeleteListener when the binder is
     * registered.
     */
    public CustomerHistoryBinder setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(InstanceHistoryData data);
    }

    /**
     * 整个条目的点击事件
     */
    public DeleteListener deleteListener;

    public CustomerHistoryBinder setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public interface DeleteListener {
        void onDelete(InstanceHistoryData data);
    }

    public static class CustomerHistoryHolder extends RecyclerView.ViewHolder {
        public RelativeLayout card;
        public View clickView;
        public HLSwipeMenuLayout swipeMenu;
        public ImageView deleteIcon;
        public RecyclerView infoList;
        public MultiTypeAdapter adapter;
        public Items items;
        public TextView title;
        public TextView tag;
        public CircleImageView redPoint;
        public CircleImageView avatar;
        public TextView name;
        public TextView proposalTag;

        public CustomerHistoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            swipeMenu = (HLSwipeMenuLayout) itemView.findViewById(com.peltebex.halozhuge.R.id.swipeMenuLayout);
            tag = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_tag);
            infoList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_info);
            deleteIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_delete);
            card = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_card);
            clickView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_click);
            redPoint = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_red_point);
            avatar = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_avatar);
            name = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            proposalTag = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_tag_proposal);
            adapter = new MultiTypeAdapter();
            items = new Items();
            // CustomerItem.ItemBean is the only class registered here, so entries of data.items
            // are expected to be of that class to be rendered.
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoBinder());
            adapter.setItems(items);
            // Lays the inner entries out two per row; the adapter and list set above stay with
            // this holder for its whole life.
            infoList.setLayoutManager(new LCGridLayoutManager(itemView.getContext(), 2));
            infoList.setAdapter(adapter);
        }
    }

}
