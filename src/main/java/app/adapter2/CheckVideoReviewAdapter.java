/*
 * Binds review-list rows for delivery items, showing a person's name and avatar, a title, a
 * subtitle, a cover, a duration, a delivery date, two tags and a status line. Most fields fall
 * back to secondary item fields when the primary one is empty; for example the title falls back to
 * chance_id plus hotel_name. The binder holds two settings, the click callback and the
 * showSubmitTime flag. The flag is read during each bind, so it should be set before rows are
 * bound. The callback is read only at click time. The holder caches its child views and the
 * delivery date's original text colours, so a recycled row can get those colours back.
 */
package app.adapter2;

import android.annotation.SuppressLint;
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
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CheckVideoReviewAdapter extends ItemViewBinder<CheckImageDeliveryItem, CheckVideoReviewAdapter.CheckVideoViewHolder> {

    /**
     * Checked when a row is clicked, not when it is bound, so a listener set later still works for
     * rows already on screen.
     */
    private Callback<CheckImageDeliveryItem> onItemClickListener;

    /**
     * When true, the status line is always shown and joins the submit time with status_title. When
     * false, it shows only the submit time and is hidden when there is none.
     */
    private boolean showSubmitTime=false;

    @NonNull
    @Override
    public CheckVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_check_video_to_be_review, parent, false);
        return new CheckVideoViewHolder(view);
    }

    /**
     * Suppresses the lint warning for setText with concatenated, untranslated strings in the
     * status and title lines.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CheckVideoViewHolder holder, @NonNull CheckImageDeliveryItem item) {

        // The top view shows only when getPosition(holder) is 0.
        if (getPosition(holder) == 0) {
            holder.getTopView().setVisibility(View.VISIBLE);
        } else {
            holder.getTopView().setVisibility(View.GONE);
        }

        // The name and avatar come from the first non-empty source: user, then user_info.name,
        // otherwise an empty name with the default avatar.
        if (!TextUtils.isEmpty(item.user)) {
            holder.getPlanNameView().setText(item.user);
            // A user text that contains the fixed marker gets the bundled plan avatar, and
            // item.avatar is not loaded.
            if (!TextUtils.isEmpty(item.user) && item.user.contains("统筹待定")) {
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setResourceId(R.drawable.plan_default_avatar)
                        .centerCrop().noTransform().into(holder.getAvatarView());
            } else {
                // The default avatar is set as the placeholder for this URL load.
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setPlaceholderResId(R.drawable.my_avatar_default)
                        .setUrl(item.avatar)
                        .centerCrop().noTransform().into(holder.getAvatarView());
            }
        } else if (item.user_info != null && !TextUtils.isEmpty(item.user_info.name)) {
            holder.getPlanNameView().setText(item.user_info.name);
            // Unlike the branch above, no placeholder is set for this URL load.
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.user_info.avatar)
                    .centerCrop().noTransform().into(holder.getAvatarView());
        } else {
            // Clears the name so a recycled row does not keep the previous item's text.
            holder.getPlanNameView().setText("");
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(R.drawable.my_avatar_default)
                    .centerCrop().noTransform().into(holder.getAvatarView());
        }

        if (!TextUtils.isEmpty(item.title)) {
            holder.getHotelTitleView().setText(item.title);
        } else {
            // With chance_id 12 and hotel_name "A" this reads "12-A". Through string
            // concatenation, a null part appears as the text null.
            holder.getHotelTitleView().setText(item.chance_id + "-" + item.hotel_name);
        }
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.getDateView().setText(item.subtitle);
        } else {
            // Falls back to date and customer_name joined by a middle dot, for example "date ·
            // name".
            holder.getDateView().setText(item.date + " · " + item.customer_name);
        }

        if (!TextUtils.isEmpty(item.cover)) {
            // Prefers the item's own cover and otherwise uses hotel_cover, both at the SMALL size
            // type.
            holder.getCoverView().loadImage(item.cover, HLLoadingImageView.Type.SMALL);
        } else {
            holder.getCoverView().loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onResult(item);
                }
            }
        });

        // The text is set on every row, but whether it shows is decided further down from
        // supplier_type.
        holder.getDurationView().setText(item.duration);

        // The colour is applied when one is supplied, otherwise the layout's colour is restored.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and that
        // fails the bind.
        if (TextUtils.isEmpty(item.need_delivery_date)) {
            holder.getDeliverDateView().setVisibility(View.GONE);
        } else {
            holder.getDeliverDateView().setVisibility(View.VISIBLE);
            holder.getDeliverDateView().setText(item.need_delivery_date);
            if (!TextUtils.isEmpty(item.need_delivery_date_color)) {
                holder.getDeliverDateView().setTextColor(Color.parseColor(item.need_delivery_date_color));
            } else {
                // Restores the colours captured when the holder was created, so a recycled row
                // does not keep a colour parsed for an earlier item.
                holder.getDeliverDateView().setTextColor(holder.defaultDeliverDateColors);
            }
        }

        // The fast tag shows only when urgent is exactly "planner"; empty, null or any other value
        // hides it.
        if (!TextUtils.isEmpty(item.urgent) && "planner".equals(item.urgent)) {
            holder.getFastTag().setVisibility(View.VISIBLE);
        } else {
            holder.getFastTag().setVisibility(View.GONE);
        }

        // The public tag shows only for the string "0"; null or any other value hides it.
        if ("0".equals(item.is_market_user)) {
            holder.getPublicTag().setVisibility(View.VISIBLE);
        } else {
            holder.getPublicTag().setVisibility(View.GONE);
        }

        // The wait-time block is hidden on every bind, whatever the item holds.
        holder.getWaitTimeLayout().setVisibility(View.GONE);

        // Example: with the flag on and no submit time, the line shows the status prefix and
        // status_title. With the flag off and a submit time, it shows only the time after its
        // prefix.
        if (showSubmitTime) {
            holder.getStatusView().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.submit_review_time)) {
                holder.getStatusView().setText("提交时间:" + item.submit_review_time + " / " + item.status_title);
            } else {
                holder.getStatusView().setText("状态:" + item.status_title);
            }
        } else {
            if (!TextUtils.isEmpty(item.submit_review_time)) {
                holder.getStatusView().setVisibility(View.VISIBLE);
                holder.getStatusView().setText("提交时间:" + item.submit_review_time);
            } else {
                holder.getStatusView().setVisibility(View.GONE);
            }
        }

        // Rows with supplier_type "photographer" hide the play icon and the duration; every other
        // type, including empty, shows both.
        if (!TextUtils.isEmpty(item.supplier_type) && "photographer".equals(item.supplier_type)) {
            holder.getPlayIcon().setVisibility(View.GONE);
            holder.getDurationView().setVisibility(View.GONE);
        } else {
            holder.getPlayIcon().setVisibility(View.VISIBLE);
            holder.getDurationView().setVisibility(View.VISIBLE);
        }
    }


    public CheckVideoReviewAdapter setOnItemClickListener(Callback<CheckImageDeliveryItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
    
    /**
     * Returns this for chaining. The flag affects only rows bound after the call, since
     * onBindViewHolder reads it.
     */
    public CheckVideoReviewAdapter setShowSubmitTime(boolean showSubmitTime) {
        this.showSubmitTime = showSubmitTime;
        return this;
    }

    /**
     * Finds every child view once per inflated row, so binds reuse the references.
     */
    public static class CheckVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView planNameView;
        private TextView hotelTitleView;
        private TextView dateView;
        private TextView durationView;
        private TextView deliverDateView;
        private TextView waitTimeView;
        private TextView statusView;
        private CircleImageView avatarView;
        private ImageView fastTag;
        private ImageView publicTag;
        private HLLoadingImageView coverView;
        private ImageView playIcon;
        private LinearLayout waitTimeLayout;
        private View topView;
        private ColorStateList defaultDeliverDateColors;

        public CheckVideoViewHolder(View itemView) {
            super(itemView);
            topView=itemView.findViewById(R.id.view_top);
            avatarView = itemView.findViewById(R.id.iv_plan_avatar);
            planNameView = itemView.findViewById(R.id.tv_plan_name);
            hotelTitleView = itemView.findViewById(R.id.tv_hotel_title);
            dateView = itemView.findViewById(R.id.tv_date);
            coverView = itemView.findViewById(R.id.iv_cover);
            playIcon = itemView.findViewById(R.id.iv_play);
            durationView = itemView.findViewById(R.id.tv_video_time);
            waitTimeLayout = itemView.findViewById(R.id.ll_wait_time);
            waitTimeView = itemView.findViewById(R.id.tv_wait_time);
            deliverDateView = itemView.findViewById(R.id.tv_date_deliver);
            fastTag = itemView.findViewById(R.id.iv_tag_fast);
            statusView = itemView.findViewById(R.id.tv_status_title);
            publicTag = itemView.findViewById(R.id.iv_tag_public);
            // Read at creation, before any bind sets a parsed colour, so it keeps the layout's own
            // colour state list for later restoring.
            defaultDeliverDateColors = deliverDateView.getTextColors();
        }

        public ImageView getPlayIcon() {
            return playIcon;
        }

        public ImageView getFastTag() {
            return fastTag;
        }

        public CircleImageView getAvatarView() {
            return avatarView;
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }

        public ImageView getPublicTag() {
            return publicTag;
        }

        public View getTopView() {
            return topView;
        }

        public LinearLayout getWaitTimeLayout() {
            return waitTimeLayout;
        }

        public TextView getDeliverDateView() {
            return deliverDateView;
        }

        public TextView getDurationView() {
            return durationView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getHotelTitleView() {
            return hotelTitleView;
        }

        public TextView getPlanNameView() {
            return planNameView;
        }

        public TextView getStatusView() {
            return statusView;
        }
    }
}
