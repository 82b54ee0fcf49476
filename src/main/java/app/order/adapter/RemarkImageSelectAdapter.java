/*
 * Binds ImageVideoItem tiles for choosing remark images. An item without a path is the add tile
 * and shows only the plus drawable. An item with a path loads its image and shows a delete icon
 * unless selectionFlag is "1". A tile tap goes to itemClickListener and a delete-icon tap goes to
 * addClickListener; both are optional and read when the tap happens.
 */
package app.order.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class RemarkImageSelectAdapter extends ItemViewBinder<ImageVideoItem, RemarkImageSelectAdapter.ImageSelectViewHolder> {

    public Callback<ImageVideoItem> addClickListener;
    public Callback<ImageVideoItem> itemClickListener;
    /**
     * A single flag shared by every tile and compared with "1". Null or any other value keeps the
     * delete icon visible on tiles that have an image.
     */
    public String selectionFlag;

    @Override
    public void onBindViewHolder(@NonNull ImageSelectViewHolder holder, @NonNull ImageVideoItem item) {
        // Set on every bind so a recycled holder reports the item it shows now. A null listener
        // ignores the tap.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener == null) {
                    return;
                }
                itemClickListener.onResult(item);
            }
        });
        // Attached even when the icon ends up hidden. A GONE view is neither drawn nor tappable,
        // so this callback only fires on tiles that show the icon.
        holder.deleteIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (addClickListener != null) {
                    addClickListener.onResult(item);
                }
            }
        });
        // A null path and an empty one both count as no image. Each branch sets the delete icon's
        // visibility explicitly, because a recycled holder may still show the icon from an image
        // tile.
        if (TextUtils.isEmpty(item.path)) {
            //没有图片只显示加号
            holder.deleteIcon.setVisibility(View.GONE);

            holder.image.loadResource(R.drawable.customer_ico_addpic2, HLLoadingImageView.Type.MIDDLE);
        } else {
            //有图片 标记为1时隐藏删除按钮
            if ("1".equals(selectionFlag)) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            holder.image.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        }
    }

    @NonNull
    @Override
    public ImageSelectViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(R.layout.item_order_detail_remark_image_select, viewGroup, false);
        return new ImageSelectViewHolder(item);
    }

    public RemarkImageSelectAdapter setItemClickListener(Callback<ImageVideoItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public RemarkImageSelectAdapter setAddClickListener(Callback<ImageVideoItem> addClickListener) {
        this.addClickListener = addClickListener;
        return this;
    }

    /**
     * Takes effect only when each row is next bound. Tiles already bound keep their icon state
     * until they are refreshed.
     */
    public RemarkImageSelectAdapter setSelectionFlag(String selectionFlag) {
        this.selectionFlag = selectionFlag;
        return this;
    }

    public static class ImageSelectViewHolder extends RecyclerView.ViewHolder {
        public CardView addCard;
        public HLLoadingImageView image;
        public ImageView deleteIcon;

        public ImageSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            addCard = itemView.findViewById(R.id.cv_add);
            image = itemView.findViewById(R.id.iv_image);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
