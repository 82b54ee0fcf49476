/*
 * Draws one row per channel: a title, a completed-amount line and a node progress bar with
 * labelled stops at 0, 120, 140 and 160 percent. ChannelGmvBinder registers this binder for its
 * nested list, and each bind sets up the bar from scratch. The channel value is parsed and
 * compared with target_120, target_140 and target_160. A piecewise formula maps that value onto a
 * bar scale of 0 to 160 and picks the last node reached.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsChannelGmvItem;
import com.peltebex.halozhuge.view.CustomNodeProgressView;

import java.util.ArrayList;
import java.util.List;

import app.util.ResourceUtil;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import number.NumberParser;

public class ChannelCompleteProgressBinder extends ItemViewBinder<StatisticsChannelGmvItem, ChannelCompleteProgressBinder.ProgressViewHolder> {
    /**
     * Stored only by setListener. No method in this class reads it.
     */
    private Callback<StatisticsChannelGmvItem> listener;

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_channel_complete_progress, parent, false);
        return new ProgressViewHolder(root);
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final ProgressViewHolder holder, @NonNull final StatisticsChannelGmvItem channelGmv) {

        // Only the first row in the adapter hides its separator line. Every other row shows it
        // again, because a recycled holder may arrive with the line hidden.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }


        // The maximum equals the last node label, so a length of 160 fills the bar.
        holder.getProgressView().setmNodeMaxNum(160);//进度的最大数值
        holder.getTitleView().setText(channelGmv.title);
        // The text is the localized prefix, then the raw value string, then the unit, with no
        // separator between them.
        holder.getNoticeView().setText(ResourceUtil.getStringValue(R.string.Orders_completed) + channelGmv.value + channelGmv.unit);
        List<String> data = new ArrayList<>();
        data.add("0");
        data.add("120");
        data.add("140");
        data.add("160");
        // The node count is taken from the label list so that the two always match.
        holder.getProgressView().setmNumber(data.size());//节点数目
        holder.getProgressView().setmNodeStrs(data);//节点显示的字符
        holder.getProgressView().setmUnit("%");//节点字符右下角用来标记字符数值大小的符号（即数值单位）
        holder.getProgressView().setColor(channelGmv.color);// 动态设置颜色

        // 各节点区间按固定比例换算成进度条长度
        float length = 0;
        // Below target_120 the value is scaled onto 124/295 of the bar. For example, value 60 with
        // target_120 at 100 gives 60*124*160/100/295 ≈ 40.35.
        if (NumberParser.toFloat(channelGmv.value) < NumberParser.toFloat(channelGmv.target_120)) {
            length = NumberParser.toFloat(channelGmv.value) * 124 * 160 / NumberParser.toFloat(channelGmv.target_120) / 295;
        }
        int currentNode = 0;
        // The three checks run in order, and a later matching band overwrites the length and node
        // set by an earlier one. The equality test compares the raw strings, so an exact textual
        // match gives the fixed point 73. Otherwise the formula is used: value 110 with targets
        // 100 and 120 gives 10*89*160/20/295 + 73 ≈ 97.14.
        if (NumberParser.toFloat(channelGmv.value) >= NumberParser.toFloat(channelGmv.target_120)) {
            length = TextUtils.equals(channelGmv.value, channelGmv.target_120) ? 73 : (NumberParser.toFloat(channelGmv.value) - NumberParser.toFloat(channelGmv.target_120)) * 89 * 160 / (NumberParser.toFloat(channelGmv.target_140) - NumberParser.toFloat(channelGmv.target_120)) / 295 + 73;
            currentNode = 1;
        }
        if (NumberParser.toFloat(channelGmv.value) >= NumberParser.toFloat(channelGmv.target_140)) {
            // An exact string match with target_140 gives 122. Otherwise the band starts at 128:
            // value 130 with targets 120 and 140 gives 10*46*160/20/295 + 128 ≈ 140.47.
            length = TextUtils.equals(channelGmv.value, channelGmv.target_140) ? 122 : (NumberParser.toFloat(channelGmv.value) - NumberParser.toFloat(channelGmv.target_140)) * 46 * 160 / (NumberParser.toFloat(channelGmv.target_160) - NumberParser.toFloat(channelGmv.target_140)) / 295 + 128;
            currentNode = 2;
        }
        // Reaching target_160, either numerically or by an identical string, fills the bar
        // completely and marks the last node.
        if (NumberParser.toFloat(channelGmv.value) >= NumberParser.toFloat(channelGmv.target_160)||TextUtils.equals(channelGmv.value, channelGmv.target_160)) {
            length = 160;
            currentNode = 3;
        }
        holder.getProgressView().setmNodeCurrentNum(length);//当前进度值
        holder.getProgressView().setmCurentNode(currentNode);//当前达到的节点
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView; // 标题
        private TextView noticeView; // 说明
        private CustomNodeProgressView progressView; // 进度
        private View lineView;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_progress_title_color);
            noticeView = itemView.findViewById(R.id.tv_progress_notice_color);
            progressView = itemView.findViewById(R.id.node_progressBar_color);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public CustomNodeProgressView getProgressView() {
            return progressView;
        }


        public TextView getNoticeView() {
            return noticeView;
        }


        public TextView getTitleView() {
            return titleView;
        }

        public View getLineView() {
            return lineView;
        }
    }


    /**
     * Returns this so the call can be chained where the binder is created.
     */
    public ChannelCompleteProgressBinder setListener(Callback<StatisticsChannelGmvItem> listener) {
        this.listener = listener;
        return this;
    }

}
