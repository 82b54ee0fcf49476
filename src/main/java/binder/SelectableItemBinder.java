/*
 * Binds CamLiveImageListItem objects into grid cells for a multitype list. Chained setters
 * configure the binder before binding, and their values are read at bind time or tap time.
 * onBindViewHolder loads the picture, sets up the tap routes and chooses whether the tick mark
 * shows from selectable, imageCate and the item's own image_cate. The tick state is kept on the
 * item, not on the view, so it survives recycling, and each rebind shows the stored value.
 */
package binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import multitype.ItemActionListener;

/**
 * Grid cell of a live photo that can be ticked (CamLiveSelectFragment). A tap on the photo goes to
 * the item click listener; a tap on the mark flips item.is_selected and reports the item to the
 * select listener. With no image category set (adding to a category), photos that already have one
 * cannot be ticked.
 */
public class SelectableItemBinder extends ItemViewBinder<CamLiveImageListItem, SelectableItemBinder.Holder> {

    /**
     * Called after each tick change, with is_selected already flipped.
     */
    private Callback<CamLiveImageListItem> selectListener;
    private ItemActionListener<CamLiveImageListItem> itemClickListener;
    /**
     * Starts false, so the mark stays hidden until setSelectable(true) is called.
     */
    private boolean selectable;
    /**
     * An empty or null value is the case where photos that already have a category lose their
     * mark.
     */
    private String imageCate;

    public SelectableItemBinder setOnSelectListener(Callback<CamLiveImageListItem> listener) {
        this.selectListener = listener;
        return this;
    }

    public SelectableItemBinder setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public SelectableItemBinder setImageCate(String imageCate) {
        this.imageCate = imageCate;
        return this;
    }

    public SelectableItemBinder setOnItemClickListener(ItemActionListener<CamLiveImageListItem> listener) {
        this.itemClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_cam_live_image_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, @NonNull final CamLiveImageListItem item) {
        // The layout's left line is hidden in every cell this binder fills.
        holder.lineView.setVisibility(View.GONE);
        // The thumbnail is preferred; when thumb_path is empty or null, the full path is loaded
        // instead.
        holder.coverView.loadImage(TextUtils.isEmpty(item.thumb_path) ? item.path : item.thumb_path, HLLoadingImageView.Type.MIDDLE);
        // New listeners are set on each bind so their closures hold the current item, not one from
        // an earlier bind of a recycled holder.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAction(item);
                }
            }
        });
        // True only when imageCate is empty and the photo has a category. For example, imageCate
        // "" with image_cate "a" hides the mark, while any non-empty imageCate shows marks on all
        // photos.
        boolean hasCate = TextUtils.isEmpty(imageCate) && !TextUtils.isEmpty(item.image_cate);
        if (!selectable || hasCate) {
            holder.selectView.setVisibility(View.GONE);
            // The listener is cleared because holders are recycled; otherwise a hidden mark would
            // keep a listener bound to an earlier item.
            holder.selectView.setOnClickListener(null);
            return;
        }
        holder.selectView.setVisibility(View.VISIBLE);
        // The stored state is restored on every bind so a recycled holder does not show the
        // previous item's tick.
        holder.selectView.setSelected(item.is_selected);
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is flipped first, then the view, then the listener is called, so the
                // listener sees the new value.
                item.is_selected = !item.is_selected;
                holder.selectView.setSelected(item.is_selected);
                if (selectListener != null) {
                    selectListener.onResult(item);
                }
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final HLLoadingImageView coverView;
        final ImageView selectView;
        final View lineView;

        Holder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            selectView = itemView.findViewById(R.id.iv_select);
            lineView = itemView.findViewById(R.id.line_left);
        }
    }
}
