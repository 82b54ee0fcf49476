/*
 * Renders a heading and its entries in one vertical LinearLayout built in code. onCreateViewHolder
 * makes the layout empty. onBindViewHolder refills it on each bind with one TextView for the title
 * and one per entry, and the private text helper sets the size, color and weight of each.
 */
package mealsitem;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.meals.bean.MealsTodayItem;
import com.peltebex.halozhuge.meals.bean.MealsTodayTitleItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Today's meals under one heading: each entry's title followed by its dishes.
 */
public class MealsTitleItemBinder extends ItemViewBinder<MealsTodayTitleItem, MealsTitleItemBinder.TitleHolder> {

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted once and halved for top and bottom; at density 2.0 that is 32px on the
        // sides and 16px above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TitleHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, @NonNull MealsTodayTitleItem item) {
        LinearLayout root = (LinearLayout) holder.itemView;
        // A recycled holder still holds the previous item's lines, which would otherwise stay and
        // have the new ones added under them.
        root.removeAllViews();
        root.addView(text(root, item.title, 16, true));
        if (item.list != null) {
            for (MealsTodayItem meal : item.list) {
                // Dishes are joined with "、", so ["rice", "soup"] gives "rice、soup"; a null dish
                // list gives empty text.
                String dishes = meal.list == null ? "" : TextUtils.join("、", meal.list);
                // A null entry title drops both the label and its "：", leaving only the dishes.
                root.addView(text(root, (meal.title == null ? "" : meal.title + "：") + dishes, 14, false));
            }
        }
    }

    private static TextView text(ViewGroup parent, String value, float sp, boolean bold) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // The bold flag picks both the color and the weight, so the heading and the entry lines
        // differ in both.
        view.setTextColor(Color.parseColor(bold ? "#373C42" : "#697280"));
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setText(value);
        return view;
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
