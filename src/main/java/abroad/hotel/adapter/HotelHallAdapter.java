/*
 * Binds one hall item into a detail row and fills three nested lists inside it, each with a new
 * MultiTypeAdapter and layout manager on every bind. Target date policies are split by type into a
 * not-reserve list and a price-increase list. The hall's foreign packages go into a session list
 * whose rows use HallProposalAdapter with session type "1". Tapping the image opens a panorama URL
 * in a web view when one exists, and otherwise opens a photo viewer over the poster paths. The
 * check button hands the whole hall to the callback. Tapping a session row opens the hall list
 * screen with the hall, the tapped package, ids of packages with the same start time, and the
 * cityName set earlier through setCityName.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.execute.abroad.HotelHallListActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallProposalItem;
import com.peltebex.halozhuge.execute.abroad.bean.TargetDatePolicyItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.rvrlib.widget.NestedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

/**
 * 详情厅的列表
 */
public class HotelHallAdapter extends ItemViewBinder<HotelDetailHallItem, HotelHallAdapter.HallViewHolder> {

    /**
     * Receives the hall item when the check view is tapped; when null, the tap does nothing.
     */
    public Callback listener;
    public String source;
    /**
     * Read when a session row is tapped, not at bind time, so a later setCityName also affects
     * rows that are already bound.
     */
    public String cityName;

    public HotelHallAdapter(Callback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public HallViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Layouts, ids and drawables come from the fully qualified R class, while the dimens used
        // below come from the imported R.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_detail_hall, parent, false);
        return new HallViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull HallViewHolder holder, @NonNull HotelDetailHallItem hall) {
        HallViewHolder.getNameView(holder).setText(hall.name);
        HallViewHolder.getEnglishNameView(holder).setText(hall.english_name);
        // The guest quantity row is shown only when it has text, and is hidden otherwise so
        // recycled rows do not keep old text visible.
        if (!TextUtils.isEmpty(hall.guest_quantity_policy)) {
            HallViewHolder.getGuestQuantityLayout(holder).setVisibility(View.VISIBLE);
            HallViewHolder.getGuestQuantityView(holder).setText(hall.guest_quantity_policy);
        } else {
            HallViewHolder.getGuestQuantityLayout(holder).setVisibility(View.GONE);
        }
        // A null or empty policy list takes the else branch and hides both policy blocks.
        if (!CollectionUtils.isEmpty(hall.target_date_policy)) {
            List<TargetDatePolicyItem> notReserveData = new ArrayList<>();
            List<TargetDatePolicyItem> priceIncreaseData = new ArrayList<>();
            // Any type other than "not_reserve", null included, goes to the price-increase list.
            // For example, types not_reserve, x, not_reserve give two rows in the first list and
            // one in the second.
            for (int i = 0; i < hall.target_date_policy.size(); i++) {
                if ("not_reserve".equals(hall.target_date_policy.get(i).type)) {
                    notReserveData.add(hall.target_date_policy.get(i));
                } else {
                    priceIncreaseData.add(hall.target_date_policy.get(i));
                }
            }
            // Each sublist drives its own block's visibility, so a hall can show one policy block,
            // both, or neither.
            if (!CollectionUtils.isEmpty(notReserveData)) {
                HallViewHolder.getTargetDateLayout(holder).setVisibility(View.VISIBLE);
                // The registered callback has an empty body, so taps routed through it in these
                // policy rows cause no action.
                MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                mAdapter.register(TargetDatePolicyItem.class, new TargetDatePolicyAdapter(new Callback() {
                    @Override
                    public void onResult(Object result) {

                    }
                }));
                Items items = new Items();
                items.addAll(notReserveData);
                mAdapter.setItems(items);
                // A new layout manager is made on each bind, together with the new adapter, and
                // both replace whatever a recycled holder had.
                HallViewHolder.getDatesList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
                HallViewHolder.getDatesList(holder).setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                HallViewHolder.getTargetDateLayout(holder).setVisibility(View.GONE);
            }
            // Built the same way as the not-reserve list, but from the price-increase entries and
            // into its own list view.
            if (!CollectionUtils.isEmpty(priceIncreaseData)) {
                HallViewHolder.getPriceIncreaseLayout(holder).setVisibility(View.VISIBLE);
                MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                mAdapter.register(TargetDatePolicyItem.class, new TargetDatePolicyAdapter(new Callback() {
                    @Override
                    public void onResult(Object result) {

                    }
                }));
                Items items = new Items();
                items.addAll(priceIncreaseData);
                mAdapter.setItems(items);
                HallViewHolder.getPriceIncreaseList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
                HallViewHolder.getPriceIncreaseList(holder).setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                HallViewHolder.getPriceIncreaseLayout(holder).setVisibility(View.GONE);
            }
        } else {
            HallViewHolder.getTargetDateLayout(holder).setVisibility(View.GONE);
            HallViewHolder.getPriceIncreaseLayout(holder).setVisibility(View.GONE);
        }
        // In both branches the image's click listener is replaced, so a recycled holder never
        // keeps the previous hall's action.
        if (!TextUtils.isEmpty(hall.pano_url)) {
            // The panorama icon is visible only when pano_url is present.
            HallViewHolder.getPanoImage(holder).setVisibility(View.VISIBLE);
            HallViewHolder.getCloverView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // BridgeSwitch is read at tap time to choose the web view screen; the hall
                    // name is used as the page title.
                    if (BridgeSwitch.isEnabled()) {
                        BridgeWebViewActivity.launch(holder.itemView.getContext(), hall.pano_url, hall.name);
                    } else {
                        WebViewActivity.startWebView(holder.itemView.getContext(), hall.pano_url, hall.name);
                    }
                }
            });
        } else {
            HallViewHolder.getPanoImage(holder).setVisibility(View.GONE);
            HallViewHolder.getCloverView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // With no posters, the tap does nothing. Poster paths are copied in order and
                    // the viewer opens at index 0, the first poster, which is also the one loaded
                    // into the image below.
                    if (!CollectionUtils.isEmpty(hall.posters)) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < hall.posters.size(); i++) {
                            list.add(hall.posters.get(i).path);
                        }
                        HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, false);
                    }
                }
            });
        }

        if (!CollectionUtils.isEmpty(hall.tags)) {
            HallViewHolder.getTagsLayout(holder).setVisibility(View.VISIBLE);
            // Old tag views are removed first; otherwise a recycled holder would show the new tags
            // added after those of earlier binds.
            HallViewHolder.getTagsLayout(holder).removeAllViews();
            for (int i = 0; i < hall.tags.size(); i++) {
                int leftSpace = 0;
                // Only the first tag has no left margin, so three tags get margins of 0, dp_4 and
                // dp_4 in pixels.
                if (i == 0) {
                    leftSpace = 0;
                } else {
                    leftSpace = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4);
                }
                View tagView = createTagView(holder.itemView.getContext(), hall.tags.get(i), leftSpace);
                HallViewHolder.getTagsLayout(holder).addView(tagView);
            }
        } else {
            HallViewHolder.getTagsLayout(holder).removeAllViews();
            HallViewHolder.getTagsLayout(holder).setVisibility(View.GONE);
        }
        // Both branches call loadImage, so the image view gets a new request on each bind, with
        // null when the hall has no posters.
        if (!CollectionUtils.isEmpty(hall.posters)) {
            HallViewHolder.getCloverView(holder).loadImage(hall.posters.get(0).path, HLLoadingImageView.Type.MIDDLE);
        } else {
            HallViewHolder.getCloverView(holder).loadImage(null, HLLoadingImageView.Type.MIDDLE);
        }
        // Replaced on each bind so that the callback receives the hall currently bound to this
        // holder.
        HallViewHolder.getCheckView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) return;
                listener.onResult(hall);
            }
        });

        if (!CollectionUtils.isEmpty(hall.foreign_package)) {
            MultiTypeAdapter mAdapter = new MultiTypeAdapter();
            // Session type "1" makes each package row in this list show its price block.
            mAdapter.register(HotelDetailHallProposalItem.class, new HallProposalAdapter(new Callback() {
                @Override
                public void onResult(Object result) {
                    // The cast holds because HallProposalAdapter passes its bound item, which is
                    // registered here as HotelDetailHallProposalItem.
                    HotelDetailHallProposalItem item = (HotelDetailHallProposalItem) result;
                    String timeIds = "";
                    // Collects, comma-separated, the ids of every package whose start_time equals
                    // the tapped one, the tapped package included. TextUtils.equals also counts two
                    // null times as equal.
                    for (int i = 0; i < hall.foreign_package.size(); i++) {
                        if (TextUtils.equals(item.start_time, hall.foreign_package.get(i).start_time)) {
                            timeIds = TextUtils.isEmpty(timeIds) ? hall.foreign_package.get(i).id : timeIds + "," + hall.foreign_package.get(i).id;
                        }
                    }
                    // For example, packages with start times A, B, A and ids p1, p2, p3: tapping
                    // p3 gives timeIds "p1,p3" and passes p3 as the item id.
                    HotelHallListActivity.launch(holder.itemView.getContext(), hall.name, cityName, hall.id, item.id, timeIds);
                }
            },"1"));

            Items items = new Items();
            items.addAll(hall.foreign_package);
            mAdapter.setItems(items);
            HallViewHolder.getSessionList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            HallViewHolder.getSessionList(holder).setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // Clearing the adapter stops a recycled holder from showing the previous hall's
            // sessions.
            HallViewHolder.getSessionList(holder).setAdapter(null);
        }
    }


    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Until this is called, cityName is null, and null is what a session tap passes on.
     */
    public void setCityName(String city_name) {
        this.cityName = city_name;
    }

    /**
     * Builds a tag view with a fixed style: text size dp_10, height dp_16, horizontal padding
     * dp_3, and a width that wraps the text. leftSpace becomes the left margin.
     * LinearLayout.LayoutParams are used because the tags are added to a LinearLayout.
     */
    private View createTagView(Context context, String tagString, int leftSpace) {
        TextView tagView = new TextView(context);
        tagView.setTextColor(Color.parseColor("#3665AA"));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; setting the size in
        // sp would scale it a second time.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_10));
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        int horizontalSpace = (int) context.getResources().getDimension(R.dimen.dp_3);
        tagView.setPadding(horizontalSpace, 0, horizontalSpace, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.dp_16));
        layoutParams.leftMargin = leftSpace;
        tagView.setLayoutParams(layoutParams);
        tagView.setText(tagString);
        tagView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        return tagView;
    }


    /**
     * Holds the hall row's views, including the three nested lists, found once per inflated row.
     */
    public static class HallViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView englishNameView;
        public HLLoadingImageView cloverView;
        public LinearLayout tagsLayout;
        public ImageView panoImage;

        public ImageView moreImage;
        public LinearLayout nameLayout;

        public TextView guestQuantityView;
        public TextView targetDateView;

        public LinearLayout guestQuantityLayout;
        public LinearLayout targetDateLayout;

        public NestedRecyclerView datesList;
        public NestedRecyclerView priceIncreaseList;
        public LinearLayout priceIncreaseLayout;

        public NestedRecyclerView sessionList;//场次列表
        public TextView checkView;


        /**
         * All ids come from the fully qualified R class used for the layout inflated in
         * onCreateViewHolder.
         */
        public HallViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            englishNameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            cloverView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_clover);
            tagsLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            panoImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_360);
            moreImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_more);
            nameLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_name);
            guestQuantityView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_guest_quantity_policy);
            targetDateView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_target_date_policy);
            sessionList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_session);
            guestQuantityLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_guest_quantity_policy);
            targetDateLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_target_date_policy);
            checkView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_check);
            datesList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_dates);
            priceIncreaseLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_price_increase);
            priceIncreaseList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_price_increase);
        }

        /**
         * These static getters return the fields unchanged; bind code reaches every view it
         * changes through them.
         */
        public static NestedRecyclerView getSessionList(HallViewHolder holder) {
            return holder.sessionList;
        }


        public static TextView getCheckView(HallViewHolder holder) {
            return holder.checkView;
        }


        public static LinearLayout getTagsLayout(HallViewHolder holder) {
            return holder.tagsLayout;
        }

        public static TextView getNameView(HallViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getEnglishNameView(HallViewHolder holder) {
            return holder.englishNameView;
        }

        public static ImageView getPanoImage(HallViewHolder holder) {
            return holder.panoImage;
        }

        public static HLLoadingImageView getCloverView(HallViewHolder holder) {
            return holder.cloverView;
        }

        public static TextView getGuestQuantityView(HallViewHolder holder) {
            return holder.guestQuantityView;
        }

        public static LinearLayout getGuestQuantityLayout(HallViewHolder holder) {
            return holder.guestQuantityLayout;
        }

        public static LinearLayout getTargetDateLayout(HallViewHolder holder) {
            return holder.targetDateLayout;
        }

        public static NestedRecyclerView getDatesList(HallViewHolder holder) {
            return holder.datesList;
        }

        public static LinearLayout getPriceIncreaseLayout(HallViewHolder holder) {
            return holder.priceIncreaseLayout;
        }

        public static NestedRecyclerView getPriceIncreaseList(HallViewHolder holder) {
            return holder.priceIncreaseList;
        }
    }
}
