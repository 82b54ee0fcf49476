/*
 * Binds goods items to a card showing a cover image, a name and up to three tag icons, and
 * forwards taps on the card container to a callback. GoodsViewHolder looks up all views once.
 * onBindViewHolder rewrites every view on each bind, including the visibility of each icon, so a
 * recycled card shows only the flags of its current item. The callback comes from setListener and
 * is read at the moment of the tap.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class ClothesListGoodsAdapter extends ItemViewBinder<ClothesListGoodsItem, ClothesListGoodsAdapter.GoodsViewHolder> {

    /**
     * Invoked with the tapped item. The click handler calls it without a null check, so it must be
     * set through setListener before any card can be tapped.
     */
    public Callback<ClothesListGoodsItem> listener;


    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_clothes_list_goods, parent, false);
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder viewHolder, @NonNull ClothesListGoodsItem item) {
        // Each bind reloads the cover at the MIDDLE size type, replacing whatever image a recycled
        // card showed.
        viewHolder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        viewHolder.nameText.setText(item.name);
        viewHolder.container.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onResult(item);
            }
        });
        // Flags count only when they equal the string "1". The subject flag takes priority: when
        // is_subject is "1", dressTag2 is hidden even if is_licheng is also "1". For example,
        // is_subject "0" with is_licheng "1" shows dressTag2 and no subject icon.
        if ("1".equals(item.is_subject)) {
            viewHolder.subjectIcon.setVisibility(View.VISIBLE);
            viewHolder.dressTag2.setVisibility(View.GONE);
        } else {
            viewHolder.subjectIcon.setVisibility(View.GONE);
            if ("1".equals(item.is_licheng)) {
                viewHolder.dressTag2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dressTag2.setVisibility(View.GONE);
            }
        }
        // is_inexpensive is independent of the two flags above and alone decides whether dressTag
        // is shown.
        if ("1".equals(item.is_inexpensive)) {
            viewHolder.dressTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dressTag.setVisibility(View.GONE);
        }
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView nameText;
        public LinearLayout container;
        public ImageView dressTag;
        public ImageView dressTag2;
        public ImageView subjectIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_main);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dressTag = (ImageView) itemView.findViewById(R.id.iv_dress_tag);
            dressTag2 = (ImageView) itemView.findViewById(R.id.iv_dress_tag2);
            subjectIcon = (ImageView) itemView.findViewById(R.id.iv_subject);
        }
    }

    /**
     * Returns this so that the binder can be created and configured in one chained expression.
     */
    public ClothesListGoodsAdapter setListener(Callback<ClothesListGoodsItem> listener) {
        this.listener = listener;
        return this;
    }


}
