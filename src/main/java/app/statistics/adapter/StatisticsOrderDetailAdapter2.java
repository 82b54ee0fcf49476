/*
 * Binds StatisticsOrderDetailItem sections. Each has a header with a left-to-right gradient from
 * the item's color to white, an icon and a title, and a nested RecyclerView that lists item.list
 * through OrderDetailedBinder. A section is either always open or toggled by tapping its header.
 * The open state is written back into item.is_more, so binding the same item again restores it.
 * Each bind builds a fresh nested adapter, so a recycled holder never shows rows from a previous
 * section.
 */
package app.statistics.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsOrderDetailedItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import de.hdodenhof.circleimageview.CircleImageView;
import app.image2.ImageLoader2;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

public class StatisticsOrderDetailAdapter2 extends ActionItemBinder<StatisticsOrderDetailItem, StatisticsOrderDetailAdapter2.StatisticsOrderDetailHolder> {

    @Override
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onBindViewHolder(@NonNull StatisticsOrderDetailHolder holder, @NonNull StatisticsOrderDetailItem item) {

        // A null or malformed item.color makes Color.parseColor throw.
        int[] colors = {Color.parseColor(item.color), Color.parseColor("#FFFFFF")};//分别为开始颜色和结束颜色
        float dp_8 = holder.itemView.getContext().getResources().getDimension(R.dimen.dp_8);
        float dp_0 = holder.itemView.getContext().getResources().getDimension(R.dimen.dp_0);
        // 四个角的弧度
        float[] radius = new float[]{dp_8, dp_8, dp_8, dp_8, dp_0, dp_0, dp_0, dp_0};
        // 创建一个GradientDrawable对象
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadii(radius);
        holder.titleLayout.setBackground(gradientDrawable);
        // "1" in is_last keeps the nested list always shown with no arrow. Any other value, null
        // included, shows the arrow and opens or closes the list as item.is_more says.
        if ("1".equals(item.is_last)) {
            holder.titleLayout.setOnClickListener(null);
            holder.moreView.setVisibility(View.GONE);
            holder.detailList.setVisibility(View.VISIBLE);
        } else {
            // When binding, only "1" counts as open, so null or any other value starts the section
            // closed.
            boolean open = "1".equals(item.is_more);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setImageResource(open ? com.peltebex.halozhuge.R.drawable.title_btn_put : com.peltebex.halozhuge.R.drawable.title_btn_unfold);
            holder.detailList.setVisibility(open ? View.VISIBLE : View.GONE);
            // The tap flips item.is_more between "1" and null and updates the views directly. The
            // adapter is not notified, and the stored value decides the state on the next bind.
            holder.titleLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if ("1".equals(item.is_more)) {
                        item.is_more = null;
                        holder.detailList.setVisibility(View.GONE);
                        holder.moreView.setImageResource(com.peltebex.halozhuge.R.drawable.title_btn_unfold);
                        holder.titleLayout.setBackground(gradientDrawable);
                    } else {
                        item.is_more = "1";
                        holder.detailList.setVisibility(View.VISIBLE);
                        holder.moreView.setImageResource(com.peltebex.halozhuge.R.drawable.title_btn_put);
                        holder.titleLayout.setBackground(gradientDrawable);
                    }
                }
            });
        }

        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.icon)
                .setErrorResId(com.peltebex.halozhuge.R.color.f4f5f7)
                .setPlaceholderResId(com.peltebex.halozhuge.R.color.f4f5f7)
                .noTransform()
                .into(holder.icon);

        holder.titleView.setText(item.title);

        // A null or empty list clears the nested adapter, so the nested list shows no rows, even
        // when it is set visible.
        if (!CollectionUtils.isEmpty(item.list)) {
            // The adapter, its registration and the layout manager are created anew on each bind.
            // Any state from the holder's previous item is therefore replaced.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.list);
            adapter.register(StatisticsOrderDetailedItem.class, new OrderDetailedBinder());
            adapter.setItems(items);
            holder.detailList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.detailList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            holder.detailList.setAdapter(null);
        }

    }

    @Override
    @NonNull
    public StatisticsOrderDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_statistics_order_detailed, parent, false);
        return new StatisticsOrderDetailHolder(view);
    }


    public static class StatisticsOrderDetailHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleLayout;
        public CircleImageView icon;
        public TextView titleView;
        public ImageView moreView;
        public RecyclerView detailList;

        public StatisticsOrderDetailHolder(View v) {
            super(v);
            titleLayout = v.findViewById(com.peltebex.halozhuge.R.id.ll_title);
            icon = v.findViewById(com.peltebex.halozhuge.R.id.civ_icon);
            titleView = v.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            moreView = v.findViewById(com.peltebex.halozhuge.R.id.iv_more);
            detailList = v.findViewById(com.peltebex.halozhuge.R.id.rv_detailed);
        }
    }
}
