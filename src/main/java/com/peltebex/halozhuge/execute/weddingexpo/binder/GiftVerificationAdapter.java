/*
 * Binds a gift-verification card with an expo header, a gift title with two stock counts, and a
 * nested list of sales split across two tabs. On each bind the card is first reset to an empty
 * state. Then, if either of the first two entries of gift.list has sales, a fresh MultiTypeAdapter
 * that renders GiftVerificationSaleItem rows through GiftVerificationSaleAdapter is attached and
 * loaded with the first tab's sales. The two tab listeners share one selected-index cell and one
 * Items list, which they clear and refill on a switch. Taps on the scan icon pass the whole card
 * data to clickCallback.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationData;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationSaleItem;

import app.util2.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

public class GiftVerificationAdapter extends ItemViewBinder<GiftVerificationData, GiftVerificationAdapter.GiftVerificationViewHolder> {
    /**
     * Read when the scan icon is tapped, not at bind, so setting it after cards are bound still
     * takes effect.
     */
    private Callback<GiftVerificationData> clickCallback;
    /**
     * Loaded from dimens in onCreateViewHolder; every holder creation overwrites both fields with
     * values from the same resources.
     */
    private int smallMargin;
    private int largeMargin;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull GiftVerificationViewHolder holder, @NonNull GiftVerificationData data) {
        // Replaced on every bind, so a recycled card reports its current data and not the data it
        // was bound with earlier.
        holder.scanIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onResult(data);
                }
            }
        });
        if (data.expo != null) {
            holder.expoTitleText.setText(data.expo.title);
            holder.dateText.setText(data.expo.time);
        }
        if (data.gift != null) {
            holder.titleText.setText(data.gift.title);
            holder.miniStockText.setText(data.gift.mini_stock_num);
            holder.bigStockText.setText(data.gift.big_stock_num);
            // Expects gift.list to hold the intention-gold entry at index 0 and the large-deposit
            // entry at index 1. The nested list is built only when at least one of them has sales.
            // Otherwise the card shows the empty view with tab 0 styled as active.
            holder.saleList.setAdapter(null);
            // Dropping the old adapter and tab listeners first matters on recycled holders:
            // without it, a card whose gift has no sales would keep the previous card's list and
            // tab clicks.
            holder.intentionGoldText.setOnClickListener(null);
            holder.largeDepositText.setOnClickListener(null);
            holder.saleList.setVisibility(View.GONE);
            holder.listTitleLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.emptyImage.setImageResource(R.drawable.ico_nodata);
            // The reset shows tab 0 as active, which matches the selected index of 0 that a
            // populated card starts with.
            styleTabs(holder.intentionGoldText, holder.largeDepositText);
            if (!CollectionUtils.isEmpty(data.gift.list)) {
                // The || short-circuits, so entry 1 is only read when entry 0 has no sales.
                if (!CollectionUtils.isEmpty(data.gift.list.get(0).list) || !CollectionUtils.isEmpty(data.gift.list.get(1).list)) {
                    MultiTypeAdapter adapter = new MultiTypeAdapter();
                    Items items = new Items(); // 数据源
                    adapter.register(GiftVerificationSaleItem.class, new GiftVerificationSaleAdapter());
                    // The list always opens on tab 0, even when entry 0 is empty and only entry 1
                    // has sales.
                    items.addAll(data.gift.list.get(0).list);
                    adapter.setItems(items);
                    // A new layout manager and adapter are created per bind, so nothing from an
                    // earlier card's nested list is reused.
                    holder.saleList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
                    holder.saleList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Example: with entry 0 empty and entry 1 holding three sales, the adapter
                    // starts with zero items and the empty view shows. The three rows appear only
                    // after a tap on the large-deposit tab.
                    if (CollectionUtils.isEmpty(data.gift.list.get(0).list)) {
                        holder.emptyLayout.setVisibility(View.VISIBLE);
                        holder.emptyImage.setImageResource(R.drawable.ico_nodata);
                        holder.saleList.setVisibility(View.GONE);
                        holder.listTitleLayout.setVisibility(View.GONE);
                    } else {
                        holder.emptyLayout.setVisibility(View.GONE);
                        holder.saleList.setVisibility(View.VISIBLE);
                        holder.listTitleLayout.setVisibility(View.VISIBLE);
                    }
                    // 0: intention gold tab, 1: large deposit tab
                    final int[] selected = {0};
                    // selected is a one-element array so both anonymous listeners can update the
                    // same value; each bind creates a new one, starting at 0.
                    holder.intentionGoldText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Tapping the tab that is already active returns early, so it is not
                            // restyled and its list is not reloaded.
                            if (selected[0] == 0) {
                                return;
                            }
                            styleTabs(holder.intentionGoldText, holder.largeDepositText);
                            selected[0] = 0;
                            if (!CollectionUtils.isEmpty(data.gift.list.get(0).list)) {
                                holder.saleList.setVisibility(View.VISIBLE);
                                holder.listTitleLayout.setVisibility(View.VISIBLE);
                                holder.emptyLayout.setVisibility(View.GONE);
                                // Clearing before addAll replaces the rows instead of appending to
                                // them. items is the list given to the adapter at bind, so
                                // notifyDataSetChanged redraws it with this tab's sales.
                                items.clear();
                                items.addAll(data.gift.list.get(0).list);
                                adapter.notifyDataSetChanged();
                            } else {
                                holder.saleList.setVisibility(View.GONE);
                                holder.listTitleLayout.setVisibility(View.GONE);
                                holder.emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    holder.largeDepositText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (selected[0] == 1) {
                                return;
                            }
                            // The arguments are reversed here relative to the first tab, since
                            // styleTabs takes the active tab first.
                            styleTabs(holder.largeDepositText, holder.intentionGoldText);
                            selected[0] = 1;
                            if (!CollectionUtils.isEmpty(data.gift.list.get(1).list)) {
                                holder.saleList.setVisibility(View.VISIBLE);
                                holder.listTitleLayout.setVisibility(View.VISIBLE);
                                holder.emptyLayout.setVisibility(View.GONE);
                                items.clear();
                                items.addAll(data.gift.list.get(1).list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty tab shows the empty view but leaves items unchanged, so
                                // the hidden list still holds the other tab's rows until a
                                // non-empty tab is chosen.
                                holder.saleList.setVisibility(View.GONE);
                                holder.listTitleLayout.setVisibility(View.GONE);
                                holder.emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /** Styles the active tab bold on white and the other one plain on grey. */
    private static void styleTabs(TextView active, TextView inactive) {
        active.setTextColor(Color.parseColor("#373C42"));
        active.setBackgroundResource(R.color.white);
        active.setTypeface(Typeface.DEFAULT_BOLD);
        inactive.setTextColor(Color.parseColor("#939CA8"));
        inactive.setBackgroundResource(R.color.f4f5f7);
        inactive.setTypeface(Typeface.DEFAULT);
    }

    @NonNull
    @Override
    public GiftVerificationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_gift_verification, parent, false);
        smallMargin = (int) root.getResources().getDimension(R.dimen.dp_10);
        largeMargin = (int) root.getResources().getDimension(R.dimen.dp_12);
        return new GiftVerificationViewHolder(root);
    }

    /**
     * Returns this so the setter can be chained when the binder is registered.
     */
    public GiftVerificationAdapter setClickCallback(Callback<GiftVerificationData> clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Caches the card's child views once at construction; bind reuses these references, including
     * the nested sale list.
     */
    public static class GiftVerificationViewHolder extends RecyclerView.ViewHolder {
        private TextView expoTitleText;
        private TextView dateText;
        private ImageView scanIcon;
        private TextView titleText;
        private TextView miniStockText;
        private TextView bigStockText;
        private TextView intentionGoldText;
        private TextView largeDepositText;

        private RecyclerView saleList;
        private RelativeLayout emptyLayout;
        private ImageView emptyImage;
        private LinearLayout listTitleLayout;

        public GiftVerificationViewHolder(View itemView) {
            super(itemView);
            expoTitleText = itemView.findViewById(R.id.tv_title_expo);
            dateText = itemView.findViewById(R.id.tv_date);
            scanIcon = itemView.findViewById(R.id.iv_scan);
            titleText = itemView.findViewById(R.id.tv_title);
            miniStockText = itemView.findViewById(R.id.tv_mini_stock_num);
            bigStockText = itemView.findViewById(R.id.tv_big_stock_num);
            intentionGoldText = itemView.findViewById(R.id.tv_intention_gold);
            largeDepositText = itemView.findViewById(R.id.tv_large_deposit);
            largeDepositText = itemView.findViewById(R.id.tv_large_deposit);
            saleList = itemView.findViewById(R.id.rv_sale);
            emptyLayout = itemView.findViewById(R.id.rl_empty);
            emptyImage = itemView.findViewById(R.id.iv_img);
            listTitleLayout = itemView.findViewById(R.id.ll_list_title);
        }
    }
}
