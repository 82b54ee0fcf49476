/*
 * Shows each theme item as a cover image loaded from its bg_image and reports taps on that image
 * through the action listener inherited from ActionItemBinder. ThemeViewHolder finds the image
 * view once. onBindViewHolder reloads the picture and attaches a fresh click handler on every
 * bind, so the handler always refers to the item now displayed.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesThemeItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ClothesThemeAdapter extends ActionItemBinder<ClothesThemeItem, ClothesThemeAdapter.ThemeViewHolder> {


    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.item_clothes_theme_wedding, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder viewHolder, @NonNull ClothesThemeItem item) {
        // The image is loaded at the MIDDLE size type and replaces whatever a recycled holder
        // showed before.
        viewHolder.cover.loadImage(item.bg_image, HLLoadingImageView.Type.MIDDLE);
        viewHolder.cover.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps are ignored until a listener has been set on the binder.
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
        }
    }



}
