/*
 * Binds the editable rows of a set meal. Each row shows a title, the chosen option with its small
 * cover (or a prompt when nothing is chosen), a required marker and an optional divider.
 * SetMealEditViewHolder resolves the views once, and onBindViewHolder rewrites each of them on
 * every bind. Taps on the content area go to the action listener inherited from ActionItemBinder.
 * The item's chooseinfo decides between the chosen and the unchosen look.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealEditItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class ClothesSetMealEditAdapter extends ActionItemBinder<ClothesSetMealEditItem, ClothesSetMealEditAdapter.SetMealEditViewHolder> {


    @NonNull
    @Override
    public SetMealEditViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_clothes_set_meal_edit, parent, false);
        return new SetMealEditViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SetMealEditViewHolder viewHolder, @NonNull ClothesSetMealEditItem item) {
        // has_line controls only the divider. INVISIBLE keeps the divider's space, so rows keep
        // the same height whether or not it shows.
        viewHolder.line.setVisibility(item.has_line ? View.VISIBLE : View.INVISIBLE);
        viewHolder.titleText.setText(item.name);
        // A non-null chooseinfo is expected to carry a skuItem, because its cover is read without
        // a check.
        if (item.chooseinfo != null) {
            viewHolder.contentText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a373C42));
            viewHolder.contentText.setText(item.chooseinfo.name);
            viewHolder.cover.setVisibility(View.VISIBLE);
            viewHolder.cover.loadImage(item.chooseinfo.skuItem.cover, HLLoadingImageView.Type.SMALL);
        } else {
            viewHolder.contentText.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.a939CA8));
            viewHolder.contentText.setText("请选择");
            viewHolder.cover.setVisibility(View.INVISIBLE);
        }
        // The required tag shows only when is_required is exactly "1".
        viewHolder.mustTag.setVisibility("1".equals(item.is_required) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.contentContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps are ignored until a listener has been set on the binder.
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
    }

    public static class SetMealEditViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public View line;
        public LinearLayout contentContainer;
        public TextView titleText;
        public TextView contentText;
        public TextView mustTag;

        public SetMealEditViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            mustTag = (TextView) itemView.findViewById(R.id.tv_must);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(com.peltebex.app.R.id.tv_content);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }



}
