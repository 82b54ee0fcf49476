/*
 * Renders a channel GMV card: a title, the selected date text and a nested list of per-channel
 * progress rows. Each bind builds a new MultiTypeAdapter over data.list, with
 * ChannelCompleteProgressBinder registered for StatisticsChannelGmvItem. Tapping the date area
 * passes the whole card's data to the listener set through setListener. The nested progress binder
 * is given no listener, so its rows report nothing back here.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsChannelGmvData;
import com.peltebex.halozhuge.statistics.bean.StatisticsChannelGmvItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

/**
 * 渠道gmv
 */
public class ChannelGmvBinder extends ItemViewBinder<StatisticsChannelGmvData, ChannelGmvBinder.ChannelGmvViewHolder> {
    private Callback<StatisticsChannelGmvData> listener;

    public ChannelGmvBinder() {

    }

    @NonNull
    @Override
    public ChannelGmvViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_statistics_channel_complete_progress, parent, false);
        return new ChannelGmvViewHolder(root);
    }


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ChannelGmvViewHolder holder, @NonNull final StatisticsChannelGmvData data) {

        holder.getTitleView().setText(data.title);
        holder.getDateView().setText(data.current_select);

        if (!CollectionUtils.isEmpty(data.list)) {
            // A new adapter and item list are created on each bind, so a recycled holder never
            // shows rows left over from another card.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(data.list);
            adapter.register(StatisticsChannelGmvItem.class, new ChannelCompleteProgressBinder());
            adapter.setItems(items);


            holder.getProgressList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.getProgressList().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Clearing the adapter stops a reused holder from still showing the previous card's
            // progress rows when this card has none.
            holder.getProgressList().setAdapter(null);
        }


        // Replaced on every bind so the click always reports the data currently shown in this
        // holder.
        holder.getDateLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is read when the click happens rather than when the row is bound. A
                // listener set after binding is therefore still called, and with none set the tap
                // does nothing.
                if (listener != null) {
                    listener.onResult(data);
                }
            }
        });
    }


    public static class ChannelGmvViewHolder extends RecyclerView.ViewHolder {


        private TextView titleView; // 标题
        private TextView dateView; // 日期
        private LinearLayout dateLayout; // 日期布局
        private RecyclerView progressList; // 进度列表

        public ChannelGmvViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            dateLayout = itemView.findViewById(R.id.ll_date);
            dateView = itemView.findViewById(R.id.tv_date);
            progressList = itemView.findViewById(R.id.rv_progress);

        }

        public LinearLayout getDateLayout() {
            return dateLayout;
        }

        public RecyclerView getProgressList() {
            return progressList;
        }


        public TextView getDateView() {
            return dateView;
        }


        public TextView getTitleView() {
            return titleView;
        }
    }


    /**
     * Returns this so the call can be chained when the binder is registered.
     */
    public ChannelGmvBinder setListener(Callback<StatisticsChannelGmvData> listener) {
        this.listener = listener;
        return this;
    }
}
