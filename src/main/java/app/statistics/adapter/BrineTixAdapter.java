/*
 * Binds a BrineTixItem to a work-list row whose content depends on whether the item is overdue.
 * When overtime_days is empty or at most zero, the date view shows the responsible person and
 * deadline, and completeDate is hidden. Otherwise the date view shows the overtime count and
 * completion state, and completeDate takes over the person-and-deadline text. The percent view
 * appears only for values containing a minus sign.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.statistics.bean.BrineTixItem;

import me.drakeet.multitype.ItemViewBinder;
import app.util3.SpanStyler;

public class BrineTixAdapter extends ItemViewBinder<BrineTixItem, BrineTixAdapter.BrineTixViewHolder> {

    public OnRecordClickListener listener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BrineTixViewHolder holder, @NonNull BrineTixItem item) {
        holder.title.setText(item.title);
        // overtime_days goes through Integer.parseInt, so a non-numeric string throws
        // NumberFormatException out of the bind; "0" or "-2" take this branch just like an empty
        // value.
        if (TextUtils.isEmpty(item.overtime_days) || Integer.parseInt(item.overtime_days) <= 0) {
            holder.completeDate.setVisibility(View.GONE);
            holder.date.setVisibility(View.VISIBLE);
            // Each part is appended only when present; with only end_time set the text starts with
            // a line break, and with neither set the date view is hidden instead of showing
            // nothing.
            String str = "";
            if (!TextUtils.isEmpty(item.leader_user_name)) {
                str += "第一责任人： " + item.leader_user_name;
            }
            if (!TextUtils.isEmpty(item.end_time)) {
                str += "\n交付截止日期：" + item.end_time;
            }
            if (!TextUtils.isEmpty(str)) {
                holder.date.setText(str);
            } else {
                holder.date.setVisibility(View.GONE);
            }
        } else {
            // For overtime_days "12" and complete_status "1", this builds an 11-character string:
            // the three-character prefix, "12", and the six-character suffix "天(已完成)"; the other
            // suffix is also six characters.
            String overtime = "已超时" + item.overtime_days + "天(";
            if ("1".equals(item.complete_status)) {
                overtime += "已完成)";
            } else {
                overtime += "未完成)";
            }
            SpannableString str = new SpannableString(overtime);
            // Offset 3 skips the prefix and length minus 6 stops before the suffix, so only the
            // day count, characters 3 to 5 in the example above, gets the colour; this depends on
            // the prefix and both suffixes keeping these lengths.
            SpanStyler.setForegroundColor(str, Color.parseColor("#F75C6A"), 3, overtime.length() - 6);
            holder.date.setText(str);
            holder.date.setVisibility(View.VISIBLE);
            holder.completeDate.setVisibility(View.VISIBLE);
            // Same person-and-deadline text as the other branch, but placed in completeDate
            // because date now holds the overtime text.
            String leaderDeadlineText = "";
            if (!TextUtils.isEmpty(item.leader_user_name)) {
                leaderDeadlineText += "第一责任人： " + item.leader_user_name;
            }
            if (!TextUtils.isEmpty(item.end_time)) {
                leaderDeadlineText += "\n交付截止日期：" + item.end_time;
            }
            if (!TextUtils.isEmpty(leaderDeadlineText)) {
                holder.completeDate.setText(leaderDeadlineText);
            } else {
                holder.completeDate.setVisibility(View.GONE);
            }
        }
        // Only a percent containing "-" is displayed; any other value, including null or empty,
        // hides the view.
        if (!TextUtils.isEmpty(item.percent) && item.percent.contains("-")) {
            holder.percent.setVisibility(View.VISIBLE);
            holder.percent.setText(item.percent);
        } else {
            holder.percent.setVisibility(View.GONE);
        }
        // Uses the same test as above, so a visible percent always takes the first colour.
        if (!TextUtils.isEmpty(item.percent) && item.percent.contains("-")) {
            holder.percent.setTextColor(Color.parseColor("#F75C6A"));
        } else {
            holder.percent.setTextColor(Color.parseColor("#1BBB46"));
        }
    }

    @NonNull
    @Override
    public BrineTixViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_key_complate_work_list, parent, false);
        return new BrineTixViewHolder(view);
    }

    public BrineTixAdapter setListener(OnRecordClickListener listener) {
        this.listener = listener;
        return this;
    }

    public static class BrineTixViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView percent;
        public TextView completeDate;

        public BrineTixViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            date = view.findViewById(R.id.tv_date);
            percent = view.findViewById(R.id.tv_percent);
            completeDate = view.findViewById(R.id.tv_complete_date);
        }
    }

    /**
     * Callback type taken by setListener; its method receives a
     * FinancialStatisticsData.RecordItem, not the BrineTixItem this binder displays.
     */
    public interface OnRecordClickListener {
        void onRecordClick(FinancialStatisticsData.RecordItem record);
    }
}
