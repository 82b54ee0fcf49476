/*
 * Binds one stock line into the shared MealsRows row. The subtitle is always null, so it stays
 * hidden. The item's has_line flag decides whether the divider shows.
 */
package mealsbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peltebex.halozhuge.meals.bean.MealsStockItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One stock line: the goods name and the quantity in stock.
 */
public class MealsStockItemBinder extends ItemViewBinder<MealsStockItem, MealsRows.RowHolder> {

    @NonNull
    @Override
    public MealsRows.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MealsRows.RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MealsRows.RowHolder holder, @NonNull MealsStockItem item) {
        holder.bind(item.name, null, item.stock_num, item.has_line);
    }
}
