/*
 * Binds a schedule application card: the applicant's avatar, name and type; the order's hotel,
 * hall, customer name, customer ID, date and cover; and a nested two-column grid of label/value
 * pairs. Each holder builds its own MultiTypeAdapter and Items list once in the constructor. Every
 * bind refills that list from item.list and notifies the adapter. Entries with a blank label and
 * value are not shown; they widen the entry before them to a full row instead.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyItem;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.CustomerInfoAdapter;
import app.image2.ImageLoader2;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class ScheduleApplyAdapter extends ItemViewBinder<ScheduleApplyItem, ScheduleApplyAdapter.ScheduleApplyViewHolder> {

    public static class ScheduleApplyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView typeView;
        public TextView hotelTitleView;
        public TextView hotelPlaceView;
        public TextView caseView;
        public TextView customerIdView;
        public TextView dateView;
        public HLLoadingImageView coverView;
        public View spaceLineView;
        public RecyclerView infoList;
        public View infoContainer;

        /**
         * A nested adapter and backing list for each holder. The span lookup reads infoItems by
         * position, so the list and the adapter have to be updated together, as bind does.
         */
        public MultiTypeAdapter infoAdapter;
        public Items infoItems;

        public ScheduleApplyViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_plan_avatar);
            nameView = itemView.findViewById(R.id.tv_plan_name);
            typeView = itemView.findViewById(R.id.tv_plan_type);
            hotelTitleView = itemView.findViewById(R.id.tv_hotel_title);
            hotelPlaceView = itemView.findViewById(R.id.tv_hotel_place_title);
            dateView = itemView.findViewById(R.id.tv_date);
            caseView = itemView.findViewById(R.id.tv_case);
            customerIdView = itemView.findViewById(R.id.tv_customer_id);
            coverView = itemView.findViewById(R.id.iv_cover);
            spaceLineView = itemView.findViewById(R.id.space_line2);

            infoList = itemView.findViewById(R.id.rv_info);
            infoContainer = itemView.findViewById(R.id.fl_info);


            infoAdapter = new MultiTypeAdapter();
            infoItems = new Items();
            infoAdapter.register(CustomerItem.ItemBean.class, new CustomerInfoAdapter());
            infoAdapter.setItems(infoItems);
            // Two spans per row. An entry flagged isOneLine takes both spans and fills the row,
            // and any other entry takes one, so two ordinary entries sit side by side.
            infoList.setLayoutManager(new HLGridLayoutManager(itemView.getContext(), 2));
            ((HLGridLayoutManager) infoList.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String value = ((CustomerItem.ItemBean) infoItems.get(position)).value;
                    if (((CustomerItem.ItemBean) infoItems.get(position)).isOneLine) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            infoList.setAdapter(infoAdapter);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleApplyViewHolder holder, @NonNull ScheduleApplyItem item) {
        // Name, type and avatar come from user. Without a user they are cleared and the default
        // avatar is shown.
        if (item.user != null) {
            holder.nameView.setText(item.user.name);
            holder.typeView.setText(item.type);
            if (TextUtils.isEmpty(item.user.avatar)) {
                // A user with no avatar URL gets the default plan avatar directly. With a URL, a
                // different default image is the placeholder while it loads.
                ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.avatarView);
            } else {
                ImageLoader2.withContext(holder.itemView.getContext()).setPlaceholderResId(R.drawable.my_avatar_default).setUrl(item.user.avatar).centerCrop().noTransform().into(holder.avatarView);
            }
        } else {
            // Null text clears name and type, so a recycled card shows nothing from its previous
            // user.
            holder.nameView.setText(null);
            holder.typeView.setText(null);
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.avatarView);
        }
        holder.hotelTitleView.setText(item.order.hotel_name);
        holder.hotelPlaceView.setText(item.order.hall_name);
        holder.caseView.setText(item.order.customer_name);
        // The label text is placed before chance_id, e.g. chance_id 1024 shows the label followed
        // by 1024.
        holder.customerIdView.setText("客户ID：" + item.order.chance_id);
        holder.dateView.setText(item.order.date);
        holder.coverView.loadImage(item.order.hotel_cover, HLLoadingImageView.Type.SMALL);

        // Cleared before refilling so entries from the previous bind do not remain. With a null or
        // empty list, the grid ends up empty.
        holder.infoItems.clear();
        if (!CollectionUtils.isEmpty(item.list)) {
            List<CustomerItem.ItemBean> list = new ArrayList<>();
            int size = item.list.size();
            for (int i = 0; i < size; i++) {
                CustomerItem.ItemBean m = item.list.get(i);
                // 标签和值都为空时，让上一项占满整行
                if (TextUtils.isEmpty(m.label) && TextUtils.isEmpty(m.value)) {
                    // For example, entries A, blank, B, C give A on a full row, then B and C side
                    // by side. A blank first entry has nothing before it and is simply dropped.
                    // The flag is set on the bean object itself, so it stays set on that object
                    // for later binds.
                    if (!CollectionUtils.isEmpty(list)) {
                        list.get(list.size() - 1).isOneLine = true;
                    }
                } else {
                    list.add(m);
                }
            }
            holder.infoItems.addAll(list);
        }
        // A full refresh, because the whole list was replaced. The span lookup reads the new
        // contents on the next layout.
        holder.infoAdapter.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ScheduleApplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_schedule_apply, parent, false);
        return new ScheduleApplyViewHolder(view);
    }
}
