/*
 * Binds StatisticsLabelValueItem entries to label/value cells in a multitype list, styling each
 * one as a left-column or right-column cell. Two settings shared by all rows come from outside:
 * displayMode toggles two left-edge lines, and dataId is forwarded when an "invalid_amount" cell
 * is tapped. Each bind resets visibility, margins, colours and click handlers because holders are
 * recycled. The tap action is chosen in two steps, first from page and type and then from tips,
 * and the second step can replace what the first one set.
 */
package app.statistics.adapter;

import android.app.Activity;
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

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.StatisticsDataListActivity;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.bean.BannerItem;

public class LabelValueAdapter extends ItemViewBinder<StatisticsLabelValueItem, LabelValueAdapter.LabelValueViewHolder> {

    /**
     * Compared with "1" on every bind; any other value, including null, hides both left lines, and
     * a change only reaches rows bound afterwards.
     */
    public String displayMode;

    /**
     * Read when an "invalid_amount" cell is tapped and passed to
     * StatisticsDataListActivity.startWithChannel; it stays null until setDataId is called.
     */
    public String dataId;


    @Override
    public void onBindViewHolder(@NonNull LabelValueViewHolder holder, @NonNull StatisticsLabelValueItem item) {
        // A null or empty title makes a placeholder cell: INVISIBLE keeps its size, the handler is
        // cleared, and the early return skips all other setup, so hidden child views keep whatever
        // a previous item left in them.
        if (TextUtils.isEmpty(item.title)) {
            holder.mainLayout.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.mainLayout.setVisibility(View.VISIBLE);
        if ("1".equals(displayMode)) {
            holder.leftLine1.setVisibility(View.VISIBLE);
            holder.leftLine2.setVisibility(View.VISIBLE);
        } else {
            holder.leftLine1.setVisibility(View.GONE);
            holder.leftLine2.setVisibility(View.GONE);
        }
        // getDimension returns pixels as a float; the values are truncated to int where they are
        // used as margins below.
        float dp20 = holder.itemView.getContext().getResources().getDimension(R.dimen.dp_20);
        float dp12 = holder.itemView.getContext().getResources().getDimension(R.dimen.dp_12);
        // Both casts require mainLayout and line to sit inside a LinearLayout in the inflated
        // layout; the params are changed in place.
        LinearLayout.LayoutParams mainLayoutParams = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
        // All four margins are assigned in both branches, so a recycled holder never keeps the
        // other column's margins: a left cell has no outer margin and indents its line by dp_20,
        // and a right cell is pushed in by dp_12 with an unindented line.
        if (item.is_left) {
            //左边一束
            mainLayoutParams.leftMargin = 0;
            mainLayoutParams.rightMargin = 0;
            lineLayoutParams.leftMargin = (int) dp20;
            lineLayoutParams.rightMargin = 0;
            holder.value.setTextColor(Color.parseColor("#CE9F69"));
        } else {
            // 右边一束
            mainLayoutParams.leftMargin = (int) dp12;
            mainLayoutParams.rightMargin = 0;
            lineLayoutParams.leftMargin = 0;
            lineLayoutParams.rightMargin = 0;
            holder.value.setTextColor(Color.parseColor("#373C42"));
        }
        if (item.has_line) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        holder.label.setText(item.title);
        if (TextUtils.isEmpty(item.tag)) {
            holder.tip.setVisibility(View.GONE);
        } else {
            holder.tip.setVisibility(View.VISIBLE);
            if ("-1".equals(item.tag_flag)) {
                holder.tip.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_1bbb99_bg_c7_1110);
            } else {
                holder.tip.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f75c6a_bg_c7_1110);
            }
            holder.tip.setText(item.tag);
        }
        // This binder always shows the single value text and hides the minute/second layout on
        // every bind.
        holder.minSecLayout.setVisibility(View.GONE);
        holder.value.setVisibility(View.VISIBLE);
        holder.value.setText(item.value);
        // First step of the tap logic: with neither page nor type, no arrow is shown, and the
        // handler is cleared only when there are no tips, since the tips step below then sets its
        // own handler.
        if (TextUtils.isEmpty(item.page) && TextUtils.isEmpty(item.type)) {
            holder.moreIcon.setVisibility(View.GONE);
            if (item.tips == null || TextUtils.isEmpty(item.tips.title)) {
                holder.itemView.setOnClickListener(null);
            }
        } else {
            holder.moreIcon.setVisibility(View.VISIBLE);
            // type wins over page when both are set; only type "invalid_amount" acts on a tap, and
            // any other non-empty type shows the arrow but ignores taps.
            if (!TextUtils.isEmpty(item.type)) {
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if ("invalid_amount".equals(item.type)) {
                            // Passes channel "6" and dataId, plus 0 when the title contains "本月"
                            // and 1 otherwise; a title without that text gives 1.
                            StatisticsDataListActivity.startWithChannel(holder.itemView.getContext(), "6", !item.title.contains("本月") ? 1 : 0, dataId);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // page becomes the value of a banner of type "app", and
                        // BannerManager.openBanner performs the navigation.
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.type = "app";
                        bannerItem.value = item.page;
                        BannerManager.openBanner(bannerItem, holder.itemView.getContext());
                    }
                });
            }
        }
        // Second step, run after the page/type handlers: when tips exist and page is empty, it
        // replaces any row handler set above, including the "invalid_amount" one.
        if (item.tips != null && !TextUtils.isEmpty(item.tips.title)) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.page)) {
                // With no page, the icon is made non-clickable so a tap on it falls through to the
                // row, whose whole area then opens the tips dialog; the cast requires an Activity
                // context.
                holder.tipIcon.setOnClickListener(null);
                holder.tipIcon.setClickable(false);
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).showDialog();
                    }
                });
            } else {
                // With a page, the row keeps its navigation handler and only the icon opens the
                // dialog; setOnClickListener makes the icon clickable again after an earlier bind
                // disabled it.
                holder.tipIcon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).showDialog();
                    }
                });
            }
        } else {
            holder.tipIcon.setVisibility(View.GONE);
            // Repeats the clearing from the first step, so a row with no page, type or tips never
            // keeps a recycled handler.
            if (TextUtils.isEmpty(item.page) && TextUtils.isEmpty(item.type)) {
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @NonNull
    @Override
    public LabelValueViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_sample_photo_video_label_value, parent, false);
        return new LabelValueViewHolder(view);
    }

    /**
     * Unlike setDataId, this returns nothing and cannot be chained.
     */
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public LabelValueAdapter setDataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public static class LabelValueViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView label;
        public TextView value;
        public TextView tip;
        public View line;
        public LinearLayout minSecLayout;
        public TextView valueMin;
        public TextView unitMin;
        public TextView valueSec;
        public TextView unitSec;
        public ImageView moreIcon, tipIcon;


        public View leftLine1, leftLine2;


        public LabelValueViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_main);
            label = view.findViewById(com.peltebex.halozhuge.R.id.tv_lable);
            value = view.findViewById(com.peltebex.halozhuge.R.id.tv_value);
            tip = view.findViewById(com.peltebex.halozhuge.R.id.tv_tip);
            line = view.findViewById(com.peltebex.halozhuge.R.id.view_line);
            minSecLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_min_sec);
            valueMin = view.findViewById(com.peltebex.halozhuge.R.id.tv_value_min);
            unitMin = view.findViewById(com.peltebex.halozhuge.R.id.tv_unit_min);
            valueSec = view.findViewById(com.peltebex.halozhuge.R.id.tv_value_sec);
            unitSec = view.findViewById(com.peltebex.halozhuge.R.id.tv_unit_sec);
            moreIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_more);
            tipIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_tip);

            leftLine1 = view.findViewById(com.peltebex.halozhuge.R.id.view_left_1);
            leftLine2 = view.findViewById(com.peltebex.halozhuge.R.id.view_left_2);
        }
    }
}
