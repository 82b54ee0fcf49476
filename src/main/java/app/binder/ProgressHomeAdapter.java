/*
 * Binds a ProgressHomeItem to a row in the home progress list showing a split date, hotel title,
 * subtitle, last time and message counters. A pinned icon appears when is_top is "1". Row taps are
 * forwarded to the inherited action listener instead of navigating here. viewMode, fixed at
 * construction, decides whether the planner name appears in the subtitle and whether rows not
 * owned by the user get a grey date panel.
 */
package app.binder;

import android.graphics.Color;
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
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ProgressHomeAdapter extends ActionItemBinder<ProgressHomeItem, ProgressHomeAdapter.ProgressViewHolder> {
    public String viewMode;
    public String extraMode;

    /**
     * The mode strings are compared against "0" during binding. Using this constructor leaves
     * extraMode null.
     */
    public ProgressHomeAdapter(String viewMode) {
        this.viewMode = viewMode;
    }

    public ProgressHomeAdapter(String viewMode, String extraMode) {
        this.viewMode = viewMode;
        this.extraMode = extraMode;
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder holder, @NonNull ProgressHomeItem item) {
        if ("1".equals(item.is_top)) {
            holder.getTopIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getTopIcon().setVisibility(View.GONE);
        }
        // The grey date background is used only when the view mode is "0" and the item's is_owner
        // is "0". Every other combination gets white, which also resets recycled rows.
        if ("0".equals(viewMode) && "0".equals(item.is_owner)) {
            holder.getDateLayout().setBackgroundColor(Color.parseColor("#F4F5F7"));
        } else {
            holder.getDateLayout().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        if ("0".equals(viewMode)) {
            // In mode "0" the subtitle is planner, chance id and customer joined by " - ". Other
            // modes drop the planner.
            holder.getSubtitle().setText(item.planner_name + " - " + item.chance_id + " - " + item.customer_name);
        } else {
            holder.getSubtitle().setText(item.chance_id + " - " + item.customer_name);
        }

        // The first row in the adapter hides its top connector line and every later row shows it.
        if (getPosition(holder) == 0) {
            holder.getTopLine().setVisibility(View.GONE);
        } else {
            holder.getTopLine().setVisibility(View.VISIBLE);
        }
        // A date containing "-" is split on it. The first part becomes the year and the next two
        // are joined with "/". For example, "AAAA-BB-CC" shows "AAAA" and "BB/CC". A null, empty
        // or dash-free date clears both fields.
        if (!TextUtils.isEmpty(item.date) && item.date.contains("-")) {
            String[] split = item.date.split("-");
            holder.getYear().setText(split[0]);
            holder.getMonth().setText(split[1] + "/" + split[2]);
        } else {
            holder.getYear().setText("");
            holder.getMonth().setText("");
        }
        holder.getTitle().setText(item.hotel_name);

        // A positive confirm count shows the bracketed count of items awaiting confirmation. Zero
        // or a negative count hides the view entirely.
        if (item.confirm_num > 0) {
            holder.getSureMsgNum().setVisibility(View.VISIBLE);
            holder.getSureMsgNum().setText("[" + item.confirm_num + "条信息须确认]");
        } else {
            holder.getSureMsgNum().setVisibility(View.GONE);
        }

        if (item.new_num > 0) {
            holder.getNewMsgNum().setVisibility(View.VISIBLE);
            holder.getNewMsgNum().setText(String.valueOf(item.new_num));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when the new-message count is zero or negative.
            holder.getNewMsgNum().setVisibility(View.INVISIBLE);
        }

        holder.getTime().setText(item.last_time);

        // Clicks are debounced and forward the bound item only when an action listener has been
        // set. Otherwise the tap does nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_home_order_progress_list, viewGroup, false);
        return new ProgressViewHolder(view);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView month;
        public TextView year;
        public TextView title;
        public TextView sureMsgNum;
        public TextView subtitle;
        public TextView time;
        public TextView newMsgNum;
        public LinearLayout dateLayout;
        public View topLine;
        public ImageView topIcon;

        public ImageView getTopIcon() {
            return topIcon;
        }

        public View getTopLine() {
            return topLine;
        }

        public LinearLayout getDateLayout() {
            return dateLayout;
        }

        public TextView getMonth() {
            return month;
        }

        public TextView getNewMsgNum() {
            return newMsgNum;
        }

        public TextView getSubtitle() {
            return subtitle;
        }

        public TextView getSureMsgNum() {
            return sureMsgNum;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getYear() {
            return year;
        }

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.line_top);
            month = itemView.findViewById(R.id.tv_month);
            year = itemView.findViewById(R.id.tv_year);
            title = itemView.findViewById(R.id.tv_title);
            sureMsgNum = itemView.findViewById(R.id.tv_sure_msg_num);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            time = itemView.findViewById(R.id.tv_time);
            newMsgNum = itemView.findViewById(R.id.tv_new_msg_num);
            dateLayout = itemView.findViewById(R.id.ll_date);
            topIcon = itemView.findViewById(R.id.iv_list_top);
        }
    }
}
