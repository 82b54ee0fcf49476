/*
 * Binds one step of a vertical progress timeline: connector lines, a status circle, a title, a
 * subtitle and a status chip. Each row takes one of three looks. Status "1" is done: a grey
 * circle, a struck-through grey title and no chip. Otherwise, is_current "1" marks the active step
 * with a blue circle and a "Completed" chip, and anything else is a step not yet started, with a
 * grey circle and an outlined chip. Only a tap on the active step's chip reaches the action
 * listener.
 */
package app.customer.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.ProgressTimeLineItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ProgressTimeLineAdapter extends ActionItemBinder<ProgressTimeLineItem, ProgressTimeLineAdapter.ProgressViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param bean       Item的数据JavaBean
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder viewHolder, @NonNull final ProgressTimeLineItem bean) {
        viewHolder.subtitle.setText(bean.subtitle);
        // On the first row, lineOne is kept INVISIBLE rather than GONE so it still takes its
        // space, and lineTop is shown; later rows show lineOne and remove lineTop.
        if (getPosition(viewHolder) == 0) {
            viewHolder.lineTop.setVisibility(View.VISIBLE);
            viewHolder.lineOne.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineOne.setVisibility(View.VISIBLE);
            viewHolder.lineTop.setVisibility(View.GONE);
        }
        // is_last comes from the bean rather than from the position, so the caller must set it on
        // the final step; on that row the lower connector is hidden but keeps its space.
        if (bean.is_last) {
            viewHolder.lineTwo.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineTwo.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(bean.title);
        // Status "1" is checked first, so a finished step keeps the done look even when is_current
        // is also "1".
        if ("1".equals(bean.status)) {
            viewHolder.circle.setBackgroundResource(R.drawable.bg_circle_c7ccd4);
            // Only the strike-through flag is toggled. Clearing it in the other branches is what
            // removes a strike-through left on a recycled row.
            viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.B0B6BE));
            viewHolder.status.setVisibility(View.GONE);
        } else {
            if ("1".equals(bean.is_current)) {
                viewHolder.circle.setBackgroundResource(R.drawable.bg_circle_0c8eff);
                viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a373C42));
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText(R.string.Completed);
                viewHolder.status.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), com.peltebex.app.R.color.white));
                viewHolder.status.setBackgroundResource(R.drawable.btn_0c8eff_bg_c14);
            } else {
                viewHolder.circle.setBackgroundResource(R.drawable.bg_circle_c7ccd4);
                viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.B0B6BE));
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText(R.string.Not_started);
                viewHolder.status.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a939CA8));
                viewHolder.status.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c14_stroke_1);
            }
        }
        // The listener is set on every bind and captures this bean, so a recycled chip reports the
        // step it now shows.
        viewHolder.status.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The check is repeated at tap time: chips of steps not yet started are visible
                // but do nothing, and the done look hides the chip so it cannot be tapped.
                if ("1".equals(bean.is_current)) {
                    if (actionListener != null) {
                        actionListener.onAction(bean);
                    }
                }

            }
        });
    }

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_progress_time_line, parent, false);
        return new ProgressViewHolder(itemView);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public TextView title, subtitle;
        public TextView status;
        public View lineTop, lineOne, lineTwo;
        public ImageView circle;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.line_top);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            status = itemView.findViewById(R.id.tv_status);
            lineOne = itemView.findViewById(R.id.view_line_one);
            lineTwo = itemView.findViewById(R.id.view_line_two);
            circle = itemView.findViewById(R.id.iv_circle);

        }
    }
}
