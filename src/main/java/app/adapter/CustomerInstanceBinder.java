/*
 * Renders an InstanceItem as an item_customer card. Its status tag, customer name and nested
 * two-column grid of CustomerItem.ItemBean entries are built the same way as in
 * CustomerHistoryBinder, but the entries come from data.item. The holder builds its inner
 * MultiTypeAdapter and Items once and reuses them. Each bind clears and refills the list, locks
 * the swipe menu, and attaches new debounced click handlers. The card's click area reports to
 * deleteListener and the delete icon reports to itemClickListener; both are optional and set with
 * chainable setters.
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
import com.peltebex.halozhuge.detail.bean.InstanceItem;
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

public class CustomerInstanceBinder extends ItemViewBinder<InstanceItem, CustomerInstanceBinder.CustomerInstanceHolder> {


    @Override
    public void onBindViewHolder(@NonNull CustomerInstanceHolder holder, @NonNull InstanceItem data) {

         // The background and text color are fixed, so only status_title varies between rows.
         holder.tag.setText(data.status_title);
         holder.tag.setBackgroundResource(R.drawable.customer_tag_03);
         holder.tag.setTextColor(Color.parseColor("#FFFFFF"));
        //整个条目的点击事件
         holder.clickView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.logTag("viewClick", "--viewClick--");
                // This runs only if deleteListener was set at the time of the tap; otherwise the
                // click just logs.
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

         // The shared list is emptied before it is refilled, so an instance whose data.item is
         // null or empty shows an empty grid and not the entries left over from a recycled row.
         holder.items.clear();
        if (!CollectionUtils.isEmpty(data.item)) {
             holder.items.addAll(data.item);
        }
         // The adapter still holds the same Items object, so it must be told that the contents
         // changed in place.
         holder.adapter.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public CustomerInstanceHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_customer, parent, false);
        return new CustomerInstanceHolder(v);
    }

    /**
     * 删除条目的点击事件
     */
    public CustomerInstanceBinder.ItemClickListener itemClickListener;

    /**
     * Stores the listener that the delete icon's tap invokes, and returns this for chaining.
     */
    public CustomerInstanceBinder setItemClickListener(CustomerInstanceBinder.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(InstanceItem data);
    }

    /**
     * 整个条目的点击事件
     */
    public CustomerInstanceBinder.DeleteListener deleteListener;

    public CustomerInstanceBinder setDeleteListener(CustomerInstanceBinder.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public interface DeleteListener {
        void onDelete(InstanceItem data);
    }

    public static class CustomerInstanceHolder extends RecyclerView.ViewHolder {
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

        public CustomerInstanceHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            swipeMenu = itemView.findViewById(R.id.swipeMenuLayout);
            tag = itemView.findViewById(R.id.tv_tag);
            infoList = itemView.findViewById(R.id.rv_info);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            card = itemView.findViewById(R.id.fl_card);
            clickView = itemView.findViewById(R.id.view_click);
            redPoint = itemView.findViewById(R.id.iv_red_point);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            proposalTag = itemView.findViewById(R.id.tv_tag_proposal);
            adapter = new MultiTypeAdapter();
            items = new Items();
            // CustomerInfoBinder is bound only to CustomerItem.ItemBean, which is the class
            // expected in data.item.
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoBinder());
            adapter.setItems(items);
            // The inner grid uses two columns, and its adapter was wired to the holder's own Items
            // list just above.
            infoList.setLayoutManager(new LCGridLayoutManager(itemView.getContext(), 2));
            infoList.setAdapter(adapter);
        }
    }

}
