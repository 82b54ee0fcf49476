/*
 * Renders one person's performance card: an avatar, a name with an optional alias, a rate and a
 * collapsible nested list of progress charts. The expanded state is stored on the bean in is_more,
 * where only "1" means expanded, so a card rebound after recycling reopens in the same state. A
 * tap on a chart writes that chart's title into the parent item's chart_title. The parent item is
 * then passed to the listener set through setListener. scrollToVisiblePosition is a separate
 * static helper that scrolls a list so that a given position is brought into view.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsItem;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsProgressChartItem;
import com.peltebex.halozhuge.view.NoScrollLinearLayoutManager;
import com.peltebex.rvrlib.widget.NestedRecyclerView;

import app.util2.CollectionUtils;
import multitype.ActionItemBinder;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class PerformanceStatisticsBinder extends ActionItemBinder<PerformanceStatisticsItem, PerformanceStatisticsBinder.PerformanceStatisticsViewHolder> {

    private Callback<PerformanceStatisticsItem> listener;

    public PerformanceStatisticsBinder() {
    }

    @NonNull
    @Override
    public PerformanceStatisticsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_performance_statistics, parent, false);
        return new PerformanceStatisticsViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final PerformanceStatisticsViewHolder holder, @NonNull final PerformanceStatisticsItem performance) {

        holder.getTopLineView().setVisibility(View.GONE);
        // The rate string is shown as given, with no formatting applied here.
        holder.getPercentView().setText(performance.performance_rate);
        holder.getTitleView().setText(performance.name);
        // The default avatar appears while the image loads and also replaces it if the load fails.
        Glide.with(holder.itemView.getContext()).load(performance.avatar).error(R.drawable.my_avatar_default).placeholder(R.drawable.my_avatar_default).into(holder.getAvatarView());
        if (!TextUtils.isEmpty(performance.alias_name)) {
            // This overwrites the name set above: name "A" with alias "B" is shown as "A(B)".
            holder.getTitleView().setText(performance.name + "(" + performance.alias_name + ")");
        }
        if (!CollectionUtils.isEmpty(performance.list)) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(performance.list);
            // A new chart binder and callback are created on every bind. The callback therefore
            // always refers to the performance item currently bound to this holder.
            adapter.register(PerformanceStatisticsProgressChartItem.class, new PerformanceProgressChartBinder().setClickListener(new Callback<PerformanceStatisticsProgressChartItem>() {
                @Override
                public void onResult(PerformanceStatisticsProgressChartItem item) {
                    // chart_title is written only when a listener exists. The listener receives
                    // the parent item, not the chart, and reads the clicked chart through
                    // chart_title.
                    if (listener != null) {
                        performance.chart_title = item.title;
                        listener.onResult(performance);
                    }
                }
            }));
            adapter.setItems(items);

            holder.getChildList().setLayoutManager(new NoScrollLinearLayoutManager(holder.itemView.getContext()));
            holder.getChildList().setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The initial visibility and icon come from the stored flag, so a collapsed card stays
            // collapsed after the row is recycled and rebound.
            if ("1".equals(performance.is_more)) {
                holder.getChildList().setVisibility(View.VISIBLE);
                holder.getMoreView().setImageResource(R.drawable.title_btn_put);
            } else {
                holder.getChildList().setVisibility(View.GONE);
                holder.getMoreView().setImageResource(R.drawable.title_btn_unfold);
            }

            // The title click flips the flag on the bean first and then updates the views. A later
            // rebind of this item therefore shows the state the user left it in.
            holder.getTitleLayout().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("1".equals(performance.is_more)) {
                        // The flag is set to null rather than another value, because anything
                        // other than "1" counts as collapsed.
                        performance.is_more = null;
                        holder.getChildList().setVisibility(View.GONE);
                        holder.getMoreView().setImageResource(R.drawable.title_btn_unfold);
                    } else {
                        performance.is_more = "1";
                        holder.getChildList().setVisibility(View.VISIBLE);
                        holder.getMoreView().setImageResource(R.drawable.title_btn_put);
                    }
                }

            });
        } else {
            // With no charts, the adapter and the title click are removed so a reused holder
            // neither shows nor toggles the previous card's charts.
            holder.getChildList().setAdapter(null);
            holder.getTitleLayout().setOnClickListener(null);
        }
    }

    /**
     * Expects linearLayoutManager to be the layout manager attached to layout. The first and last
     * visible positions decide how the target position is brought into view.
     */
    public static void scrollToVisiblePosition(LinearLayoutManager linearLayoutManager, RecyclerView layout, int position) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

        // A position at or above the first visible row is reached with scrollToPosition, which
        // brings it into view.
        if (position <= firstPosition) {
            layout.scrollToPosition(position);
        } else if (position <= lastPosition) {
            // getChildAt counts only attached children, starting from the first visible one. With
            // the first visible row at 3 and a target of 5, child index 2 is used. Its top offset
            // is then scrolled away so that row moves to the top.
            int movePosition = position - firstPosition;
            int top = layout.getChildAt(movePosition).getTop();
            layout.scrollBy(0, top);
        } else {
            // A position below the last visible row is also reached with scrollToPosition.
            layout.scrollToPosition(position);
        }
    }


    public static class PerformanceStatisticsViewHolder extends RecyclerView.ViewHolder {
        private View topLineView; // 最顶部线
        private NestedRecyclerView childList; // 孩子
        private CircleImageView avatarView; // 头像
        private TextView percentView; // 百分数
        private TextView titleView; // 标题
        private LinearLayout titleLayout; // 标题布局
        private ImageView moreView; // 更多按钮

        public PerformanceStatisticsViewHolder(@NonNull View itemView) {
            super(itemView);

            childList = itemView.findViewById(R.id.rv_data);
            topLineView = itemView.findViewById(R.id.view_top_line);
            avatarView = itemView.findViewById(R.id.civ_avatar);
            percentView = itemView.findViewById(R.id.tv_percent);
            titleView = itemView.findViewById(R.id.tv_title);
            titleLayout = itemView.findViewById(R.id.ll_title);
            moreView = itemView.findViewById(R.id.iv_more);
        }

        public CircleImageView getAvatarView() {
            return avatarView;
        }

        public ImageView getMoreView() {
            return moreView;
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }

        public NestedRecyclerView getChildList() {
            return childList;
        }

        public TextView getPercentView() {
            return percentView;
        }


        public TextView getTitleView() {
            return titleView;
        }

        public View getTopLineView() {
            return topLineView;
        }
    }


    /**
     * Returns this so the call can be chained at registration.
     */
    public PerformanceStatisticsBinder setListener(Callback<PerformanceStatisticsItem> listener) {
        this.listener = listener;
        return this;
    }
}
