/*
 * Renders ScheduleApplyItem entries as cards with an optional source label, a row of image tags
 * built as spans, a planner name and avatar, order details, and a nested two-column grid of
 * label/value entries. Each holder builds its own nested adapter and Items list once. Every bind
 * clears and refills that list and then refreshes the adapter, so the grid always matches the
 * bound item. A span size lookup reads the same list to let selected entries take a full row.
 * Tapping the card or its info area opens ScheduleApplyDetailActivity with the item's id.
 */
package app.adapter2;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.ScheduleApplyDetailActivity;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyItem;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.image2.ImageLoader2;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import order.summary.PaddedImageSpan;
import ui.click.DebouncedClickListener;

public class ScheduleApplyAdapter extends ItemViewBinder<ScheduleApplyItem, ScheduleApplyAdapter.ScheduleApplyHolder> {

    @NonNull
    @Override
    public ScheduleApplyHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ScheduleApplyHolder(layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_schedule_apply, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleApplyHolder holder, @NonNull ScheduleApplyItem item) {
        // The source label is hidden when create_source is null or empty and shown otherwise, so a
        // recycled row never keeps a stale label.
        if (!TextUtils.isEmpty(item.create_source)) {
            holder.channelName.setVisibility(View.VISIBLE);
            holder.channelName.setText(item.create_source);
        } else {
            holder.channelName.setVisibility(View.GONE);
        }

        if (item.order != null) {
            // The dp_4 dimension in pixels, passed to every PaddedImageSpan built below.
            int padding = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
            // The tag row appears only when at least one of the four icon conditions holds.
            // is_risk can equal at most one of 1, 2 and 3, so the row carries one or two icons.
            if ("1".equals(item.order.is_risk) || "2".equals(item.order.is_risk) || "3".equals(item.order.is_risk) || "1".equals(item.order.is_wedding_dress_second)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                //添加图片前空白字符
                int spaceIndex = 0;
                //第1个
                if ("1".equals(item.order.is_risk)) {
                    // Each block inserts a placeholder hyphen at spaceIndex and covers that one
                    // character with a PaddedImageSpan of its icon. It then moves spaceIndex past
                    // it, so later icons land to the right of earlier ones.
                    spannableStringBuilder.insert(spaceIndex, "-");
                    Drawable drawable = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // Bounds are set to the drawable's intrinsic size because an image span draws
                    // within the drawable's bounds.
                    drawable.setBounds(0, 0, width, height);
                    PaddedImageSpan imageSpan = new PaddedImageSpan(drawable, 0, padding);
                    spannableStringBuilder.setSpan(imageSpan, spaceIndex, spaceIndex + 1, 2);
                    spaceIndex += 1;
                }
                //第2个
                if ("2".equals(item.order.is_risk)) {
                    spannableStringBuilder.insert(spaceIndex, "-");
                    Drawable drawable = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning2);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, width, height);
                    PaddedImageSpan imageSpan = new PaddedImageSpan(drawable, 0, padding);
                    spannableStringBuilder.setSpan(imageSpan, spaceIndex, spaceIndex + 1, 2);
                    spaceIndex += 1;
                }
                //第3个
                if ("3".equals(item.order.is_risk)) {
                    spannableStringBuilder.insert(spaceIndex, "-");
                    Drawable drawable = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_warning3);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, width, height);
                    PaddedImageSpan imageSpan = new PaddedImageSpan(drawable, 0, padding);
                    spannableStringBuilder.setSpan(imageSpan, spaceIndex, spaceIndex + 1, 2);
                    spaceIndex += 1;
                }
                //第4个
                if ("1".equals(item.order.is_wedding_dress_second)) {
                    // Example: with is_risk 2 and the dress flag 1, the first hyphen at index 0
                    // carries warning2. The second hyphen at index 1 carries the dress icon, and
                    // the text ends two characters long.
                    spannableStringBuilder.insert(spaceIndex, "-");
                    Drawable drawable = holder.itemView.getResources().getDrawable(com.peltebex.halozhuge.R.drawable.calendar_tag_dress);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    drawable.setBounds(0, 0, width, height);
                    PaddedImageSpan imageSpan = new PaddedImageSpan(drawable, 0, padding);
                    spannableStringBuilder.setSpan(imageSpan, spaceIndex, spaceIndex + 1, 2);
                    spaceIndex += 1;
                }
                // Visibility is restored here because a recycled row may have hidden the tag.
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(spannableStringBuilder);
            } else {
                holder.tag.setVisibility(View.GONE);
            }
        }
        // Name, type and avatar come from user; without a user they are cleared. With no avatar
        // URL, the default planner image is loaded. Otherwise my_avatar_default shows while the
        // URL loads.
        if (item.user != null) {
            holder.planName.setText(item.user.name);
            // The type text comes from the item itself, yet it is set only in this user branch and
            // cleared when user is absent.
            holder.planType.setText(item.type);

            if (TextUtils.isEmpty(item.user.avatar)) {
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setResourceId(com.peltebex.halozhuge.R.drawable.plan_default_avatar)
                        .centerCrop()
                        .noTransform()
                        .into(holder.avatar);
            } else {
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setPlaceholderResId(com.peltebex.halozhuge.R.drawable.my_avatar_default)
                        .setUrl(item.user.avatar)
                        .centerCrop()
                        .noTransform()
                        .into(holder.avatar);
            }
        } else {
            // Null texts clear the name and type left over from a previous bind.
            holder.planName.setText(null);
            holder.planType.setText(null);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(com.peltebex.halozhuge.R.drawable.plan_default_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatar);
        }

        holder.hotelTitle.setText(item.order.hotel_name);
        holder.hotelPlaceTitle.setText(item.order.hall_name);
        holder.caseText.setText(item.order.customer_name);
        // The customer id line is the localized Customer_ID label, a full-width colon, then
        // chance_id.
        holder.customerId.setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Customer_ID) + "：" + item.order.chance_id);

        // A chance_id of exactly 0 hides the more section; any other value, null included, shows
        // it.
        if ("0".equals(item.order.chance_id)) {
            holder.moreLayout.setVisibility(View.GONE);
        } else {
            holder.moreLayout.setVisibility(View.VISIBLE);
        }

        holder.date.setText(item.order.date);
        // The hotel cover is requested at the small size of HLLoadingImageView.
        holder.cover.loadImage(item.order.hotel_cover, HLLoadingImageView.Type.SMALL);
        // The card and its info area both open the detail screen for item.id. The info area gets
        // its own listener so that taps on it lead to the same place.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ScheduleApplyDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });

        holder.infoContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ScheduleApplyDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });

        // The holder's list is emptied first so a recycled row does not keep the previous item's
        // entries. notifyDataSetChanged below runs even when nothing is added.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(item.list)) {
            ArrayList<CustomerItem.ItemBean> validRuleItems = new ArrayList<>();
            int size = item.list.size();
            for (int i = 0; i < size; i++) {
                CustomerItem.ItemBean rule = item.list.get(i);
                // an entry without label and value makes the previous entry take a full row
                if (TextUtils.isEmpty(rule.label) && TextUtils.isEmpty(rule.value)) {
                    // A blank entry with nothing kept before it, such as a leading one, is dropped
                    // with no other effect.
                    if (!CollectionUtils.isEmpty(validRuleItems)) {
                        // The flag is written on the bean from item.list itself, so it stays set
                        // on that object for later binds. Example: A, B, blank, C become A, B, C
                        // with B flagged. A then sits alone on the first row, B fills the second
                        // and C starts the third.
                        validRuleItems.get(validRuleItems.size() - 1).isOneLine = true;
                    }
                } else {
                    validRuleItems.add(rule);
                }
            }
            holder.items.addAll(validRuleItems);
        }
        // Without this call the grid would keep showing the rows from before the clear.
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Holds the card's views and a nested grid that is set up once per holder. adapter and items
     * are public so onBindViewHolder can refill the list for each item.
     */
    public static class ScheduleApplyHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView planName;
        public TextView planType;
        public TextView hotelTitle;
        public TextView hotelPlaceTitle;
        public TextView caseText;
        public TextView customerId;
        public TextView date;
        public HLLoadingImageView cover;
        public LinearLayout moreLayout;
        public View spaceLine;
        public RecyclerView infoList;
        public View infoContainer;
        public TextView channelName;
        public TextView tag;

        public MultiTypeAdapter adapter;
        /**
         * This is the backing list of the nested adapter, and the span size lookup reads it too,
         * so both always see the same entries.
         */
        public Items items;


        public ScheduleApplyHolder(@NonNull View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_more);
            avatar = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_plan_avatar);
            planName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_name);
            planType = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_type);
            hotelTitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_title);
            hotelPlaceTitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_place_title);
            date = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            caseText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_case);
            customerId = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_customer_id);
            cover = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            spaceLine = itemView.findViewById(com.peltebex.halozhuge.R.id.space_line2);
            infoList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_info);
            infoContainer = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_info);
            channelName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_channel_name);
            tag = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_tag);

            adapter = new MultiTypeAdapter();
            items = new Items();
            // CustomerInfoAdapter is registered as the binder for every ItemBean in the grid.
            adapter.register(CustomerItem.ItemBean.class, new CustomerInfoAdapter());
            adapter.setItems(items);
            // Two columns, which the span sizes 1 and 2 below assume.
            GridLayoutManager manager = new HLGridLayoutManager(itemView.getContext(), 2);
            infoList.setLayoutManager(manager);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String type = ((CustomerItem.ItemBean) items.get(position)).value;
                    return ((CustomerItem.ItemBean) items.get(position)).isOneLine ? 2 : 1;
                }
            });
            infoList.setAdapter(adapter);
        }
    }
}
