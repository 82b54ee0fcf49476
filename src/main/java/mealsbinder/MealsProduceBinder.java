/*
 * Binds one production entry into the shared MealsRows row. onCreateViewHolder builds a fresh row
 * in code. onBindViewHolder folds the entry's records into the subtitle and passes title, subtitle
 * and count to RowHolder.bind with the divider shown.
 */
package mealsbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peltebex.halozhuge.meals.bean.MealsProduceChildItem;
import com.peltebex.halozhuge.meals.bean.MealsProduceItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One production entry: title, subtitle and the number of meals, with the records under it
 * (hotel, customer and meals per record) in the subtitle.
 */
public class MealsProduceBinder extends ItemViewBinder<MealsProduceItem, MealsRows.RowHolder> {

    @NonNull
    @Override
    public MealsRows.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MealsRows.RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MealsRows.RowHolder holder, @NonNull MealsProduceItem item) {
        // A null subtitle starts the text empty, so the first record gets no line break before it;
        // subtitle "A" with two records gives three lines.
        StringBuilder subtitle = new StringBuilder(item.subtitle == null ? "" : item.subtitle);
        if (item.record != null) {
            for (MealsProduceChildItem record : item.record) {
                if (subtitle.length() > 0) {
                    subtitle.append('\n');
                }
                // Each missing field becomes empty text rather than "null", so a record with only
                // num "3" reads "  3份".
                subtitle.append(record.hotel_name == null ? "" : record.hotel_name).append(' ')
                        .append(record.customer_name == null ? "" : record.customer_name).append(' ')
                        .append(record.num == null ? "" : record.num).append("份");
            }
        }
        holder.bind(item.title, subtitle.toString(), item.num, true);
    }
}
