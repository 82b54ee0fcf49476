/*
 * Shows a stock type heading as a single bold TextView built in code. It reuses the MealsRows text
 * and dp helpers, and the bind step only sets the title text.
 */
package mealsbinder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.meals.bean.MealsStockTypeItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The heading of one stock type; its lines follow as their own items.
 */
public class MealsStockTypeBinder extends ItemViewBinder<MealsStockTypeItem, MealsStockTypeBinder.TypeHolder> {

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = MealsRows.text(parent.getContext(), 16, Color.parseColor("#373C42"), true);
        int pad = MealsRows.dp(parent.getContext(), 16);
        // The bottom padding is 6dp against 16dp on the other sides, so the heading sits closer to
        // what follows it.
        view.setPadding(pad, pad, pad, MealsRows.dp(parent.getContext(), 6));
        // The TextView is the holder's root, so it needs RecyclerView.LayoutParams: full list
        // width and the height of its text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, @NonNull MealsStockTypeItem item) {
        ((TextView) holder.itemView).setText(item.title);
    }

    public static class TypeHolder extends RecyclerView.ViewHolder {
        public TypeHolder(TextView itemView) {
            super(itemView);
        }
    }
}
