/*
 * Binds OrderHandbookListItem rows inside a swipe menu layout. Each row shows a title and, when
 * remain_time is set, an expiry notice with the time highlighted. A tap on the main area reports
 * the item with "detail" through the inherited actionListener. A tap on the delete button reports
 * it with "delete" and then closes the swipe menu.
 */
package order.handbook;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListItem;
import com.peltebex.hlmultitype.views.HLSwipeMenuLayout;

import app.util3.SpanStyler;
import ui.click.DebouncedClickListener;

public class OrderHandbookAdapter extends ActionItemBinder<OrderHandbookListItem, OrderHandbookAdapter.OrderHandbookHolder> {

    @Override
    @NonNull
    public OrderHandbookAdapter.OrderHandbookHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_handbook_list, parent, false);
        return new OrderHandbookHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHandbookAdapter.OrderHandbookHolder holder,
                        @NonNull OrderHandbookListItem item) {
        // The tag view is hidden on every bind and is never shown here.
        holder.tagView.setVisibility(View.GONE);
        holder.titleView.setText(item.title);
        // Having remain_time decides both the notice and the title color: dark when present, grey
        // when empty.
        if (!TextUtils.isEmpty(item.remain_time)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            String tipText = "该流程单将于 " + item.remain_time + " 后失效";
            SpannableString spannableString = new SpannableString(tipText);
            // The offsets mark the time together with the spaces on either side of it. For "2天",
            // tipText has 13 characters and the range runs from 6 to 10, which leaves the six
            // leading characters and the "后失效" suffix uncolored.
            SpanStyler.setForegroundColor(spannableString, Color.parseColor("#F75C6A"), 6, tipText.length() - 3);
            holder.subtitleView.setText(spannableString);
            holder.titleView.setTextColor(Color.parseColor("#373C42"));
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.parseColor("#939CA8"));
        }
        // Both click listeners are replaced on every bind so that recycled rows report their
        // current item.
        holder.mainLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    // The strings "detail" and "delete" are what the action handler receives to
                    // tell the two taps apart.
                    actionListener.onAction(item, "detail");
                }
            }
        });
        holder.deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item, "delete");
                }
                // The menu closes after the action is sent, even when no listener is set.
                holder.swipeMenuLayout.closeMenu();
            }
        });
    }

    public static class OrderHandbookHolder extends RecyclerView.ViewHolder {

        public TextView tagView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView deleteView;
        public HLSwipeMenuLayout swipeMenuLayout;
        public LinearLayout mainLayout;

        public OrderHandbookHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            deleteView = itemView.findViewById(R.id.iv_delete);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
            mainLayout = itemView.findViewById(R.id.ll_main);
        }
    }
}
