/*
 * Binds a BrineTixItem to a work-list row in which the overtime details sit in their own block.
 * The block, its divider and the stamp icon are hidden unless overtime_days parses to a positive
 * number. When shown, the block holds the highlighted day count and a completion word chosen from
 * complete_status, and the stamp appears only if appeal_info is non-empty. The person-and-deadline
 * text and the percent are filled the same way for every item, whether it is overdue or not.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;

import me.drakeet.multitype.ItemViewBinder;
import app.util3.SpanStyler;

public class OvertimeWorkAdapter extends ItemViewBinder<BrineTixItem, OvertimeWorkAdapter.OvertimeWorkViewHolder> {

    public OnRecordClickListener listener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OvertimeWorkViewHolder holder, @NonNull BrineTixItem item) {
        holder.title.setText(item.title);
        // Integer.parseInt throws NumberFormatException for a non-numeric overtime_days; empty,
        // "0" and negative values all hide the overtime block.
        if (TextUtils.isEmpty(item.overtime_days) || Integer.parseInt(item.overtime_days) <= 0) {
            holder.overtimeLayout.setVisibility(View.GONE);
            holder.overtimeLine.setVisibility(View.GONE);
            // The stamp is hidden here too, so a holder recycled from an appealed overdue item
            // does not keep showing it.
            holder.signet.setVisibility(View.GONE);
        } else {
            holder.overtimeLayout.setVisibility(View.VISIBLE);
            holder.overtimeLine.setVisibility(View.VISIBLE);
            // For overtime_days "5" this gives a five-character string; offsets 3 and length minus
            // 1 (4) skip the three-character prefix and the trailing "天", so only "5" is coloured.
            String overtime = "已超时" + item.overtime_days + "天";
            SpannableString str = new SpannableString(overtime);
            SpanStyler.setForegroundColor(str, Color.parseColor("#F75C6A"), 3, overtime.length() - 1);
            holder.overtime.setText(str);
            // Only the exact string "1" counts as complete; null or any other value shows the
            // not-complete text.
            if ("1".equals(item.complete_status)) {
                holder.status.setText("已完成");
            } else {
                holder.status.setText("未完成");
            }
            if (!TextUtils.isEmpty(item.appeal_info)) {
                holder.signet.setVisibility(View.VISIBLE);
            } else {
                holder.signet.setVisibility(View.GONE);
            }
        }
        // Built the same way for every item: with only end_time present the text begins with a
        // line break, and with neither field the view is hidden.
        String str = "";
        if (!TextUtils.isEmpty(item.leader_user_name)) {
            str += "第一责任人： " + item.leader_user_name;
        }
        if (!TextUtils.isEmpty(item.end_time)) {
            str += "\n交付截止日期：" + item.end_time;
        }
        if (!TextUtils.isEmpty(str)) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(str);
        } else {
            holder.date.setVisibility(View.GONE);
        }
        // Only a percent containing "-" is shown; null, empty and other values hide the view.
        if (!TextUtils.isEmpty(item.percent) && item.percent.contains("-")) {
            holder.percent.setVisibility(View.VISIBLE);
            holder.percent.setText(item.percent);
        } else {
            holder.percent.setVisibility(View.GONE);
        }
        // Same test as above, so a visible percent always takes the first colour.
        if (!TextUtils.isEmpty(item.percent) && item.percent.contains("-")) {
            holder.percent.setTextColor(Color.parseColor("#F75C6A"));
        } else {
            holder.percent.setTextColor(Color.parseColor("#1BBB46"));
        }
    }

    @NonNull
    @Override
    public OvertimeWorkViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_key_complate_work_list_v2, parent, false);
        return new OvertimeWorkViewHolder(view);
    }

    public OvertimeWorkAdapter setListener(OnRecordClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class OvertimeWorkViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView percent;
        public TextView overtime;
        public TextView status;
        public ImageView signet;

        public LinearLayout overtimeLayout;
        public View overtimeLine;

        public OvertimeWorkViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            date = view.findViewById(R.id.tv_date);
            percent = view.findViewById(R.id.tv_percent);
            overtime = view.findViewById(R.id.tv_overtime);
            status = view.findViewById(R.id.tv_status);
            signet = view.findViewById(R.id.iv_signet);
            overtimeLayout = view.findViewById(R.id.ll_overtime);
            overtimeLine = view.findViewById(R.id.line_overtime);
        }
    }

    public interface OnRecordClickListener {
        void onRecordClick(FinancialStatisticsData.RecordItem record);
    }
}
