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
        // Before the list is laid out its width is 0, so the screen width stands in for it.
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        image.setLayoutParams(new RecyclerView.LayoutParams(spacing.itemWidth(parentWidth), ViewGroup.LayoutParams.MATCH_PARENT));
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
