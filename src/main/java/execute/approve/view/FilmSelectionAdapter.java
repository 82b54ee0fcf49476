/*
 * Binds CheckImageDeliveryItem entries into cards showing a planner avatar, hotel, hall, customer,
 * customer ID, date and cover image, plus a nested two-column grid of AttrBean attributes. Tapping
 * the card sends the item to itemClickListener. Tapping any attribute sends the same parent item
 * to attrClickListener. showMoreFlag toggles the "more" view on every row. Listeners and the flag
 * are fields set through chaining setters and read at bind or click time.
 */
package execute.approve.view;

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

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.check.item.AttrListAdapter;
import app.image2.ImageLoader2;
import library.util.Callback;
import ui.click.DebouncedClickListener;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

/**
 * 选片 Adapter
 */
public class FilmSelectionAdapter extends ItemViewBinder<CheckImageDeliveryItem, FilmSelectionAdapter.FilmSelectionHolder> {

    /**
     * Receives the bound item on a debounced card tap; null means taps are ignored.
     */
    public Callback<CheckImageDeliveryItem> itemClickListener;
    /**
     * Receives the parent item, not the tapped attribute.
     */
    public Callback<CheckImageDeliveryItem> attrClickListener;
    public String showMoreFlag;//是否展示更多信息，"1" 为展示

    public FilmSelectionAdapter setItemClickListener(Callback<CheckImageDeliveryItem> callback) {
        this.itemClickListener = callback;
        return this;
    }

    public FilmSelectionAdapter setAttrClickListener(Callback<CheckImageDeliveryItem> callback) {
        this.attrClickListener = callback;
        return this;
    }

    /**
     * The flag is read in onBindViewHolder, so a change shows only on rows bound after it.
     */
    public FilmSelectionAdapter setShowMoreFlag(String showMoreFlag) {
        this.showMoreFlag = showMoreFlag;
        return this;
    }

    @Override
    @NonNull
    public FilmSelectionAdapter.FilmSelectionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_film_selection, parent, false);
        return new FilmSelectionHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FilmSelectionAdapter.FilmSelectionHolder holder, @NonNull CheckImageDeliveryItem item) {
        // Only the last row shows line2; with 5 items, only position 4 does. Both branches are
        // needed because a recycled holder keeps the visibility from its previous bind.
        if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            holder.line2View.setVisibility(View.VISIBLE);
        } else {
            holder.line2View.setVisibility(View.GONE);
        }
        // The empty check comes before contains, so a null user falls to the URL branch. A name
        // containing the localized "to be determined" text gets a fixed local avatar. Any other
        // name loads avatar from its URL with a default placeholder.
        if (!TextUtils.isEmpty(item.user) && item.user.contains(ResourceUtil.getStringValue(R.string.Overall_planning_to_be_determined))) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(R.drawable.plan_default_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatarView);
        } else {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setUrl(item.avatar)
                    .centerCrop()
                    .noTransform()
                    .into(holder.avatarView);
        }
        holder.planNameView.setText(item.user);
        holder.hotelTitleView.setText(item.hotel_name);
        holder.hotelPlaceView.setText(item.hall_name);
        holder.caseView.setText(item.customer_name);
        // The label and a full-width colon are joined with chance_id by string concatenation, so a
        // null id shows as "null".
        holder.customerIdView.setText(ResourceUtil.getStringValue(R.string.Customer_ID) + "：" + item.chance_id);
        holder.dateView.setText(item.date);
        holder.coverView.loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        // Replaced on every bind so that a recycled holder reports its current item, not an
        // earlier one.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });
        if ("1".equals(showMoreFlag)) {
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
        // When the attribute list is empty the grid is hidden. Otherwise a new adapter is built on
        // each bind.
        if (!CollectionUtils.isEmpty(item.list)) {
            holder.attrRecyclerView.setVisibility(View.VISIBLE);
            MultiTypeAdapter attrAdapter = new MultiTypeAdapter();
            Items attrItems = new Items();
            // The attributes are copied into a new Items list, so later changes to item.list reach
            // the grid only after the row is bound again.
            attrItems.addAll(item.list);
            // A tap on any attribute reports the parent item through attrClickListener.
            attrAdapter.register(AttrBean.class, new AttrListAdapter().setClickListener(new Callback<AttrBean>() {
                @Override
                public void onResult(AttrBean data) {
                    if (attrClickListener != null) {
                        attrClickListener.onResult(item);
                    }
                }
            }));
            attrAdapter.setItems(attrItems);
            holder.attrRecyclerView.setAdapter(attrAdapter);
        } else {
            // The adapter from an earlier bind stays attached; it is only hidden.
            holder.attrRecyclerView.setVisibility(View.GONE);
        }
    }


    public static class FilmSelectionHolder extends RecyclerView.ViewHolder {

        public View line1View;
        public View line2View;
        public CardView cardView;
        public LinearLayout topLayout;
        public FrameLayout containerView;
        public CircleImageView avatarView;
        public TextView planNameView;
        public TextView hotelTitleView;
        public TextView hotelPlaceView;
        public TextView dateView;
        public TextView caseView;
        public TextView customerIdView;
        public HLLoadingImageView coverView;
        public TextView moreView;
        public LinearLayout moreLayout;
        public RecyclerView attrRecyclerView;
        public FilmSelectionHolder(@NonNull View itemView) {
            super(itemView);
            line1View = itemView.findViewById(R.id.line1);
            line2View = itemView.findViewById(R.id.line2);
            cardView = itemView.findViewById(R.id.card_view);
            avatarView = itemView.findViewById(R.id.iv_plan_avatar);
            planNameView = itemView.findViewById(R.id.tv_plan_name);
            hotelTitleView = itemView.findViewById(R.id.tv_hotel_title);
            hotelPlaceView = itemView.findViewById(R.id.tv_hotel_place_title);
            dateView = itemView.findViewById(R.id.tv_date);
            caseView = itemView.findViewById(R.id.tv_case);
            customerIdView = itemView.findViewById(R.id.tv_customer_id);
            coverView = itemView.findViewById(R.id.iv_cover);
            moreView = itemView.findViewById(R.id.tv_more);
            moreLayout = itemView.findViewById(R.id.ll_more);
            attrRecyclerView = itemView.findViewById(R.id.rv_attr);
            // The two-column layout manager is set once per holder, so each bind only swaps the
            // adapter.
            attrRecyclerView.setLayoutManager(new HLGridLayoutManager(itemView.getContext(), 2));
            topLayout = itemView.findViewById(R.id.ll_top);
        }
    }
}
