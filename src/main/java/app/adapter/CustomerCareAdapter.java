/*
 * Fills one list row with a title, a subtitle, up to two user avatars with names, and a divider
 * line at the top. onCreateViewHolder inflates item_customer_care, and CustomerCareViewHolder
 * looks up each child view once. onBindViewHolder then reads a StatisticsDataItem and sets text,
 * images and visibility through the holder's static getters. Only the first two entries of
 * item.user are shown: the left slot takes index 0 and the right slot takes index 1. Holders are
 * recycled, so each bind sets every visibility it controls and no state from an earlier item
 * remains.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.StatisticsDataItem;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import app.util2.CollectionUtils;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户维护列表
 */
public class CustomerCareAdapter extends ItemViewBinder<StatisticsDataItem, CustomerCareAdapter.CustomerCareViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull CustomerCareViewHolder holder, @NonNull StatisticsDataItem item) {

        // With at least one user, the left slot is shown. ImageLoader2 loads the avatar with
        // centerCrop and noTransform into the circular image view, and the name is set beside it.
        if (!CollectionUtils.isEmpty(item.user)) {
            CustomerCareViewHolder.getLeftLayout(holder).setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.user.get(0).avatar)
                    .centerCrop()
                    .noTransform()
                    .into(CustomerCareViewHolder.getLeftAvatar(holder));
            CustomerCareViewHolder.getLeftName(holder).setText(item.user.get(0).name);

            // The right slot needs a second user. A list of one user hides it, and a list of three
            // or more shows only index 1 and drops the later entries.
            if (item.user.size() > 1) {
                CustomerCareViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setUrl(item.user.get(1).avatar)
                        .centerCrop()
                        .noTransform()
                        .into(CustomerCareViewHolder.getRightAvatar(holder));
                CustomerCareViewHolder.getRightName(holder).setText(item.user.get(1).name);
            } else {
                CustomerCareViewHolder.getRightLayout(holder).setVisibility(View.GONE);
            }
        } else {
            // When CollectionUtils reports item.user as empty, both slots are hidden, so a reused
            // row never keeps the avatars of a previous item.
            CustomerCareViewHolder.getLeftLayout(holder).setVisibility(View.GONE);
            CustomerCareViewHolder.getRightLayout(holder).setVisibility(View.GONE);
        }

        CustomerCareViewHolder.getTitleView(holder).setText(item.title);
        CustomerCareViewHolder.getSubtitleView(holder).setText(item.subtitle);

        // The top divider is hidden for the row at adapter position 0 and shown for every other
        // row, so lines appear only between rows. Both branches must set it, because this holder
        // may earlier have been bound at position 0.
        if (holder.getAdapterPosition() == 0) {
            CustomerCareViewHolder.getTopLine(holder).setVisibility(View.GONE);
        } else {
            CustomerCareViewHolder.getTopLine(holder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public CustomerCareAdapter.CustomerCareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_care, parent, false);
        return new CustomerCareViewHolder(itemView);
    }

    /**
     * Holds references to the row's views, found once when the holder is created so that binds
     * avoid repeated findViewById lookups.
     */
    public static class CustomerCareViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public TextView titleView;
        public TextView subtitleView;
        public CircleImageView leftAvatar;
        public TextView leftName;
        public CircleImageView rightAvatar;
        public TextView rightName;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;

        public CustomerCareViewHolder(@NonNull View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.view_line_top);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            leftAvatar = itemView.findViewById(R.id.iv_left);
            leftName = itemView.findViewById(R.id.tv_left);
            rightAvatar = itemView.findViewById(R.id.iv_right);
            rightName = itemView.findViewById(R.id.tv_right);
            leftLayout = itemView.findViewById(R.id.ll_left);
            rightLayout = itemView.findViewById(R.id.ll_right);
        }

        /**
         * Each static getter returns the matching field of the given holder unchanged, and
         * onBindViewHolder reaches the views only through these getters.
         */
        public static CircleImageView getLeftAvatar(CustomerCareViewHolder holder) {
            return holder.leftAvatar;
        }

        public static CircleImageView getRightAvatar(CustomerCareViewHolder holder) {
            return holder.rightAvatar;
        }

        public static LinearLayout getLeftLayout(CustomerCareViewHolder holder) {
            return holder.leftLayout;
        }

        public static LinearLayout getRightLayout(CustomerCareViewHolder holder) {
            return holder.rightLayout;
        }

        public static TextView getLeftName(CustomerCareViewHolder holder) {
            return holder.leftName;
        }

        public static TextView getRightName(CustomerCareViewHolder holder) {
            return holder.rightName;
        }

        public static TextView getSubtitleView(CustomerCareViewHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getTitleView(CustomerCareViewHolder holder) {
            return holder.titleView;
        }

        public static View getTopLine(CustomerCareViewHolder holder) {
            return holder.topLine;
        }
    }
}
