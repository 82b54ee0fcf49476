/*
 * Renders one entry of a pie chart's key: a round image filled with the entry's color, and text
 * joining the name and percent. PieChartBinder registers it for the nested list under each chart.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PieLableValueItem;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;

public class PieLabelBinder extends ItemViewBinder<PieLableValueItem, PieLabelBinder.PieLabelHolder> {

    @Override
    public void onBindViewHolder(@NonNull PieLabelHolder holder, @NonNull PieLableValueItem item) {
        // A new ColorDrawable is made on each bind to fill the circular image with a solid color.
        // Color.parseColor throws IllegalArgumentException for an unparseable string.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.parseColor(item.color));
        PieLabelHolder.getColorDot(holder).setImageDrawable(colorDrawable);
        // Joins the parts with a full-width colon, so name "A" with percent "12.5" shows
        // "A：12.5%".
        PieLabelHolder.getLabelView(holder).setText(item.name + "：" + item.percent + "%");
    }

    @Override
    @NonNull
    public PieLabelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_pie_index, parent, false);
        return new PieLabelHolder(root);
    }

    /**
     * Holds the color image and label text, found by id once per inflated row.
     */
    public static class PieLabelHolder extends RecyclerView.ViewHolder {

        public CircleImageView colorDot;
        public TextView labelView;

        public PieLabelHolder(View itemView) {
            super(itemView);
            colorDot = itemView.findViewById(R.id.iv_main);
            labelView = itemView.findViewById(R.id.tv_main);
        }

        public static CircleImageView getColorDot(PieLabelHolder holder) {
            return holder.colorDot;
        }

        public static TextView getLabelView(PieLabelHolder holder) {
            return holder.labelView;
        }
    }
}
