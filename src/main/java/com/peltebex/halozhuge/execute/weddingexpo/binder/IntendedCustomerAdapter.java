/*
 * Binds one intended-customer record as a row of labelled text (sales name, creator, creation time
 * and remark) plus an optional thumbnail. The thumbnail comes from the first URL in a JSON array
 * stored in item.images, and tapping it opens the photo viewer on that single image.
 */
package com.peltebex.halozhuge.execute.weddingexpo.binder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.IntendedCustomerItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import app.util2.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;

import library.util.JsonUtils;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class IntendedCustomerAdapter extends ItemViewBinder<IntendedCustomerItem, IntendedCustomerAdapter.IntendedCustomerViewHolder> {
    private IntendedCustomerCallback itemCallback;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull IntendedCustomerViewHolder holder, @NonNull IntendedCustomerItem item) {
        // Each label is put in front of the raw field, and that string concatenation is why
        // SetTextI18n is suppressed.
        holder.saleNameText.setText("销售 : " + item.sales_name);
        holder.createNameText.setText("创建人 : " + item.create_user_name);
        holder.createTimeText.setText("创建时间 : " + item.created_at);
        // images holds a JSON array of image URLs, and only the first one is shown. With no
        // entries, the image view is hidden and its click listener is cleared.
        List<String> images = JsonUtils.fromJson(item.images, new TypeToken<List<String>>() {
        }.getType());
        // An empty parse result goes to the else branch, which clears the listener so a recycled
        // row does not open the previous row's image.
        if (!CollectionUtils.isEmpty(images)) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.loadImage(images.get(0), HLLoadingImageView.Type.MIDDLE);
            holder.imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // A fresh one-element list is built on each tap, so the viewer receives only
                    // the first image and opens at index 0.
                    List<String> list = new ArrayList<>();
                    list.add(images.get(0));
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, true);
                }
            });
        } else {
            holder.imageView.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the row's
            // layout does not shift when there is no image.
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty is true for both null and "", so either one shows the "-" placeholder.
        if (TextUtils.isEmpty(item.remark)) {
            holder.remarkText.setText("备注 : -");
        } else {
            holder.remarkText.setText("备注 : " + item.remark);
        }
    }

    @NonNull
    @Override
    public IntendedCustomerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_intened_customer, parent, false);
        return new IntendedCustomerViewHolder(root);
    }

    /**
     * Holds the row's child views, which are looked up once when the holder is created.
     */
    public static class IntendedCustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView saleNameText;
        private TextView createNameText;
        private TextView createTimeText;
        private HLLoadingImageView imageView;
        private TextView remarkText;

        public IntendedCustomerViewHolder(View itemView) {
            super(itemView);
            saleNameText = itemView.findViewById(R.id.tv_sale_name);
            createNameText = itemView.findViewById(R.id.tv_create_name);
            createTimeText = itemView.findViewById(R.id.tv_create_time);
            imageView = itemView.findViewById(R.id.iv_image);
            remarkText = itemView.findViewById(R.id.tv_remark);
        }
    }

    /**
     * Listener type that receives a clicked IntendedCustomerItem.
     */
    public interface IntendedCustomerCallback {
        void onItemClick(IntendedCustomerItem item);
    }
}
