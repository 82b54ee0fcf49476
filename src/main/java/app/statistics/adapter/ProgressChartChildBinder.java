/*
 * Binds one row of a chart's nested list. It shows a title, a progress bar recolored with the
 * item's two gradient colors, three label/value pairs and a notice that appears when the percent
 * reaches 100. The percent string is parsed twice, once for the bar and once for the notice, and
 * both times every % is removed and the value is truncated toward zero. The row's position in its
 * adapter decides whether the divider is shown.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.ProgressChartChildItem;
import me.drakeet.multitype.ItemViewBinder;

import java.math.BigDecimal;

/**
 * 数据统计图表的子项（多个）
 */
public class ProgressChartChildBinder extends ItemViewBinder<ProgressChartChildItem, ProgressChartChildBinder.ProgressChartChildHolder> {

    @NonNull
    @Override
    public ProgressChartChildHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_progress_chart_child, parent, false);
        return new ProgressChartChildHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressChartChildHolder holder, @NonNull ProgressChartChildItem item) {
        // getPosition comes from the ItemViewBinder base class. The first row hides its divider,
        // so the list does not start with a line.
        int position = getPosition(holder);
        if (position == 0) {
            ProgressChartChildHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            ProgressChartChildHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }

        ProgressChartChildHolder.getTitle(holder).setText(item.title);

        // The progress drawable must be a LayerDrawable whose layer 1 is a ScaleDrawable around a
        // GradientDrawable, or these casts throw ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) ProgressChartChildHolder.getProgressBar(holder).getProgressDrawable();
        // mutate() keeps the color change on this bar alone, not on every row sharing the drawable
        // resource.
        layerDrawable.mutate();

        ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.getDrawable(1);
        Drawable drawable = scaleDrawable.getDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        int[] color2 = new int[2];
        // item.color needs at least two entries, each a string Color.parseColor accepts, such as
        // "#RRGGBB". An unknown string throws IllegalArgumentException, and a shorter list throws
        // IndexOutOfBoundsException.
        color2[0] = Color.parseColor(item.color.get(0));
        color2[1] = Color.parseColor(item.color.get(1));
        gradientDrawable.setColors(color2);
        ProgressChartChildHolder.getProgressBar(holder).setProgressDrawable(layerDrawable);
        // The total value text takes the gradient's end color, which ties it to the bar.
        ProgressChartChildHolder.getTotalValue(holder).setTextColor(Color.parseColor(item.color.get(1)));

        // Labels and values are shown as plain text from the item; only percent is also parsed.
        ProgressChartChildHolder.getTotalLabel(holder).setText(item.total_title);
        ProgressChartChildHolder.getNumLabel(holder).setText(item.num_title);
        ProgressChartChildHolder.getPercentLabel(holder).setText(item.percent_title);

        ProgressChartChildHolder.getTotalValue(holder).setText(item.total);
        ProgressChartChildHolder.getNumValue(holder).setText(item.num);
        ProgressChartChildHolder.getPercentValue(holder).setText(item.percent);

        // 百分比去掉 % 后舍去小数部分
        ProgressChartChildHolder.getProgressBar(holder).setProgress((new BigDecimal(item.percent.replaceAll("%", ""))).setScale(0, BigDecimal.ROUND_DOWN).intValue());

        // As with the bar, "87.9%" becomes 87 and "-3.5%" becomes -3, because ROUND_DOWN truncates
        // toward zero. So "99.99%" hides the notice, while "100.0%" or more shows it. Anything
        // that is not numeric once the % is removed throws NumberFormatException.
        if ((new BigDecimal(item.percent.replaceAll("%", ""))).setScale(0, BigDecimal.ROUND_DOWN).intValue() >= 100) {
            ProgressChartChildHolder.getNotice(holder).setVisibility(View.VISIBLE);
        } else {
            ProgressChartChildHolder.getNotice(holder).setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row views, found once when the holder is created.
     */
    public static class ProgressChartChildHolder extends RecyclerView.ViewHolder {

        public View divider;
        public TextView title;

        public ProgressBar progressBar;

        public TextView totalLabel;
        public TextView totalValue;
        public TextView numLabel;
        public TextView numValue;
        public TextView percentLabel;
        public TextView percentValue;
        public TextView notice;


        /**
         * The three value views get a font loaded from the app's assets here, once per holder, not
         * on every bind.
         */
        public ProgressChartChildHolder(@NonNull View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.line);
            title = itemView.findViewById(R.id.tv_title);
            progressBar = itemView.findViewById(androidx.media3.cast.R.id.progressBar);
            totalLabel = itemView.findViewById(R.id.tv_lable_1);
            totalValue = itemView.findViewById(R.id.tv_value_1);
            numLabel = itemView.findViewById(R.id.tv_lable_2);
            numValue = itemView.findViewById(R.id.tv_value_2);
            percentLabel = itemView.findViewById(R.id.tv_lable_3);
            percentValue = itemView.findViewById(R.id.tv_value_3);
            notice = itemView.findViewById(R.id.tv_notice);

            totalValue.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeueBold.ttf"));
            numValue.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeueBold.ttf"));
            percentValue.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "HelveticaNeueBold.ttf"));
        }

        public static View getDivider(ProgressChartChildHolder holder) {
            return holder.divider;
        }

        public static ProgressBar getProgressBar(ProgressChartChildHolder holder) {
            return holder.progressBar;
        }

        public static TextView getTotalLabel(ProgressChartChildHolder holder) {
            return holder.totalLabel;
        }

        public static TextView getNumLabel(ProgressChartChildHolder holder) {
            return holder.numLabel;
        }

        public static TextView getPercentLabel(ProgressChartChildHolder holder) {
            return holder.percentLabel;
        }

        public static TextView getTitle(ProgressChartChildHolder holder) {
            return holder.title;
        }

        public static TextView getTotalValue(ProgressChartChildHolder holder) {
            return holder.totalValue;
        }

        public static TextView getNumValue(ProgressChartChildHolder holder) {
            return holder.numValue;
        }

        public static TextView getPercentValue(ProgressChartChildHolder holder) {
            return holder.percentValue;
        }

        public static TextView getNotice(ProgressChartChildHolder holder) {
            return holder.notice;
        }
    }
}
