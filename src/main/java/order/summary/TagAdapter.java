/*
 * Binds each OrderMonthDayItem.TagBean to a DynamicTextView. The tag text, three colours parsed
 * from strings and the font weight are passed to showTag in one call.
 */
package order.summary;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.view.DynamicTextView;
import com.peltebex.halozhuge.timepage.bean.OrderMonthDayItem;

import me.drakeet.multitype.ItemViewBinder;

public class TagAdapter extends ItemViewBinder<OrderMonthDayItem.TagBean, TagAdapter.TagViewHolder> {
    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_order_tag, parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, @NonNull OrderMonthDayItem.TagBean bean) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. bg_color,
        // box_color and font_color must each hold a form it accepts, such as #RRGGBB or #AARRGGBB,
        // and are passed in that order.
        holder.tagView.showTag(bean.tag, Color.parseColor(bean.bg_color), Color.parseColor(bean.box_color), Color.parseColor(bean.font_color), bean.font_weight);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public DynamicTextView tagView;

        public TagViewHolder(View containerView) {
            super(containerView);
            // In this layout the tag view has the id tv_title.
            tagView = containerView.findViewById(R.id.tv_title);
        }
    }
}
