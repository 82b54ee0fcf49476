/*
 * Shows StatisticsLabelValueItem entries as label and value rows; their look and click target come
 * from the item's fields and from two adapter-wide settings, minSecMode and filterKey. The binder
 * reads both settings at bind time, so they must be set before rows bind. An empty title makes the
 * row a blank placeholder. Otherwise the bind sets the margins, divider, tag badge, value color
 * and text, then decides click handling in two passes: type or page installs a row listener first,
 * then a tips entry with a title may replace it, so the later pass wins. Most branches set both
 * states of a property because a recycled holder would otherwise keep the previous item's state.
 */
package app.statistics.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import library.bean.BannerItem;
import ui.click.DebouncedClickListener;

public class StatisticsLabelValueAdapter2 extends ItemViewBinder<StatisticsLabelValueItem, StatisticsLabelValueAdapter2.LabelValueViewHolder> {
    /**
     * Only "1" shows the two left views; null or any other value hides them.
     */
    public String minSecMode;
    /**
     * This is passed through to StatisticsDataListActivity.startWithChannel when an
     * "invalid_amount" row is tapped, and is null until setFilterKey is called.
     */
    public String filterKey;

    @NonNull
    @Override
    public LabelValueViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_statistics_label_value, parent, false);
        return new LabelValueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelValueViewHolder holder, @NonNull StatisticsLabelValueItem item) {
        // INVISIBLE rather than GONE, so the placeholder still takes up its space. The row click
        // is cleared so a recycled holder does not keep the previous item's action.
        if (TextUtils.isEmpty(item.title)) {
            holder.getMainLayout().setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.getMainLayout().setVisibility(View.VISIBLE);
            if ("1".equals(minSecMode)) {
                holder.getLeftView1().setVisibility(View.VISIBLE);
                holder.getLeftView2().setVisibility(View.VISIBLE);
            } else {
                holder.getLeftView1().setVisibility(View.GONE);
                holder.getLeftView2().setVisibility(View.GONE);
            }
            // getDimension returns pixels as a float, and the cast truncates. leftM is the 20dp
            // size and rightM the 12dp size, despite the names.
            int leftM = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_20);
            int rightM = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_12);
            LinearLayout.LayoutParams labelLP = (LinearLayout.LayoutParams) holder.getMainLayout().getLayoutParams();
            LinearLayout.LayoutParams lineLP = (LinearLayout.LayoutParams) holder.getLineView().getLayoutParams();

            // For a left item, the label and the divider both get leftM on the left. Otherwise the
            // label gets rightM on the left and the divider gets leftM on the right. Both margins
            // are written in each branch so a recycled row loses the other side's values.
            if (item.is_left) {
                labelLP.leftMargin = leftM;
                labelLP.rightMargin = 0;
                lineLP.leftMargin = leftM;
                lineLP.rightMargin = 0;
            } else {
                labelLP.leftMargin = rightM;
                labelLP.rightMargin = 0;
                lineLP.leftMargin = 0;
                lineLP.rightMargin = leftM;
            }
            if (item.has_line) {
                holder.getLineView().setVisibility(View.VISIBLE);
            } else {
                holder.getLineView().setVisibility(View.GONE);
            }
            holder.getLabelView().setText(item.title);
            if (TextUtils.isEmpty(item.tag)) {
                holder.getTipView().setVisibility(View.GONE);
            } else {
                holder.getTipView().setVisibility(View.VISIBLE);
                // Exactly "-1" selects the first badge background; any other value, including
                // null, selects the second.
                if ("-1".equals(item.tag_flag)) {
                    holder.getTipView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_1bbb99_bg_c7_1110);
                } else {
                    holder.getTipView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f75c6a_bg_c7_1110);
                }
                holder.getTipView().setText(item.tag);
            }
            if (!TextUtils.isEmpty(item.color)) {
                holder.getValueView().setTextColor(Color.parseColor(item.color));
            } else {
                holder.getValueView().setTextColor(holder.defaultValueColors);
            }
            // This binder always shows the plain value view and hides the min/sec group.
            holder.getMinSecLayout().setVisibility(View.GONE);
            holder.getValueView().setVisibility(View.VISIBLE);
            holder.getValueView().setText(item.value);
            // With neither page nor type, the more icon is hidden. The row listener is cleared
            // only when no tips title exists, because the tips pass below installs its own
            // listener in that case.
            if (TextUtils.isEmpty(item.page) && TextUtils.isEmpty(item.type)) {
                holder.getMoreIcon().setVisibility(View.GONE);

                StatisticsLabelValueItem.TipsBean tips = item.tips;
                if (tips == null || TextUtils.isEmpty(tips.title)) {
                    holder.itemView.setOnClickListener(null);
                }
            } else {
                holder.getMoreIcon().setVisibility(View.VISIBLE);
                // type takes precedence over page: when both are set, the row starts the data
                // list, and page is used only by the tip icon branch below.
                if (!TextUtils.isEmpty(item.type)) {
                    holder.itemView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Only "invalid_amount" does anything. Any other non-empty type still
                            // shows the more icon and consumes the tap, but launches nothing.
                            // item.title is non-null here because this branch requires a non-empty
                            // title.
                            if ("invalid_amount".equals(item.type)) {
                                // titles containing "本月" (this month) pass 0, others 1
                                StatisticsDataListActivity.startWithChannel(holder.itemView.getContext(), "6", item.title.contains("本月") ? 0 : 1,filterKey);
                            }
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // The page value is wrapped in a banner of type "app" so that
                            // BannerManager can open it.
                            BannerItem bannerItem = new BannerItem();
                            bannerItem.type = "app";
                            bannerItem.value = item.page;
                            BannerManager.openBanner(bannerItem, holder.itemView.getContext());
                        }
                    });
                }
            }
            // This runs after the page/type pass and can override its row listener. For example,
            // an item with type "invalid_amount", an empty page and a tips title ends up opening
            // the dialog, not the data list.
            StatisticsLabelValueItem.TipsBean tips = item.tips;
            if (tips != null && !TextUtils.isEmpty(tips.title)) {
                holder.getTipIcon().setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.page)) {
                    holder.getTipIcon().setOnClickListener(null);
                    // setOnClickListener marks a view clickable even when given null, so clickable
                    // is cleared afterward; a clickable icon would otherwise consume taps meant
                    // for the row.
                    holder.getTipIcon().setClickable(false);
                    holder.itemView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // The row's context must be an Activity, or this cast throws
                            // ClassCastException.
                            DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).show();
                        }
                    });
                } else {
                    // When a page exists, the row opens the page and only the icon opens the tips
                    // dialog, so the two actions stay separate.
                    holder.getTipIcon().setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).show();
                        }
                    });
                }
            } else {
                holder.getTipIcon().setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.page) && TextUtils.isEmpty(item.type)) {
                    // This repeats the earlier clear under the same condition, keeping the row
                    // inert when there are no tips, page or type.
                    holder.itemView.setOnClickListener(null);
                }
            }
        }
    }

    public void setMinSecMode(String minSecMode) {
        this.minSecMode = minSecMode;
    }

    public static class LabelValueViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView labelView, valueView, tipView;
        public View lineView;

        public LinearLayout minSecLayout;
        public TextView minValueView, minUnitView, secValueView, secUnitView;

        public ImageView moreIcon, tipIcon;

        public View leftView1, leftView2;

        /**
         * The value view's inflated colors, restored when an item has no color of its own.
         */
        private final ColorStateList defaultValueColors;

        public LabelValueViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_main);
            labelView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_lable);
            valueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_value);
            // Read right after valueView is found, before any bind can recolor it.
            defaultValueColors = valueView.getTextColors();
            tipView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_tip);
            lineView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line);
            minSecLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_min_sec);
            minValueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_value_min);
            minUnitView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_unit_min);
            secValueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_value_sec);
            secUnitView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_unit_sec);
            moreIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_more);
            tipIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tip);
            leftView1 = itemView.findViewById(com.peltebex.halozhuge.R.id.view_left_1);
            leftView2 = itemView.findViewById(com.peltebex.halozhuge.R.id.view_left_2);
        }

        public ImageView getMoreIcon() {
            return moreIcon;
        }

        public ImageView getTipIcon() {
            return tipIcon;
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public LinearLayout getMinSecLayout() {
            return minSecLayout;
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getTipView() {
            return tipView;
        }

        public TextView getValueView() {
            return valueView;
        }

        public View getLeftView1() {
            return leftView1;
        }

        public View getLeftView2() {
            return leftView2;
        }

        public View getLineView() {
            return lineView;
        }
    }

    /**
     * Returns this so the call can be chained when the binder is registered.
     */
    public StatisticsLabelValueAdapter2 setFilterKey(String key) {
        this.filterKey = key;
        return this;
    }
}
