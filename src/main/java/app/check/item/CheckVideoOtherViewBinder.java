/*
 * Builds the list row for a video check, which the code does not treat as a normal delivery. It
 * follows the same bind flow as the image-review row: view lookups cached in the holder, avatar
 * choice by user text, titles, cover and delivery-date color with a saved default. It adds a
 * progress text whose color depends on a numeric status. Tapping the progress area opens
 * CheckProgressActivity for the item's id. Tapping the rest of the row goes to the callback from
 * setClickListener, and that callback is typed on CheckImageDeliveryItem.
 */
package app.check.item;

import me.drakeet.multitype.ItemViewBinder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.CheckProgressActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.execute.check.bean.CheckVideoOtherItem;

import de.hdodenhof.circleimageview.CircleImageView;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class CheckVideoOtherViewBinder extends ItemViewBinder<CheckVideoOtherItem, CheckVideoOtherViewBinder.CheckVideoOtherHolder> {
    /**
     * Typed on CheckImageDeliveryItem but handed a CheckVideoOtherItem in onBindViewHolder. The
     * call compiles only because CheckVideoOtherItem can be assigned to that type. When the field
     * is null, row taps are ignored.
     */
    private Callback<CheckImageDeliveryItem> clickListener;
    private boolean selectable = false;

    /**
     * Each branch below sets visibility or color on both sides, so a recycled holder shows nothing
     * left over from its previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull CheckVideoOtherHolder holder, @NonNull CheckVideoOtherItem item) {
        // only the first item shows the top spacer
        if (getPosition(holder) == 0) {
            holder.getTopView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopView().setVisibility(View.GONE);
        }
        // A user name containing the fixed marker text gets the bundled drawable. Every other
        // name, including an empty or null one, loads item.avatar with a placeholder.
        if (!TextUtils.isEmpty(item.user) && item.user.contains("统筹待定")) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(R.drawable.plan_default_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.getAvatar());
        } else {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setUrl(item.avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.getAvatar());
        }
        holder.getPlanName().setText(item.user);
        // Built with string concatenation, so "12" and "Lake" become "12-Lake", and a null field
        // prints "null".
        holder.getHotelTitle().setText(item.chance_id + "-" + item.hotel_name);
        holder.getDate().setText(item.date + " · " + item.customer_name);
        // Loads the cover at MIDDLE size, where the image-review row uses SMALL.
        holder.getCover().loadImage(item.hotel_cover, HLLoadingImageView.Type.MIDDLE);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
        // Only the progress area opens the history screen, keyed by item.id. The listener is
        // replaced on every bind, so the id always belongs to the current item.
        holder.getProgressLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CheckProgressActivity.launch(holder.itemView.getContext(), item.id);
            }
        });
        holder.getVideoTime().setText(item.duration);
        holder.getProgress().setText(item.progress);
        // The status must be a decimal integer string. A null or non-numeric value throws
        // NumberFormatException and the bind fails. Status 1 gets the first color, anything above
        // 1 the second (for example "3"), and 0 or below the third (for example "-1").
        if (Integer.parseInt(item.status) == 1) {
            holder.getProgress().setTextColor(Color.parseColor("#373C42"));
        } else if (Integer.parseInt(item.status) > 1) {
            holder.getProgress().setTextColor(Color.parseColor("#1BBB99"));
        } else {
            holder.getProgress().setTextColor(Color.parseColor("#F75C6A"));
        }
        holder.getDateDeliver().setText(item.need_delivery_date);
        // The delivery color is taken from the item when it carries one, in a form Color.parseColor
        // accepts such as "#RRGGBB"; otherwise the layout's own color is restored.
        if (!TextUtils.isEmpty(item.need_delivery_date_color)) {
            // Color.parseColor throws IllegalArgumentException when it cannot parse the string.
            holder.getDateDeliver().setTextColor(Color.parseColor(item.need_delivery_date_color));
        } else {
            // Restores the color saved in the holder, so a color from a previously bound item does
            // not stay.
            holder.getDateDeliver().setTextColor(holder.dateDeliverDefaultColors);
        }
    }

    @NonNull
    @Override
    public CheckVideoOtherHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_check_video_other, parent, false);
        return new CheckVideoOtherHolder(root);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public CheckVideoOtherViewBinder setClickListener(Callback<CheckImageDeliveryItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public CheckVideoOtherViewBinder setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public static class CheckVideoOtherHolder extends RecyclerView.ViewHolder {
        private View topView;
        private CircleImageView avatar;
        private TextView planName;
        private TextView hotelTitle;
        private TextView date;
        private HLLoadingImageView cover;
        private TextView videoTime;
        private LinearLayout progressLayout;
        private TextView progress;
        private TextView dateDeliver;
        private ColorStateList dateDeliverDefaultColors;

        /**
         * Looks up each view once. It also saves the delivery-date colors before any bind changes
         * them, and onBindViewHolder restores those colors for items without a color string.
         */
        public CheckVideoOtherHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            avatar = itemView.findViewById(R.id.iv_plan_avatar);
            planName = itemView.findViewById(R.id.tv_plan_name);
            hotelTitle = itemView.findViewById(R.id.tv_hotel_title);
            date = itemView.findViewById(R.id.tv_date);
            cover = itemView.findViewById(R.id.iv_cover);
            videoTime = itemView.findViewById(R.id.tv_video_time);
            progressLayout = itemView.findViewById(R.id.ll_progress);
            progress = itemView.findViewById(R.id.tv_progress);
            dateDeliver = itemView.findViewById(R.id.tv_date_deliver);
            dateDeliverDefaultColors = dateDeliver.getTextColors();
        }

        public View getTopView() {
            return topView;
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getPlanName() {
            return planName;
        }

        public TextView getHotelTitle() {
            return hotelTitle;
        }

        public TextView getDate() {
            return date;
        }

        public HLLoadingImageView getCover() {
            return cover;
        }

        public TextView getVideoTime() {
            return videoTime;
        }

        public LinearLayout getProgressLayout() {
            return progressLayout;
        }

        public TextView getProgress() {
            return progress;
        }

        public TextView getDateDeliver() {
            return dateDeliver;
        }
    }
}
