/*
 * Renders a type heading row by copying the item's title into the single text view of a layout
 * inflated once per holder.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsTypeTitleItem;

import me.drakeet.multitype.ItemViewBinder;

public class TypeTitleBinder extends ItemViewBinder<StatisticsTypeTitleItem, TypeTitleBinder.TypeTitleHolder> {

    @Override
    public void onBindViewHolder(@NonNull TypeTitleHolder holder, @NonNull StatisticsTypeTitleItem item) {
        // TextView shows a null title as empty text, so a missing title clears the row instead of
        // keeping a recycled one.
        TypeTitleHolder.getTitleView(holder).setText(item.title);
    }

    @Override
    @NonNull
    public TypeTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_photography_type_title, parent, false);
        return new TypeTitleHolder(root);
    }

    /**
     * Holds the title view, found once per inflated row, so each bind only sets text and never
     * searches the view tree again.
     */
    public static class TypeTitleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TypeTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public static TextView getTitleView(TypeTitleHolder holder) {
            return holder.titleView;
        }
    }
}
