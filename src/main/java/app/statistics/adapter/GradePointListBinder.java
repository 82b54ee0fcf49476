/*
 * Binds one grade point record row: a title joining chance_id and hotel_name with a hyphen, the
 * time, a description and a signed point value. Negative points are drawn in a fixed warning color
 * on both the value and the description. Zero or positive points get a leading plus and the colors
 * the layout first gave those views. Only the row at adapter position 0 also shows an extra top
 * view.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import com.peltebex.halozhuge.statistics.bean.GradePointListItem;

import me.drakeet.multitype.ItemViewBinder;
import number.NumberParser;

/**
 * 绩点记录列表项
 */
public class GradePointListBinder extends ItemViewBinder<GradePointListItem, GradePointListBinder.GradePointListHolder> {

    public RecordSelectListener listener;

    @NonNull
    @Override
    public GradePointListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_grade_point_list, parent, false);
        return new GradePointListHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GradePointListHolder holder, @NonNull GradePointListItem item) {

        // The title is chance_id, a hyphen, then hotel_name, so the values "A" and "B" show as
        // "A-B".
        GradePointListHolder.getTitle(holder).setText(item.chance_id + "-" + item.hotel_name);
        GradePointListHolder.getDate(holder).setText(item.time);
        GradePointListHolder.getPointDesc(holder).setText(item.desc);

        // Zero counts as non-negative, so a point of 0 shows as "+0" and 5 shows as "+5". Only
        // negative values go through formatPoint.
        if (item.point < 0) {
            GradePointListHolder.getPoint(holder).setText(NumberParser.formatPoint(item.point));
            GradePointListHolder.getPoint(holder).setTextColor(Color.parseColor("#F75C6A"));
            GradePointListHolder.getPointDesc(holder).setTextColor(Color.parseColor("#F75C6A"));
        } else {
            GradePointListHolder.getPoint(holder).setText("+" + item.point);
            // Restoring the colors captured at construction removes the warning color that a
            // recycled holder may still carry from an earlier negative row.
            GradePointListHolder.getPoint(holder).setTextColor(holder.defaultPointColors);
            GradePointListHolder.getPointDesc(holder).setTextColor(holder.defaultPointDescColors);
        }

        // The top view is shown only at adapter position 0 and hidden everywhere else, so a holder
        // that moves away from the top loses it again.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            GradePointListHolder.getTopView(holder).setVisibility(View.VISIBLE);
        } else {
            GradePointListHolder.getTopView(holder).setVisibility(View.GONE);
        }
    }

    public static class GradePointListHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;

        public View topView;

        public TextView pointDesc;
        public TextView point;

        /**
         * These are the text colors read from the inflated layout before any bind changes them.
         * They are the reset values for non-negative rows.
         */
        private final ColorStateList defaultPointColors;
        private final ColorStateList defaultPointDescColors;

        public GradePointListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);

            topView = itemView.findViewById(R.id.view_top);

            point = itemView.findViewById(R.id.tv_point);
            pointDesc = itemView.findViewById(R.id.tv_point_desc);
            defaultPointColors = point.getTextColors();
            defaultPointDescColors = pointDesc.getTextColors();
        }

        public static TextView getDate(GradePointListHolder holder) {
            return holder.date;
        }

        public static TextView getPoint(GradePointListHolder holder) {
            return holder.point;
        }

        public static TextView getPointDesc(GradePointListHolder holder) {
            return holder.pointDesc;
        }

        public static TextView getTitle(GradePointListHolder holder) {
            return holder.title;
        }

        public static View getTopView(GradePointListHolder holder) {
            return holder.topView;
        }
    }


    /**
     * 选择
     */
    public interface RecordSelectListener {
        void onRecordSelected(FinancialStatisticsData.RecordItem id);
    }

    /**
     * Returns this so the call can be chained.
     */
    public GradePointListBinder setListener(RecordSelectListener listener) {
        this.listener = listener;
        return this;
    }
}
