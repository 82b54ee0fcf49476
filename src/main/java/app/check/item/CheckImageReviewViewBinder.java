/*
 * Turns one image-delivery entry into a review-list row. onCreateViewHolder inflates the row and
 * the holder looks up its views once, and also saves the delivery-date text's starting colors.
 * Each call to onBindViewHolder then fills that holder from the item: avatar, titles, cover, wait
 * time, duration, delivery date and the urgent tag. A debounced row tap goes to the callback set
 * through setClickListener. Rows are recycled, so every visibility and color is set on both
 * branches, which keeps the previous item's state from showing.
 */
package app.check.item;

import me.drakeet.multitype.ItemViewBinder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import app.util2.DateUtils2;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;

import de.hdodenhof.circleimageview.CircleImageView;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class CheckImageReviewViewBinder extends ItemViewBinder<CheckImageDeliveryItem, CheckImageReviewViewBinder.CheckImageReviewHolder> {
    /**
     * Stays null until setClickListener is called, and a row tap does nothing while it is null. It
     * is read when the tap happens, not when the row is bound, so a listener set later also
     * reaches rows that are already on screen.
     */
    private Callback<CheckImageDeliveryItem> clickListener;
    private boolean selectable = false;

    /**
     * Runs again for each item a recycled holder receives, so each field here overwrites whatever
     * the last bind left in the views.
     */
    @Override
    public void onBindViewHolder(@NonNull CheckImageReviewHolder holder, @NonNull CheckImageDeliveryItem item) {
        // only the first item shows the top spacer
        if (getPosition(holder) == 0) {
            holder.getTopView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopView().setVisibility(View.GONE);
        }
        // TextUtils.isEmpty also catches null, which keeps contains from being called on a null
        // user. A user name that contains the fixed marker text gets the bundled default drawable,
        // and its avatar URL is never loaded.
        if (!TextUtils.isEmpty(item.user) && item.user.contains("统筹待定")) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(R.drawable.plan_default_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.getAvatar());
        } else {
            // All other users, including an empty or null name, load item.avatar, with
            // my_avatar_default set as the placeholder.
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setUrl(item.avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.getAvatar());
        }
        holder.getPlanName().setText(item.user);
        // Plain string concatenation turns a null part into the text "null". For example,
        // chance_id "12" and hotel_name "Lake" give "12-Lake".
        holder.getHotelTitle().setText(item.chance_id + "-" + item.hotel_name);
        holder.getDate().setText(item.date + " · " + item.customer_name);
        holder.getCover().loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        // A new listener is attached on every bind and replaces the old one. It captures the item
        // being bound now, so a recycled view always reports its current item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
        holder.getWaitTime().setText(DateUtils2.formatClock(item.wait_time));
        holder.getVideoTime().setText(item.duration);
        holder.getDateDeliver().setText(item.need_delivery_date);
        // The item's color applies when it supplies one, in a form Color.parseColor accepts
        // such as "#RRGGBB"; otherwise the layout's original color is restored.
        if (!TextUtils.isEmpty(item.need_delivery_date_color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that exception escapes this bind.
            holder.getDateDeliver().setTextColor(Color.parseColor(item.need_delivery_date_color));
        } else {
            // Without this reset, a row that earlier showed a colored date would keep that color
            // for an item that has none.
            holder.getDateDeliver().setTextColor(holder.dateDeliverColors);
        }
        // The tag shows only when urgent is exactly "planner". Any other value, empty or null
        // hides it.
        if (!TextUtils.isEmpty(item.urgent) && "planner".equals(item.urgent)) {
            holder.getFastTag().setVisibility(View.VISIBLE);
        } else {
            holder.getFastTag().setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CheckImageReviewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_check_video_to_be_review, parent, false);
        return new CheckImageReviewHolder(root);
    }

    /**
     * Returns this, so the setters can be chained when the binder is registered.
     */
    public CheckImageReviewViewBinder setClickListener(Callback<CheckImageDeliveryItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    public CheckImageReviewViewBinder setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public static class CheckImageReviewHolder extends RecyclerView.ViewHolder {
        private View topView;
        private CircleImageView avatar;
        private TextView planName;
        private TextView hotelTitle;
        private TextView date;
        private ImageView playIcon;
        private HLLoadingImageView cover;
        private TextView videoTime;
        private LinearLayout waitTimeLayout;
        private TextView waitTime;
        private TextView dateDeliver;
        private ColorStateList dateDeliverColors;
        private ImageView fastTag;

        /**
         * Every view is looked up once here, so binds reuse the fields and do not search the view
         * tree again.
         */
        public CheckImageReviewHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            avatar = itemView.findViewById(R.id.iv_plan_avatar);
            planName = itemView.findViewById(R.id.tv_plan_name);
            hotelTitle = itemView.findViewById(R.id.tv_hotel_title);
            date = itemView.findViewById(R.id.tv_date);
            cover = itemView.findViewById(R.id.iv_cover);
            playIcon = itemView.findViewById(R.id.iv_play);
            videoTime = itemView.findViewById(R.id.tv_video_time);
            waitTimeLayout = itemView.findViewById(R.id.ll_wait_time);
            waitTime = itemView.findViewById(R.id.tv_wait_time);
            dateDeliver = itemView.findViewById(R.id.tv_date_deliver);
            // The colors are read in the constructor, before any bind has changed them. That makes
            // this the layout's own color, which onBindViewHolder restores when an item has no
            // color string.
            dateDeliverColors = dateDeliver.getTextColors();
            fastTag = itemView.findViewById(R.id.iv_tag_fast);
        }

        public ImageView getFastTag() {
            return fastTag;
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

        public TextView getWaitTime() {
            return waitTime;
        }

        public TextView getDateDeliver() {
            return dateDeliver;
        }
    }
}
