/*
 * Binds one selectable option of a proposal choice as a framed cell. The mode field picks the
 * look: mode 1 shows title and price text, and any other value shows the name with a divider on
 * one side chosen by position. An option with a title and isCanChoice set gets a click handler
 * that either toggles it (type "multi") or marks it selected, then redraws the frame and reports
 * through the multi-select or single-select listener. The setters return the adapter for chaining,
 * and the listeners are read only when an option is tapped.
 */
package app.binder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 策划案选择
 */
public class ProposalChoiceAdapter extends ItemViewBinder<ProposalChoiceItem, ProposalChoiceAdapter.ProposalChoiceViewHolder> {

    /**
     * Called after a "multi" option toggles, with its adapter position and the option, whose
     * is_selected already holds the new state.
     */
    public MultiSelectListener multiSelectListener;

    public ProposalChoiceAdapter setMultiSelectListener(MultiSelectListener listener) {
        multiSelectListener = listener;
        return this;
    }

    public interface MultiSelectListener {
        void onItemSelected(int position, ProposalChoiceItem item);
    }

    /**
     * Called when a non-"multi" option is tapped. This adapter only marks the tapped option
     * selected; clearing the other options is left to the listener.
     */
    public SingleSelectListener singleSelectListener;

    public ProposalChoiceAdapter setSingleSelectListener(SingleSelectListener listener) {
        singleSelectListener = listener;
        return this;
    }

    public interface SingleSelectListener {
        void onItemSelected(int position, ProposalChoiceItem item);
    }

    /**
     * Read on each bind, so a change affects only rows bound afterwards.
     */
    public int mode;//0 正常显示 1只显示标题，价格

    public ProposalChoiceAdapter setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProposalChoiceViewHolder holder, @NonNull final ProposalChoiceItem item) {
        if (1 == mode) {//0 正常显示 1只显示标题，价格
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
        } else {//是否显示分割线
            holder.nameView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.GONE);
            // Dividers alternate by adapter position: positions 0 and 2 hide the left line and
            // show the right one, while positions 1 and 3 show the left line and hide the right
            // one.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.GONE);
            }
        }

        // An empty or null title hides the whole cell.
        if (!TextUtils.isEmpty(item.title)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.title);
            holder.titleView.setText(item.title);
            holder.priceView.setText(item.subtitle);

            // The frame is drawn from is_selected on every bind, so a selection changed elsewhere
            // shows correctly after the data is refreshed.
            if (item.isCanChoice) {
                if (item.is_selected) {
                    holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                } else {
                    holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
                }
                holder.nameView.setTextColor(Color.parseColor("#373C42"));

                //选项点击
                holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if ("multi".equals(item.type)) {
                            // The model is changed and the frame redrawn right here, without
                            // asking the adapter to rebind the row.
                            item.is_selected = !item.is_selected;
                            if (item.is_selected) {
                                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                            } else {
                                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
                            }
                            if (multiSelectListener != null) {
                                // getAdapterPosition is read at tap time, so it reflects any moves
                                // since the bind.
                                multiSelectListener.onItemSelected(holder.getAdapterPosition(), item);
                            }
                        } else {
                            // Tapping an option that is already selected sets it again and still
                            // notifies the listener.
                            item.is_selected = true;
                            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                            if (singleSelectListener != null) {
                                singleSelectListener.onItemSelected(holder.getAdapterPosition(), item);
                            }
                        }
                    }
                });
            } else {
                // Disabled items get the grey frame and text, and any click listener left from a
                // previous bind is cleared.
                holder.contentLayout.setOnClickListener(null);
                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_e8ecf2_w1dp_c6);
                holder.nameView.setTextColor(Color.parseColor("#C7CCD4"));
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public ProposalChoiceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_choice, parent, false);
        return new ProposalChoiceViewHolder(root);
    }

    /**
     * 用ViewHolder显示
     */
    public static class ProposalChoiceViewHolder extends RecyclerView.ViewHolder {
        public View leftView;// 左分割线
        public LinearLayout contentLayout;
        public TextView nameView;
        public View rightView;// 右分割线

        public TextView titleView;
        public TextView priceView;

        public ProposalChoiceViewHolder(@NonNull View root) {
            super(root);

            leftView = root.findViewById(R.id.view_left);

            contentLayout = root.findViewById(R.id.ll_content);
            nameView = root.findViewById(R.id.tv_name);

            rightView = root.findViewById(R.id.view_right);

            titleView = root.findViewById(R.id.tv_title);
            priceView = root.findViewById(R.id.tv_price);
        }


    }
}
