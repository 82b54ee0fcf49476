package mealsbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.meals.bean.MealMenuItem;

import decoration.MenuSpacing;
import me.drakeet.multitype.ItemViewBinder;

/**
 * One day's menu picture as a card of the carousel, as wide as the spacing leaves room for.
 */
public class MealsMenuBinder extends ItemViewBinder<MealMenuItem, MealsMenuBinder.MenuHolder> {

    private final MenuSpacing spacing;

    public MealsMenuBinder(MenuSpacing spacing) {
        this.spacing = spacing;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new RecyclerView.LayoutParams(spacing.itemWidth(parent.getWidth()), ViewGroup.LayoutParams.MATCH_PARENT));
        return new MenuHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, @NonNull MealMenuItem item) {
        Glide.with(holder.itemView.getContext()).load(item.image).into((ImageView) holder.itemView);
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public MenuHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
