/*
 * Renders a supplier case as a row with its name, an image count and up to three cover thumbnails,
 * and opens the full image gallery when the row is tapped. The type passed to the constructor
 * changes the count text for "dresser" and is passed on to ImageListActivity. Every visibility is
 * set in both branches because RecyclerView reuses holders, so each row must undo whatever the
 * previous item left visible.
 */
package supplier.cases;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.ImageListActivity;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class SupplierImageAdapter extends ItemViewBinder<SupplierCaseItem, SupplierImageAdapter.ImageViewHolder> {

    public String title;

    public SupplierImageAdapter(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String type;

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_supplier_case_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull SupplierCaseItem item) {
        if (getPosition(holder) == 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // The recommend tag shows only when is_recommend is exactly the string "1"; null or any
        // other value hides it.
        if ("1".equals(item.is_recommend)) {
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.name);
        // For type "dresser" with a non-empty subtitle, the text combines both: subtitle "Bridal"
        // with 4 images gives "Bridal | 共4张图", and otherwise the text is just "共4张图". Both
        // branches call images.size(), so item.images is expected to be non-null.
        if ("dresser".equals(type)&&!TextUtils.isEmpty(item.subtitle)) {
            holder.imageCountView.setText(item.subtitle+" | 共" + item.images.size() + "张图");
        }else {
            holder.imageCountView.setText("共" + item.images.size() + "张图");
        }
        if (!CollectionUtils.isEmpty(item.images)) {
            // Covers fill from the left: 1 image shows only cover1, 2 images show cover1 and
            // cover2, and 5 images show the first three, with the rest appearing only in the
            // gallery.
            if (item.images.size() >= 3) {
                holder.cover3.setVisibility(View.VISIBLE);
                holder.cover3.loadImage(item.images.get(2).path, HLLoadingImageView.Type.MIDDLE);
            } else {
                holder.cover3.setVisibility(View.GONE);
            }
            if (item.images.size() >= 2) {
                holder.cover2.setVisibility(View.VISIBLE);
                holder.cover2.loadImage(item.images.get(1).path, HLLoadingImageView.Type.MIDDLE);
            } else {
                holder.cover2.setVisibility(View.GONE);
            }
            holder.cover1.setVisibility(View.VISIBLE);
            holder.cover1.loadImage(item.images.get(0).path, HLLoadingImageView.Type.MIDDLE);
        } else {
            // When there are no images, all three covers are hidden so that a recycled holder does
            // not keep the previous item's thumbnails.
            holder.cover1.setVisibility(View.GONE);
            holder.cover2.setVisibility(View.GONE);
            holder.cover3.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The gallery receives a single category labelled "图片" that holds all of the
                // item's images, together with the item's name as the title and its share data.
                List<HotelImageTypeItem> list = new ArrayList<>();
                HotelImageTypeItem item1 = new HotelImageTypeItem("图片", item.images);
                list.add(item1);
                ImageListActivity.startImageListWithShare(holder.itemView.getContext(), item.name, list,type,item.share);
            }
        });

    }

    /**
     * Caches the row's child views once per inflated layout, so binding avoids repeated
     * findViewById calls.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public TextView titleView;
        public TextView imageCountView;
        public HLLoadingImageView cover1;
        public HLLoadingImageView cover2;
        public HLLoadingImageView cover3;
        public ImageView moreIcon;
        public ImageView tagIcon;

        public ImageViewHolder(View v) {
            super(v);
            line = v.findViewById(R.id.line);
            titleView = v.findViewById(R.id.tv_title);
            imageCountView = v.findViewById(R.id.tv_image_total);
            cover1 = v.findViewById(R.id.iv_cover_1);
            cover2 = v.findViewById(R.id.iv_cover_2);
            cover3 = v.findViewById(R.id.iv_cover_3);
            moreIcon = v.findViewById(R.id.iv_more);
            tagIcon = v.findViewById(R.id.iv_tag);
        }
    }
}
