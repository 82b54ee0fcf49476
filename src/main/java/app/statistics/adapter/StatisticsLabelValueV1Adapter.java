/*
 * Shows StatisticsLabelValueItem entries as label and value rows from the v1 layout. Its layout
 * logic matches the other label-value binder, but the item's color is applied to both the label
 * and the value, and a click goes only by page and tips, never by type. The holder saves the
 * default colors of both text views at creation so that binding can restore them for items without
 * a color. minSecMode is read on each bind and must be set through setMinSecMode before rows bind.
 * The tips pass runs after the page pass and may replace the row's listener.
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
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

import me.drakeet.multitype.ItemViewBinder;
import library.bean.BannerItem;
import ui.click.DebouncedClickListener;

public class StatisticsLabelValueV1Adapter extends ItemViewBinder<StatisticsLabelValueItem, StatisticsLabelValueV1Adapter.LabelValueV1ViewHolder> {
    /**
     * "1" shows the two left views. Null, or any other value, hides them on the next bind.
     */
    public String minSecMode;

    @NonNull
    @Override
    public LabelValueV1ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_statistics_label_value_v1, parent, false);
        return new LabelValueV1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelValueV1ViewHolder holder, @NonNull StatisticsLabelValueItem item) {
        // An empty title leaves an invisible placeholder that keeps its space, with row clicks
        // disabled.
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
            // These are pixel values truncated to int: leftM comes from the 20dp dimension and
            // rightM from the 12dp one.
            int leftM = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_20);
            int rightM = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_12);
            LinearLayout.LayoutParams labelLP = (LinearLayout.LayoutParams) holder.getMainLayout().getLayoutParams();
            LinearLayout.LayoutParams lineLP = (LinearLayout.LayoutParams) holder.getLineView().getLayoutParams();

            // Each branch writes both margins of the label params and of the divider params, so no
            // value left over from a recycled row survives.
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
                // Only the exact string "-1" picks the first badge drawable; anything else picks
                // the second.
                if ("-1".equals(item.tag_flag)) {
                    holder.getTipView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_1bbb99_bg_c7_1110);
                } else {
                    holder.getTipView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f75c6a_bg_c7_1110);
                }
                holder.getTipView().setText(item.tag);
            }
            // One parsed color goes to both text views. An unparseable string makes
            // Color.parseColor throw IllegalArgumentException, while null or "" restores the two
            // saved defaults.
            if (!TextUtils.isEmpty(item.color)) {
                holder.getLabelView().setTextColor(Color.parseColor(item.color));
                holder.getValueView().setTextColor(Color.parseColor(item.color));
            } else {
                holder.getLabelView().setTextColor(holder.defaultLabelColors);
                holder.getValueView().setTextColor(holder.defaultValueColors);
            }
            // The min/sec group is always hidden, and the single value view is always shown.
            holder.getMinSecLayout().setVisibility(View.GONE);
            holder.getValueView().setVisibility(View.VISIBLE);
            holder.getValueView().setText(item.value);
            // Only page decides the more icon and the row action here. The row listener is cleared
            // only when there is also no tips title, since the tips pass would set one.
            if (TextUtils.isEmpty(item.page)) {
                holder.getMoreIcon().setVisibility(View.GONE);

                StatisticsLabelValueItem.TipsBean tips = item.tips;
                if (tips == null || TextUtils.isEmpty(tips.title)) {
                    holder.itemView.setOnClickListener(null);
                }
            } else {
                holder.getMoreIcon().setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The page string travels as the value of a banner of type "app" to
                        // BannerManager.
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.type = "app";
                        bannerItem.value = item.page;
                        BannerManager.openBanner(bannerItem, holder.itemView.getContext());
                    }
                });
            }
            // This runs after the page pass. If there is a tips title and no page, it replaces any
            // row listener with the tips dialog.
            StatisticsLabelValueItem.TipsBean tips = item.tips;
            if (tips != null && !TextUtils.isEmpty(tips.title)) {
                holder.getTipIcon().setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.page)) {
                    holder.getTipIcon().setOnClickListener(null);
                    // The clickable flag is cleared after detaching the listener, because
                    // setOnClickListener(null) still leaves the view clickable, which would keep
                    // taps from reaching the row.
                    holder.getTipIcon().setClickable(false);
                    holder.itemView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // The cast requires the row's context to be an Activity; any other
                            // context throws ClassCastException.
                            DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).show();
                        }
                    });
                } else {
                    // With a page present, the row opens the page and only the icon opens the tips
                    // dialog.
                    holder.getTipIcon().setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            DetailDialogFactory.createWeightingDescDialog((Activity) holder.itemView.getContext(), item.tips).show();
                        }
                    });
                }
            } else {
                holder.getTipIcon().setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.page)) {
                    // No tips title and no page leaves the row without a click action.
                    holder.itemView.setOnClickListener(null);
                }
            }
        }
    }

    public void setMinSecMode(String minSecMode) {
        this.minSecMode = minSecMode;
    }

    public static class LabelValueV1ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView labelView, valueView, tipView;
        public View lineView;

        public LinearLayout minSecLayout;
        public TextView minValueView, minUnitView, secValueView, secUnitView;

        public ImageView moreIcon, tipIcon;

        public View leftView1, leftView2;

        /**
         * Both text views' XML colors, restored together when an item has no color.
         */
        private final ColorStateList defaultLabelColors, defaultValueColors;

        public LabelValueV1ViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_main);
            labelView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_lable);
            valueView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_value);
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
            // These are read after every lookup and before any bind, so they hold the layout's
            // original colors.
            defaultLabelColors = labelView.getTextColors();
            defaultValueColors = valueView.getTextColors();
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
}
