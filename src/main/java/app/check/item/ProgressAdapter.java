/*
 * Binds the steps of a vertical progress timeline. Each row shows a title, a handling time and the
 * handler's name, plus a rejection reason when one exists. Connector lines above and below each
 * dot are switched by the row's position and its is_last flag. The current step is highlighted.
 */
package app.check.item;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;

public class ProgressAdapter extends ActionItemBinder<CheckProgressItem, ProgressAdapter.ProgressViewHolder> {

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_check_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder holder, @NonNull final CheckProgressItem item) {
        holder.subtitleView.setText(item.user_name);
        // Only position 0 shows topLine. It also hides lineOne with INVISIBLE, which keeps its
        // layout space so the dot stays aligned with the rows below. Other rows show lineOne and
        // drop topLine with GONE.
        if (getPosition(holder) == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.lineOne.setVisibility(View.INVISIBLE);
        } else {
            holder.lineOne.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.GONE);
        }
        // INVISIBLE, rather than GONE, ends the line under the last dot while keeping the row's
        // layout unchanged.
        if (item.is_last) {
            holder.lineTwo.setVisibility(View.INVISIBLE);
        } else {
            holder.lineTwo.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(item.title);
        holder.dateView.setText(item.handle_time);
        // With remark "X", the subtitle becomes two lines: "经办人：name" and "驳回理由：X". With an empty
        // remark, only the first line is shown.
        if(TextUtils.isEmpty(item.remark)){
            holder.subtitleView.setText("经办人："+item.user_name);
        }else{
            holder.subtitleView.setText("经办人："+item.user_name+"\n驳回理由："+item.remark);
        }
        // Both branches set the dot and all three text colors, because holders are recycled.
        // Otherwise a reused row would keep the highlight of the step bound to it before.
        if (item.is_current) {
            holder.circleCard.setCardBackgroundColor(Color.parseColor("#0C8EFF"));
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a373C42));
            holder.dateView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a373C42));
            holder.subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a373C42));
        } else {
            holder.circleCard.setCardBackgroundColor(Color.parseColor("#C7CCD4"));
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a939CA8));
            holder.dateView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a939CA8));
            holder.subtitleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a939CA8));
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public View lineOne, lineTwo, topLine;

        public TextView dateView;

        public TextView titleView;

        public TextView subtitleView;

        public CardView circleCard;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.line_top);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            lineOne = itemView.findViewById(R.id.view_line_one);
            lineTwo = itemView.findViewById(R.id.view_line_two);
            circleCard = itemView.findViewById(R.id.iv_circle);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }
}
