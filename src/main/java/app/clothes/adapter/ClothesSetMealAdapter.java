/*
 * Binds set-meal items to a card with a name, a subtitle, optional tags, a gift-or-included label
 * and a circular background image. Taps on the submit text are reported through the action
 * listener inherited from ActionItemBinder. SetMealViewHolder finds the views once, and
 * onBindViewHolder refreshes all of them on each bind. Only the submit text gets a click handler,
 * so taps elsewhere on the card are not reported by this binder.
 */
package app.clothes.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealItem;

import app.image2.ImageLoader2;
import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ClothesSetMealAdapter extends ActionItemBinder<ClothesSetMealItem, ClothesSetMealAdapter.SetMealViewHolder> {


    @NonNull
    @Override
    public SetMealViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_clothes_set_meal, parent, false);
        return new SetMealViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SetMealViewHolder viewHolder, @NonNull ClothesSetMealItem item) {
        viewHolder.nameText.setText(item.name);
        viewHolder.subtitleText.setText(item.subtitle);
        // With no tags the container becomes INVISIBLE rather than GONE, so cards with and without
        // tags keep the same layout.
        if(TextUtils.isEmpty(item.tags)){
        viewHolder.tagsContainer.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.tagsContainer.setVisibility(View.VISIBLE);
            viewHolder.tagsText.setText(item.tags);
        }
        viewHolder.submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps on the submit text are ignored until a listener has been set on the binder.
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
        // Only the exact string "1" counts as free. Null, "0" or any other value shows the
        // included label instead.
        if("1".equals(item.is_free)){
            viewHolder.freeTag.setText("赠");
        }else {
            viewHolder.freeTag.setText("含");
        }
        // The placeholder and error resources are passed as 0, and the image is centre-cropped and
        // then cut to a circle before it is shown in the icon.
        ImageLoader2.withContext(viewHolder.itemView.getContext()).setUrl(item.bg_image).centerCrop().circleCrop().setPlaceholderResId(0).setErrorResId(0).into(viewHolder.icon);
    }

    public static class SetMealViewHolder extends RecyclerView.ViewHolder {
        public TextView freeTag;
        public ImageView icon;
        public TextView subtitleText;
        public TextView nameText;
        public LinearLayout tagsContainer;
        public TextView tagsText;
        public TextView submitText;

        public SetMealViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tagsContainer = (LinearLayout) itemView.findViewById(R.id.ll_tags);
            tagsText = (TextView) itemView.findViewById(R.id.tv_tags);
            submitText = (TextView) itemView.findViewById(R.id.tv_submit);
            freeTag = (TextView) itemView.findViewById(R.id.tv_is_free);
        }
    }



}
