/*
 * Binds one purchase into the shared MealsRows row: the goods name is the title, the date is the
 * subtitle (hidden when null or empty) and the quantity is the value, always with a divider.
 */
package mealsbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peltebex.halozhuge.meals.bean.MealsPurchaseItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One purchase: goods name and date, and the quantity bought.
 */
public class MealsPurchaseBinder extends ItemViewBinder<MealsPurchaseItem, MealsRows.RowHolder> {

    @NonNull
    @Override
    public MealsRows.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Each holder gets its own row built in code; the inflater is not used.
        return new MealsRows.RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MealsRows.RowHolder holder, @NonNull MealsPurchaseItem item) {
        holder.bind(item.goods_name, item.date, item.num, true);
    }
}
