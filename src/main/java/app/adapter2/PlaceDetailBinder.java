/*
 * Renders a venue card: name, hotel name, cover image, tag chips, remark, original prices, gift
 * text, and a nested list of time-group packages and foreign proposals. Each bind stores the item
 * in the holder and wires the nested MultiTypeAdapter once per holder. It then refills the shared
 * Items list, refreshes it, and rebuilds or toggles every other section. Clicks open the menu
 * selector, a panorama web page, a gift dialog, or, through createProposalCallback, the foreign
 * schedule detail. Because holders are recycled, handlers are reattached on every bind, and the
 * proposal callback reads boundItem at click time.
 */
package app.adapter2;

import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.detail.bean.GiftContentItem;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.HotelScheduleDetailActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallProposalItem;
import com.peltebex.halozhuge.execute.bean.PlaceDetailItem;
import com.peltebex.halozhuge.execute.bean.PlaceOriginalPriceItem;
import com.peltebex.halozhuge.hotel.HotelMenuSelectActivity;

import java.util.ArrayList;
import java.util.List;

import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import ui.click.DebouncedClickListener;
import app.util3.BridgeSwitch;
import library.util.Callback;
import me.drakeet.multitype.Items;
import abroad.hotel.adapter.HallProposalAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;

public class PlaceDetailBinder extends ActionItemBinder<PlaceDetailItem, PlaceDetailBinder.PlaceDetailHolder> {

    /**
     * Tag chip sizes are read once per binder instance from the application's resources, already
     * converted to pixels; the int cast drops any fraction.
     */
    public int tagHeight = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_16);
    public int tagMarginLeft = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_5);
    public int tagPadding = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_3);
    /**
     * This value is applied with COMPLEX_UNIT_PX below, so the pixel value from getDimension is
     * not scaled a second time.
     */
    public int tagTextSize = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_10);

    @Override
    @NonNull
    public PlaceDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PlaceDetailHolder(inflater.inflate(com.peltebex.halozhuge.R.layout.item_place_detail, parent, false));
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull PlaceDetailHolder holder, @NonNull PlaceDetailItem item) {
        // This must come first, because the proposal callback created during wiring reads this
        // field when clicked.
        holder.boundItem = item;
        // The inner list is wired only once per holder, on the first bind whose item has packages
        // or foreign packages. Until then getGroupAdapter() stays null and groupItems stays null;
        // both item types are registered, so a recycled holder can show either list.
        if (holder.getGroupAdapter() == null) {
            if (!CollectionUtils.isEmpty(item.packages) || !CollectionUtils.isEmpty(item.foreign_package)) {
                RecyclerView timeGroupList = holder.getTimeGroupList();
                MultiTypeAdapter groupAdapter = new MultiTypeAdapter();
                holder.setGroupAdapter(groupAdapter);
                Items classifyGroupItems = new Items();
                holder.setGroupItems(classifyGroupItems);
                MultiTypeAdapterBuilder.create(timeGroupList, groupAdapter, classifyGroupItems)
                        .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                        .register(PlaceDetailItem.PackageItem.class, new PlaceTimeGroupBinder())
                        .register(HotelDetailHallProposalItem.class, new HallProposalAdapter(createProposalCallback(holder), "1"))
                        .attach();
            }
        }

        holder.getNameView().setText(item.name);

        holder.getHotelNameView().setText(item.hotel_name);

        holder.getCoverImage().loadImage(item.cover, HLLoadingImageView.Type.SMALL);

        // Null means this holder was never wired, so there is no nested list to refresh.
        if (holder.getGroupItems() != null) {
            // Clearing before adding replaces the previous item's entries. Packages go first and
            // foreign packages after them, in the same Items instance the nested adapter reads.
            holder.getGroupItems().clear();
            if (!CollectionUtils.isEmpty(item.packages)) {
                holder.getGroupItems().addAll(item.packages);
            }
            if (!CollectionUtils.isEmpty(item.foreign_package)) {
                // The bottom divider depends only on foreign packages; regular packages alone
                // leave it hidden.
                holder.getLineBottomView().setVisibility(View.VISIBLE);
                holder.getGroupItems().addAll(item.foreign_package);
            } else {
                holder.getLineBottomView().setVisibility(View.GONE);
            }
            // The whole nested list changes on each bind, so it gets a full refresh rather than
            // per-item notifications.
            holder.getGroupAdapter().notifyDataSetChanged();
        }

        if (TextUtils.isEmpty(item.remark)) {
            holder.getRemarkLayout().setVisibility(View.GONE);
        } else {
            holder.getRemarkLayout().setVisibility(View.VISIBLE);
            holder.getRemarkView().setText(item.remark);
        }

        // has_package is compared as a string; only "1" shows the menus entry.
        if ("1".equals(item.has_package)) {
            holder.getMenusPosterView().setVisibility(View.VISIBLE);
        } else {
            holder.getMenusPosterView().setVisibility(View.GONE);
        }

        // The handler is set whatever the visibility and captures this bind's item, replacing the
        // handler left from the holder's previous item.
        holder.getMenusPosterView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the menu selector for this hall, passing the item's id, hotel id and name.
                HotelMenuSelectActivity.startWithHallAndType(holder.itemView.getContext(), item.id, item.hotel_id, item.name, "type_hotel_hall_package");
            }
        });

        // Tag chips are rebuilt from scratch on each bind; without removeAllViews, a recycled card
        // would keep adding chips on top of the previous item's chips.
        holder.getTagsLayout().removeAllViews();
        for (String tag : item.tags) {
            // Each chip is a new TextView, as wide as its text, using the fixed chip height, left
            // margin and horizontal padding from the fields above.
            TextView temporaryTextView = new TextView(holder.itemView.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
            layoutParams.leftMargin = tagMarginLeft;
            temporaryTextView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f65f5d_fe8559_bg_c2);
            temporaryTextView.setGravity(Gravity.CENTER);
            temporaryTextView.setPadding(tagPadding, 0, tagPadding, 0);
            temporaryTextView.setText(tag);
            temporaryTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            temporaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            temporaryTextView.setLayoutParams(layoutParams);
            holder.getTagsLayout().addView(temporaryTextView);
        }

        // With no panorama URL the icon is hidden and the cover click is cleared, so a recycled
        // card cannot open the previous item's panorama.
        if (TextUtils.isEmpty(item.pano_url)) {
            holder.getPanoIcon().setVisibility(View.GONE);
            holder.getCoverImage().setOnClickListener(null);
        } else {
            holder.getPanoIcon().setVisibility(View.VISIBLE);
            holder.getCoverImage().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The URL is checked again at click time, against the item captured at bind
                    // time.
                    if (!TextUtils.isEmpty(item.pano_url)) {
                        // BridgeSwitch picks between the bridge web view and the plain one; both
                        // receive the same URL and title.
                        if (BridgeSwitch.isEnabled()) {
                            BridgeWebViewActivity.launch(holder.itemView.getContext(), item.pano_url, "全景");
                        } else {
                            WebViewActivity.startWebView(holder.itemView.getContext(), item.pano_url, "全景");
                        }
                    }
                }
            });
        }

        if (!CollectionUtils.isEmpty(item.original_price_list)) {
            holder.getRemarkPriceLayout().setVisibility(View.VISIBLE);
            // Builds one "name : ¥price" line per entry, joined by newlines with no trailing
            // newline; entries A/100 and B/200 give "A : ¥100\nB : ¥200".
            String result = "";
            for (int i = 0; i < item.original_price_list.size(); i++) {
                PlaceOriginalPriceItem placeOriginalPriceItem = item.original_price_list.get(i);
                if (i == 0) {
                    result = result + placeOriginalPriceItem.name + " : ¥" + placeOriginalPriceItem.sell_price;
                } else {
                    result = result + "\n" + placeOriginalPriceItem.name + " : ¥" + placeOriginalPriceItem.sell_price;
                }

            }
            holder.getRemarkPriceView().setText(result);
        } else {
            holder.getRemarkPriceLayout().setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.gift_content)) {
            holder.getGiftLayout().setVisibility(View.VISIBLE);
            holder.getGiftView().setText(item.gift_content);
            holder.getGiftView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The dialog takes a list, so the single gift string becomes the content of
                    // one GiftContentItem.
                    List<GiftContentItem> giftContentItems = new ArrayList<>();
                    GiftContentItem giftContentItem = new GiftContentItem();
                    giftContentItem.content = item.gift_content;
                    giftContentItems.add(giftContentItem);
                    DetailDialogFactory.createCommonTextBottomDialog(holder.itemView.getContext(), "礼遇明细", giftContentItems).showDialog();
                }
            });
        } else {
            // Only the layout is hidden; the gift view keeps its old click handler but is not
            // shown while its parent is GONE.
            holder.getGiftLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Created once per holder when its nested list is wired, and handed to HallProposalAdapter;
     * the clicked result is cast to HotelDetailHallProposalItem.
     */
    private Callback createProposalCallback(final PlaceDetailHolder holder) {
        return new Callback() {
            @Override
            public void onResult(Object result) {
                // Joins, comma-separated, the ids of every foreign package whose
                // start_time equals the clicked proposal's start_time; a single
                // match yields exactly that id and no match yields "".
                PlaceDetailItem item = holder.boundItem;
                HotelDetailHallProposalItem hallProposalItem = (HotelDetailHallProposalItem) result;
                String hotel_package_id = "";
                // Example: foreign packages (id 7, start "10:00"), (id 8, start "12:00") and (id
                // 9, start "10:00"), with a clicked proposal starting at "10:00", give "7,9".
                for (int i = 0; i < item.foreign_package.size(); i++) {
                    if (TextUtils.equals(hallProposalItem.start_time, item.foreign_package.get(i).start_time)) {
                        hotel_package_id = TextUtils.isEmpty(hotel_package_id) ? item.foreign_package.get(i).id : hotel_package_id + "," + item.foreign_package.get(i).id;
                    }
                }
                // Passes the venue id, the joined package ids and the clicked proposal's id to the
                // foreign schedule detail screen.
                HotelScheduleDetailActivity.startForeign(holder.itemView.getContext(), item.id, hotel_package_id, hallProposalItem.id, "1");
            }
        };
    }

    /**
     * Looks up the card's views by id once per inflated view. groupAdapter and groupItems stay
     * null until onBindViewHolder wires the nested list, and boundItem holds the most recently
     * bound item.
     */
    public static class PlaceDetailHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout tagsLayout;
        public TextView hotelNameView;
        public ImageView markIcon;
        public HLLoadingImageView coverImage;
        public RecyclerView timeGroupList;
        /**
         * Set together with groupItems by the binder; the adapter reads that same Items instance,
         * so the nested list changes by refilling it and notifying.
         */
        public MultiTypeAdapter groupAdapter;
        public Items groupItems;
        public LinearLayout remarkLayout;
        public TextView remarkView;
        public ImageView panoIcon;
        public TextView priceView;
        public LinearLayout remarkPriceLayout;
        public TextView remarkPriceView;
        public View lineView;
        public TextView menusPosterView;
        public LinearLayout giftLayout;
        public TextView giftView;
        public View lineBottomView;
        public PlaceDetailItem boundItem;

        public PlaceDetailHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            tagsLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            hotelNameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_desc);
            markIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_mark);
            coverImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            timeGroupList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_time_group);
            remarkLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_remark);
            remarkView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_remark);
            panoIcon = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_360);
            priceView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            remarkPriceLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_remark_price);
            remarkPriceView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_remark_price);
            lineView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line);
            menusPosterView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_menus_poster);
            giftLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_gift);
            giftView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_gift);
            lineBottomView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line_10);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getHotelNameView() {
            return hotelNameView;
        }

        public HLLoadingImageView getCoverImage() {
            return coverImage;
        }

        public void setGroupAdapter(MultiTypeAdapter groupAdapter) {
            this.groupAdapter = groupAdapter;
        }

        public void setGroupItems(Items classifyGroupItems) {
            this.groupItems = classifyGroupItems;
        }

        public Items getGroupItems() {
            return groupItems;
        }

        public RecyclerView getTimeGroupList() {
            return timeGroupList;
        }

        public LinearLayout getRemarkLayout() {
            return remarkLayout;
        }

        public TextView getRemarkView() {
            return remarkView;
        }

        public MultiTypeAdapter getGroupAdapter() {
            return groupAdapter;
        }

        public ImageView getPanoIcon() {
            return panoIcon;
        }

        public TextView getRemarkPriceView() {
            return remarkPriceView;
        }

        public LinearLayout getRemarkPriceLayout() {
            return remarkPriceLayout;
        }

        public LinearLayout getTagsLayout() {
            return tagsLayout;
        }

        public TextView getGiftView() {
            return giftView;
        }

        public LinearLayout getGiftLayout() {
            return giftLayout;
        }

        public TextView getMenusPosterView() {
            return menusPosterView;
        }

        public View getLineBottomView() {
            return lineBottomView;
        }
    }
}
