/*
 * Renders each BeeManageItem as a choice in one of two modes. A row with an empty start_time is a
 * desk, showing its title and user with a busy, current or free status. A row with a start_time is
 * a time slot, shown as in reception or ended, with the nested littlebee's code and name appended
 * when present. is_selected overrides all of that with the blue selected look. A debounced tap
 * rejects busy desks and open slots with a toast; otherwise it paints the row as selected and
 * passes the item to the listener set through setListener.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;
import library.util.Callback;
import app.toast.ToastUtil;

public class BeeManageChangeDeskBinder extends ItemViewBinder<BeeManageItem, BeeManageChangeDeskBinder.ChangeDeskViewHolder> {
    public Callback<BeeManageItem> listener;
    public int itemMargin;
    public int gapMargin;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ChangeDeskViewHolder holder, @NonNull BeeManageItem item) {
        // The cast requires ll_bg's parent to be a LinearLayout. Only desk rows at even adapter
        // positions get itemMargin on the right. For example, desk rows at positions 0 and 2 get
        // it, a desk row at position 1 gets 0, and any row with a start_time gets 0.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bgLayout.getLayoutParams();
        if (holder.getAbsoluteAdapterPosition() % 2 == 0 && TextUtils.isEmpty(item.start_time)) {
            params.rightMargin = itemMargin;
        } else {
            // This reset is needed because recycled holders keep their earlier margins.
            params.rightMargin = 0;
        }
        params.leftMargin = 0;

        // A non-empty start_time marks the row as a time slot, and that choice also drives the
        // margin above and the status logic below.
        if (!TextUtils.isEmpty(item.start_time)) {
            holder.titleText.setText("开始时间:" + item.start_time);
        } else {
            holder.titleText.setText(item.title + "-" + item.user_name);
        }

        // Selected styling takes precedence over the busy, current and reception states.
        if (item.is_selected) {
            holder.bgLayout.setBackgroundResource(R.drawable.btn_0c8eff_bg_edf7ff_w1dp_c10);
            holder.titleText.setTextColor(Color.parseColor("#0C8EFF"));
            holder.statusText.setTextColor(Color.parseColor("#0C8EFF"));
            // A selected slot shows its end time only when both times are present. A selected slot
            // without an end_time, like a selected desk, reads as free.
            if (!TextUtils.isEmpty(item.start_time) && !TextUtils.isEmpty(item.end_time)) {
                holder.statusText.setText("结束时间:" + item.end_time);
                // The extra line appears only when littlebee has a non-empty name; its code can
                // still print as "null".
                if (item.littlebee != null && !TextUtils.isEmpty(item.littlebee.name)) {
                    holder.statusText.setText("结束时间:" + item.end_time + "\n" + item.littlebee.code + "-" + item.littlebee.name);
                }
            } else {
                holder.statusText.setText("空闲");
            }
        } else {
            if (TextUtils.isEmpty(item.start_time)) {
                // is_current is checked first for the label, so a desk that is both busy and
                // current reads as the current position. Both cases share the grey look.
                if ("1".equals(item.is_busy) || "1".equals(item.is_current)) {
                    holder.bgLayout.setBackgroundResource(R.drawable.btn_d0d5dd_bg_ebedf0_w1dp_c10);
                    holder.titleText.setTextColor(Color.parseColor("#939CA8"));
                    holder.statusText.setTextColor(Color.parseColor("#939CA8"));
                    if ("1".equals(item.is_current)) {
                        holder.statusText.setText("当前位置");
                    } else {
                        holder.statusText.setText("在忙");
                    }
                } else {
                    holder.bgLayout.setBackgroundResource(R.drawable.btn_d0d5dd_bg_ffffff_w1dp_c10);
                    holder.statusText.setText("空闲");
                    holder.titleText.setTextColor(Color.parseColor("#373C42"));
                    holder.statusText.setTextColor(Color.parseColor("#373C42"));
                }
            } else {
                // An empty end_time or the all-zero datetime string both count as an open
                // reception. The tap handler below uses the same test, so the two must stay in
                // step.
                if (TextUtils.isEmpty(item.end_time) || TextUtils.equals("0000-00-00 00:00:00", item.end_time)) {
                    holder.statusText.setText("接待中");
                    if (item.littlebee != null && !TextUtils.isEmpty(item.littlebee.name)) {
                        holder.statusText.setText("接待中\n" + item.littlebee.code + "-" + item.littlebee.name);
                    }
                    holder.bgLayout.setBackgroundResource(R.drawable.btn_d0d5dd_bg_ebedf0_w1dp_c10);
                    holder.titleText.setTextColor(Color.parseColor("#939CA8"));
                    holder.statusText.setTextColor(Color.parseColor("#939CA8"));
                } else {
                    // An ended slot gets the white background of an idle desk and shows its end
                    // time.
                    holder.bgLayout.setBackgroundResource(R.drawable.btn_d0d5dd_bg_ffffff_w1dp_c10);
                    holder.statusText.setText("结束时间:" + item.end_time);
                    if (item.littlebee != null && !TextUtils.isEmpty(item.littlebee.name)) {
                        holder.statusText.setText("结束时间:" + item.end_time + "\n" + item.littlebee.code + "-" + item.littlebee.name);
                    }
                    holder.titleText.setTextColor(Color.parseColor("#373C42"));
                    holder.statusText.setTextColor(Color.parseColor("#373C42"));
                }
            }
        }

        // A new listener capturing the current item is set on each bind. is_busy is rejected
        // before the slot state is checked, and a rejected tap changes neither the styling nor the
        // listener.
        holder.bgLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(item.is_busy)) {
                    // The toast reuses the title already on screen, which for a slot row is the
                    // start-time line.
                    ToastUtil.showToastWithoutContext("当前" + holder.titleText.getText().toString() + "在忙状态,不可选择");
                } else {
                    if (!TextUtils.isEmpty(item.start_time) && (TextUtils.isEmpty(item.end_time) || TextUtils.equals("0000-00-00 00:00:00", item.end_time))) {
                        ToastUtil.showToastWithoutContext("当前接待中,不可选择");
                    } else {
                        // Paints the selected look directly on the views without changing
                        // is_selected, so the next rebind redraws from the item's flags alone.
                        holder.bgLayout.setBackgroundResource(R.drawable.btn_0c8eff_bg_edf7ff_w1dp_c10);
                        holder.titleText.setTextColor(Color.parseColor("#0C8EFF"));
                        holder.statusText.setTextColor(Color.parseColor("#0C8EFF"));
                        if (null != listener) {
                            listener.onResult(item);
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ChangeDeskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        // Both margins are truncated to whole pixels and rewritten with the same values for each
        // new holder; binding relies on itemMargin being set by then.
        View itemView = inflater.inflate(R.layout.item_bee_manage_change_desk, root, false);
        //间距
        itemMargin = (int) itemView.getResources().getDimension(R.dimen.dp_15);
        gapMargin = (int) itemView.getResources().getDimension(R.dimen.dp_12);
        return new ChangeDeskViewHolder(itemView);
    }

    /**
     * Returns this so the binder can be created and wired in one chained expression.
     */
    public BeeManageChangeDeskBinder setListener(Callback<BeeManageItem> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * statusText can span two lines when littlebee details are appended.
     */
    public static class ChangeDeskViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bgLayout;
        public TextView statusText;//空闲
        public TextView titleText;//名称

        public ChangeDeskViewHolder(@NonNull View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.ll_bg);
            titleText = itemView.findViewById(R.id.tv_title);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
