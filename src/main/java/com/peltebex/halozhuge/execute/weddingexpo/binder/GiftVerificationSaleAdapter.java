/*
 * Binds one row of the nested sale list inside a gift-verification card, showing a table and user
 * name pair and a gift count.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.GiftVerificationSaleItem;

import me.drakeet.multitype.ItemViewBinder;

import library.util.Callback;

public class GiftVerificationSaleAdapter extends ItemViewBinder<GiftVerificationSaleItem, GiftVerificationSaleAdapter.GiftVerificationSaleViewHolder> {
    private Callback<GiftVerificationSaleItem> clickCallback;
    private int smallMargin;
    private int largeMargin;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GiftVerificationSaleViewHolder holder, @NonNull GiftVerificationSaleItem item) {
        // Joins the two fields with a hyphen, so table_name "A3" and user_name "u1" read "A3-u1".
        holder.nameText.setText(item.table_name + "-" + item.user_name);
        holder.numText.setText(item.gift_num);
    }

    @NonNull
    @Override
    public GiftVerificationSaleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_gift_verification_sale, parent, false);
        // The two margins are fields on the binder and are rewritten from the same dimens each
        // time a row is inflated.
        smallMargin = (int) root.getResources().getDimension(R.dimen.dp_10);
        largeMargin = (int) root.getResources().getDimension(R.dimen.dp_12);
        return new GiftVerificationSaleViewHolder(root);
    }

    /**
     * Returns this so the setter can be chained onto construction of the binder.
     */
    public GiftVerificationSaleAdapter setClickCallback(Callback<GiftVerificationSaleItem> clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Holds the two text views, which are looked up once when the row is created.
     */
    public static class GiftVerificationSaleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView numText;

        public GiftVerificationSaleViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }
}
