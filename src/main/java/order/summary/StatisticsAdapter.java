/*
 * Binds each StatisticsItem to a card and opens a statistics screen when the card is tapped.
 * onCreateViewHolder inflates the card and reads several spacing dimensions into public fields.
 * onBindViewHolder chooses the card's side margins by whether the adapter position is even or odd.
 * It then fills the title, remark, optional tag and total, and loads the item's icon. Tapping the
 * card opens one of two screens, chosen by the item's value.
 */
package order.summary;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.statistics.ChannelStatisticsActivity;
import com.peltebex.halozhuge.statistics.StatisticsTotalActivity;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import de.hdodenhof.circleimageview.CircleImageView;
import app.image2.ImageLoader2;

public class StatisticsAdapter extends ItemViewBinder<StatisticsItem, StatisticsAdapter.StatisticsViewHolder> {
    //item间距
    public int innerGap;
    public int verticalGap;
    public int tagGap;
    public int tagPadding;
    public int outerGap;
    public int bottomGap;
    public int columns;

    @NonNull
    @Override
    public StatisticsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_flow, parent, false);
        // Every dimension is read again on each inflation, as a pixel size truncated to int.
        innerGap = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        verticalGap = (int) itemView.getResources().getDimension(com.peltebex.rvrlib.R.dimen.dp_7_5);
        tagGap = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
        tagPadding = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_12);
        outerGap = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_15);
        bottomGap = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_20);
        return new StatisticsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StatisticsViewHolder holder, @NonNull final StatisticsItem statistics) {
        //设置边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
        // getPosition comes from ItemViewBinder and returns the holder's position in the adapter
        // at bind time.
        int position = getPosition(holder);
        // Even positions get the wide gap on the left and the narrow one on the right, odd
        // positions the reverse. So positions 4 and 5 form a pair with outerGap on their outer
        // sides and innerGap on each side of the space between them. Only the left and right
        // margins change.
        if (position % 2 == 0) {
            layoutParams.leftMargin = outerGap;
            layoutParams.rightMargin = innerGap;
        } else {
            layoutParams.leftMargin = innerGap;
            layoutParams.rightMargin = outerGap;
        }

        holder.titleView.setText(statistics.title);
        holder.subtitleView.setText(statistics.remark);
        // A null or empty tag hides the view with GONE so it takes no space; the else branch makes
        // it visible again, because a recycled holder may still be hidden from an earlier item.
        if (TextUtils.isEmpty(statistics.tag)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(statistics.tag);
        }

        holder.totalView.setText(statistics.numerical);

        // The default avatar serves as both placeholder and error image, so a failed load still
        // shows a picture.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(statistics.path)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .setErrorResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(holder.icon);

        // Replaced on every bind, so the click uses the item currently shown by this holder.
        holder.cardView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //显示统计明细
                if ("0".equals(statistics.value)) {
                    StatisticsTotalActivity.start(holder.itemView.getContext(), statistics);
                } else {
                    //跳转渠道统计
                    ChannelStatisticsActivity.launch(holder.itemView.getContext(), statistics.title, statistics.subtitle,
                            statistics.value, statistics.type, "channel");
                }
            }
        });
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public static class StatisticsViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public LinearLayout container;
        public CircleImageView icon;
        public TextView titleView;
        public TextView subtitleView;
        public TextView totalView;
        public CardView cardView;
        public TextView tagView;
        public View bottomLine;

        public StatisticsViewHolder(View containerView) {
            super(containerView);
            topLine = containerView.findViewById(R.id.view_top_line);
            bottomLine = containerView.findViewById(R.id.view_bottom_line);
            container = containerView.findViewById(R.id.ll_main);
            icon = containerView.findViewById(R.id.iv_icon);
            titleView = containerView.findViewById(R.id.tv_title);
            subtitleView = containerView.findViewById(R.id.tv_subtitle);
            totalView = containerView.findViewById(R.id.tv_total);
            tagView = containerView.findViewById(R.id.tv_tag);
            cardView = containerView.findViewById(R.id.cv_main);
        }
    }
}
