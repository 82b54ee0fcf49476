/*
 * Binds a delivery card showing an avatar, a user name, hotel and hall names, the customer name
 * and id, a date, a cover image, a status and a nested two-column grid of attribute rows. Each
 * bind builds a fresh inner MultiTypeAdapter for that grid from the item's attribute list. A tap
 * on the card and a tap on any attribute row both report the whole card item through
 * clickListener. The separator under a card is shown only for the last position of the outer
 * adapter.
 */
package app.check.item;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;

import library.util.Callback;

import me.drakeet.multitype.Items;

import app.util.ResourceUtil;

/**
 * 描述：交付图片
 */
public class ImageDeliveryAdapter extends ItemViewBinder<CheckImageDeliveryItem, ImageDeliveryAdapter.ImageDeliveryViewHolder> {

    /**
     * Called with the card item for taps on the card itself and for taps on any of its attribute
     * rows.
     */
    public Callback<CheckImageDeliveryItem> clickListener;

    public Callback<CheckImageDeliveryItem> secondaryClickListener;

    public boolean showSeparator = false;

    @NonNull
    @Override
    public ImageDeliveryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_execute_check_image_delivery, parent, false);
        return new ImageDeliveryViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ImageDeliveryViewHolder holder, @NonNull final CheckImageDeliveryItem item) {
        // The outer adapter's full item count is used, so with 5 items only position 4 shows the
        // bottom line. Other rows hide it with GONE, so a recycled last row does not keep its
        // line.
        if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // When the user text contains the string resource Overall_planning_to_be_determined, a
        // bundled avatar drawable is shown and no URL is loaded.
        if (!TextUtils.isEmpty(item.user) && item.user.contains(ResourceUtil.getStringValue(R.string.Overall_planning_to_be_determined))) {
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.avatarView);
        } else {
            // Otherwise the avatar URL is loaded, with the default avatar as placeholder while it
            // loads.
            ImageLoader2.withContext(holder.itemView.getContext()).setPlaceholderResId(R.drawable.my_avatar_default)
                    .setUrl(item.avatar).centerCrop().noTransform().into(holder.avatarView);
        }
        holder.planNameView.setText(item.user);
        holder.hotelTitleView.setText(item.hotel_name);
        holder.hotelPlaceView.setText(item.hall_name);
        holder.caseView.setText(item.customer_name);
        // The id is prefixed with the localized Customer_ID label and a full-width colon.
        holder.customerIdView.setText(ResourceUtil.getStringValue(R.string.Customer_ID) + "：" + item.chance_id);
        holder.dateView.setText(item.date);
        holder.coverView.loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
        // The "more" view is made visible on every bind, whatever the item holds.
        holder.moreView.setVisibility(View.VISIBLE);
        holder.statusView.setText(item.status_title);

        // A new adapter is built per bind and replaces whatever a recycled holder's grid showed
        // before.
        MultiTypeAdapter attrAdapter = new MultiTypeAdapter();

        Items attrItems = new Items();
        // item.list must not be null, since addAll needs a collection to copy from.
        attrItems.addAll(item.list);
        // The callback ignores the tapped AttrBean and forwards the enclosing card item. A tap on
        // any attribute therefore acts like a tap on the card.
        attrAdapter.register(AttrBean.class, new AttrListAdapter().setClickListener(new Callback<AttrBean>() {
            @Override
            public void onResult(AttrBean attrBean) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        }));
        attrAdapter.setItems(attrItems);
        holder.attrList.setAdapter(attrAdapter);
    }

    public static class ImageDeliveryViewHolder extends RecyclerView.ViewHolder {

        public TextView planNameView;

        public TextView hotelTitleView;

        public TextView hotelPlaceView;

        public CardView avatarCard;

        public CircleImageView avatarView;

        public TextView dateView;

        public TextView caseView, customerIdView;

        public HLLoadingImageView coverView;

        public RecyclerView attrList;

        public View topLine, bottomLine;

        public TextView moreView;

        public LinearLayout moreContainer;

        public TextView statusView;

        public FrameLayout frameContainer;

        public LinearLayout topContainer;

        public ImageDeliveryViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.line1);
            bottomLine = itemView.findViewById(R.id.line2);
            avatarCard = itemView.findViewById(R.id.card_view);
            avatarView = itemView.findViewById(R.id.iv_plan_avatar);
            planNameView = itemView.findViewById(R.id.tv_plan_name);
            hotelTitleView = itemView.findViewById(R.id.tv_hotel_title);
            hotelPlaceView = itemView.findViewById(R.id.tv_hotel_place_title);
            dateView = itemView.findViewById(R.id.tv_date);
            caseView = itemView.findViewById(R.id.tv_case);
            customerIdView = itemView.findViewById(R.id.tv_customer_id);
            coverView = itemView.findViewById(R.id.iv_cover);
            moreView = itemView.findViewById(R.id.tv_more);
            moreContainer = itemView.findViewById(R.id.ll_more);
            statusView = itemView.findViewById(R.id.tv_status);
            attrList = itemView.findViewById(R.id.rv_attr);
            // The two-column grid layout manager is set once per holder, and each bind only swaps
            // the grid's adapter.
            attrList.setLayoutManager(new HLGridLayoutManager(itemView.getContext(), 2));
            topContainer = itemView.findViewById(R.id.ll_top);
        }
    }

    /**
     * The setters return this so they can be chained when the binder is registered.
     */
    public ImageDeliveryAdapter setClickListener(Callback<CheckImageDeliveryItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ImageDeliveryAdapter setSecondaryClickListener(Callback<CheckImageDeliveryItem> secondaryClickListener) {
        this.secondaryClickListener = secondaryClickListener;
        return this;
    }

    public ImageDeliveryAdapter setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
        return this;
    }
}
