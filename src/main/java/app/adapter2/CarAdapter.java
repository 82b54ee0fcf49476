/*
 * Binds vehicle entries to fixed-width cards, each half the usable screen width so two fit side by
 * side. The text shown depends on the display mode fixed at construction: mode "1" shows city and
 * driver, and any other mode, including none, shows the item's name or its car name and plate.
 * Text and card colors come from the item when given, otherwise from the defaults the holder
 * captured from the layout when it was created. Taps go through a debounced listener to the
 * callback held in the listener field.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarItem;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class CarAdapter extends ItemViewBinder<CarItem, CarAdapter.CarHolder> {

    /**
     * Read when a tap arrives rather than when the row is bound, so replacing or clearing it later
     * affects rows already on screen; while it is null, taps do nothing.
     */
    public Callback<CarItem> listener;
    /**
     * Compared only against "1"; the one-argument constructor leaves it null, which selects the
     * name-based text.
     */
    public String displayMode;

    public CarAdapter(Callback<CarItem> listener) {
        this.listener = listener;
    }

    public CarAdapter(Callback<CarItem> listener, String mode) {
        this.listener = listener;
        this.displayMode = mode;
    }

    @NonNull
    @Override
    public CarHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_car, parent, false);
        return new CarHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarHolder holder, @NonNull CarItem item) {
        // Two cards per row: half of the screen width minus the side margins
        View mainView = holder.itemView.findViewById(R.id.ll_main);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_40);
        // The cast binds before the division, so the float width is truncated first and then
        // halved with integer division: a 1080 px screen with dp_40 resolving to 120 px gives 960,
        // and half of that is 480 px.
        params.width = (int) screenWidth / 2;

        // A fresh listener is attached on every bind so a recycled card reports the item it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onResult(item);
            }
        });

        if ("1".equals(displayMode)) {
            holder.nameView.setText(item.city + " - " + item.driver_alias_name + "(" + item.driver_name + ")");
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the car name and
            // plate joined by " - ".
            if (TextUtils.isEmpty(item.name)) {
                holder.nameView.setText(item.car_name + " - " + item.car_number);
            } else {
                holder.nameView.setText(item.name);
            }
        }
        // Colors are applied when given, otherwise the layout's own colors are restored. A non-empty
        // value must parse with Color.parseColor, or binding throws.
        if (!TextUtils.isEmpty(item.color)) {
            holder.nameView.setTextColor(Color.parseColor(item.color));
        } else {
            holder.nameView.setTextColor(holder.defaultTextColors);
        }
        if (!TextUtils.isEmpty(item.bgcolor)) {
            holder.cardView.setCardBackgroundColor(Color.parseColor(item.bgcolor));
        } else {
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
        }
    }

    public static class CarHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView nameView;
        public ColorStateList defaultTextColors;
        public ColorStateList defaultCardColor;

        public CarHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_car);
            nameView = itemView.findViewById(R.id.tv_car_name);
            // Captured once in the constructor, before any bind has changed the views, so these
            // keep the layout's own colors and let a recycled holder undo an earlier item's custom
            // colors.
            defaultTextColors = nameView.getTextColors();
            defaultCardColor = cardView.getCardBackgroundColor();
        }
    }
}
