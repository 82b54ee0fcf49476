/*
 * Binds a home-page customer row: a day/month date block, a "hotel | hall" title, "chance_id -
 * customer_name", the planner's avatar and name, and an optional channel label. The status field
 * picks the title style. "1" gives normal text with an optional collection tip, "-1" gives greyed
 * struck-through text with a cancel tag, and "-2" gives greyed text with a delay tag. Tapping
 * anywhere on the row opens CustomerDetailActivityV2 with the item's id. translateMonth turns
 * Chinese month names into English abbreviations when the locale is not Chinese.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.CustomerDetailActivityV2;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeItem;

import app.image2.ImageLoader2;
import app.util.LocaleUtil;
import multitype.ActionItemBinder;
import de.hdodenhof.circleimageview.CircleImageView;
import ui.click.DebouncedClickListener;

/**
 * 客资列表
 */
public class CustomerHomeBinder extends ActionItemBinder<CustomerHomeItem, CustomerHomeBinder.CustomerHomeViewHolder> {

    /**
     * Under a Chinese locale the input is returned untouched. Otherwise each of the twelve Chinese
     * month names maps to an English abbreviation, for example "三月" becomes "Mar.", and any other
     * string passes through unchanged. Outside a Chinese locale, month must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public final String translateMonth(String month) {
        if (LocaleUtil.isChineseLocale())
            return month;
        else {
            switch (month) {
                case "一月":
                    month = "Jan.";
                    break;
                case "二月":
                    month = "Feb.";
                    break;
                case "三月":
                    month = "Mar.";
                    break;
                case "四月":
                    month = "Apr.";
                    break;
                case "五月":
                    month = "May";
                    break;
                case "六月":
                    month = "Jun.";
                    break;
                case "七月":
                    month = "Jul.";
                    break;
                case "八月":
                    month = "Aug.";
                    break;
                case "九月":
                    month = "Sep.";
                    break;
                case "十月":
                    month = "Oct.";
                    break;
                case "十一月":
                    month = "Nov.";
                    break;
                case "十二月":
                    month = "Dec.";
                    break;
            }
            return month;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomerHomeViewHolder holder, @NonNull CustomerHomeItem item) {

        // The top divider is hidden only when getPosition reports the first row, so no line
        // appears above the list.
        if (getPosition(holder) == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // The channel label is hidden when the name is null or empty, so no blank label takes up
        // space.
        if (TextUtils.isEmpty(item.channel_name)) {
            holder.channelNameView.setVisibility(View.GONE);
        } else {
            holder.channelNameView.setVisibility(View.VISIBLE);
            holder.channelNameView.setText(item.channel_name);
        }
        holder.dayView.setText(item.day);
        holder.monthView.setText(translateMonth(item.month));
        // The two names are joined with " | "; for example, hotel "A" and hall "B" display as "A |
        // B".
        holder.titleView.setText(item.hotel_name + " | " + item.hall_name);
        // Each handled branch sets the colour, strike-through, tag and tip explicitly, because a
        // recycled holder may still carry a previous row's cancelled styling.
        if ("1".equals(item.status)) {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            // AND-ing with the inverted flag removes only the strike-through and keeps the other
            // paint flags.
            holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tagView.setVisibility(View.GONE);

            // The collection tip appears only for status "1" with a non-empty description; the
            // other two branches always hide it.
            if (!TextUtils.isEmpty(item.collection_desc)) {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.tipView.setText(item.collection_desc);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
        } else if ("-1".equals(item.status)) {//已取消
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
            // OR-ing adds strike-through while keeping the existing paint flags.
            holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.customer_tag_cancel);
            holder.tipView.setVisibility(View.GONE);
        } else if ("-2".equals(item.status)) {//延期
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
            holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.customer_tag_delay);
            holder.tipView.setVisibility(View.GONE);
        }
        // Joined as "chance_id - customer_name"; for example, 12 and "Li" give "12 - Li".
        holder.subtitleView.setText(item.chance_id + " - " + item.customer_name);
        // The same default avatar drawable is used both as the loading placeholder and as the
        // error image.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.planner_avatar).noTransform().setPlaceholderResId(R.drawable.my_avatar_default)
                .setErrorResId(R.drawable.my_avatar_default).into(holder.avatarView);
        holder.usernameView.setText(item.planner_name);
        // A per-bind listener captures this row's item, so the detail screen opens for the row
        // that is currently shown.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CustomerDetailActivityV2.start(holder.itemView.getContext(), item.id);
            }
        });
    }

    @NonNull
    @Override
    public CustomerHomeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_customer_home, parent, false);
        return new CustomerHomeViewHolder(root);
    }

    /**
     * Looks up each child view once at creation so binding does not repeat findViewById.
     */
    public static class CustomerHomeViewHolder extends RecyclerView.ViewHolder {
        private View dividerView;
        private TextView dayView;
        private TextView monthView;
        private TextView titleView;
        private ImageView tagView;
        private TextView subtitleView;
        private CircleImageView avatarView;
        private TextView usernameView;
        private TextView channelNameView;
        private TextView tipView;

        public CustomerHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.line_top);
            dayView = itemView.findViewById(R.id.tv_day);
            monthView = itemView.findViewById(R.id.tv_month);
            titleView = itemView.findViewById(R.id.tv_title);
            tagView = itemView.findViewById(R.id.iv_tag);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            usernameView = itemView.findViewById(R.id.tv_username);
            channelNameView = itemView.findViewById(R.id.tv_channel_name);
            tipView = itemView.findViewById(R.id.tv_tip);
        }
    }
}
