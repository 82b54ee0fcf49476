/*
 * Binds each set-meal edit type item to a single label: the view holder finds the text view once,
 * and each bind only replaces its text with the item's name. No click handling is attached here,
 * so the action listener inherited from ActionItemBinder is never invoked from these rows.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealEditTypeItem;

import multitype.ActionItemBinder;

public class ClothesSetMealEditTypeAdapter extends ActionItemBinder<ClothesSetMealEditTypeItem, ClothesSetMealEditTypeAdapter.SetMealEditTypeViewHolder> {


    @NonNull
    @Override
    public SetMealEditTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_clothes_set_meal_edit_type, parent, false);
        return new SetMealEditTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SetMealEditTypeViewHolder viewHolder, @NonNull ClothesSetMealEditTypeItem item) {
        // Only the text changes on bind, so the label's look comes entirely from the inflated
        // layout.
        viewHolder.label.setText(item.name);
    }

    public static class SetMealEditTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView label;


        public SetMealEditTypeViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_main);
        }
    }



}
