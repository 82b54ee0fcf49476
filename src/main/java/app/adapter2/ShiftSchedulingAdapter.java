/*
 * Binds a ShiftSchedulingDayItem to a row from item_sale_shift_scheduling, showing the user name,
 * an optional alias, a time range and the avatar. The selectMode string, set through
 * setSelectMode, is read at bind time and decides whether the row is tappable. The callback set
 * through setListener is read at click time and receives the tapped item. A new selectMode
 * therefore reaches only rows bound afterwards, while a replaced listener is used by existing rows
 * on their next tap.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.ShiftSchedulingDayItem;

import de.hdodenhof.circleimageview.CircleImageView;

import library.util.Callback;

public class ShiftSchedulingAdapter extends ItemViewBinder<ShiftSchedulingDayItem, ShiftSchedulingAdapter.ShiftSchedulingViewHolder> {
    public Callback<ShiftSchedulingDayItem> listener;
    public String selectMode;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ShiftSchedulingViewHolder holder, @NonNull final ShiftSchedulingDayItem item) {
        // Only mode "1" sets a row listener and shows the arrow. Other modes hide the arrow and
        // clear any listener left on a recycled holder.
        if ("1".equals(selectMode)) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The listener field is read when the tap happens, so a null listener makes
                    // the tap do nothing.
                    if (listener == null) return;
                    listener.onResult(item);
                }
            });
            holder.enterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setOnClickListener(null);
            // setOnClickListener(null) alone leaves the view clickable, so clickable is cleared
            // too and the row stops taking clicks.
            holder.itemView.setClickable(false);
            holder.enterIcon.setVisibility(View.GONE);
        }

        holder.name.setText(item.user_name);
        // A non-empty alias replaces the plain name with "name(alias)". Example: user_name "X"
        // with alias_name "Y" shows "X(Y)".
        if (!TextUtils.isEmpty(item.alias_name)) {
            holder.name.setText(item.user_name + "(" + item.alias_name + ")");
        }
        // Null start or end values print as "null" in the range, for example "09:00-null".
        holder.time.setText(item.time_start + "-" + item.time_end);
        // An empty avatar hides the image view instead of showing the placeholder; the placeholder
        // is only used while a non-empty URL is loaded.
        if (!TextUtils.isEmpty(item.avatar)) {
            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatar);

        } else {
            holder.avatar.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public ShiftSchedulingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_sale_shift_scheduling, parent, false);
        return new ShiftSchedulingViewHolder(root);
    }

    /**
     * Takes effect only for rows bound after the call, because selectMode is read in
     * onBindViewHolder.
     */
    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Returns this adapter so the setter can be chained when the binder is registered.
     */
    public ShiftSchedulingAdapter setListener(Callback<ShiftSchedulingDayItem> listener) {
        this.listener = listener;
        return this;
    }

    public static class ShiftSchedulingViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView name;
        public CircleImageView avatar;
        public ImageView enterIcon;

        public ShiftSchedulingViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.tv_title);
            avatar = view.findViewById(R.id.iv_avatar);
            time = view.findViewById(R.id.tv_time);
            enterIcon = view.findViewById(R.id.iv_enter);
        }


    }
}
