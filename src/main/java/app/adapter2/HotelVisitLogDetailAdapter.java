/*
 * Renders one row per HotelVisitLogDetailItem: a label plus either a text value or a horizontal
 * strip of images from URLs. Row position decides the decoration: the first row shows the top view
 * and every later row shows a connecting top line instead. For image rows, a new nested
 * MultiTypeAdapter is built on every bind from the item's image list. Tapping an image opens the
 * photo viewer over the whole list, starting at that image.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.HotelVisitLogDetailItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;

/**
 * 酒店探店记录
 */
public class HotelVisitLogDetailAdapter extends ItemViewBinder<HotelVisitLogDetailItem, HotelVisitLogDetailAdapter.HotelVisitLogViewHolder> {
    public Callback<HotelVisitLogDetailItem> clickListener;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull HotelVisitLogDetailAdapter.HotelVisitLogViewHolder holder, @NonNull HotelVisitLogDetailItem item) {
        // Position 0 gets the top block and hides the line. For example, a list of 3 rows shows
        // the top block on row 0 and the line on rows 1 and 2.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getTopView().setVisibility(View.VISIBLE);
            holder.getTopLineView().setVisibility(View.GONE);
        } else {
            holder.getTopView().setVisibility(View.GONE);
            holder.getTopLineView().setVisibility(View.VISIBLE);

        }
        holder.getLabelView().setText(item.label);
        // Only the exact type "text" takes this branch; any other type, including null, is handled
        // as an image row.
        if ("text".equals(item.type)) {
            holder.getValueView().setVisibility(View.VISIBLE);
            holder.getImageList().setVisibility(View.GONE);
            holder.getValueView().setText(item.value);
        } else {
            holder.getValueView().setVisibility(View.GONE);
            // When CollectionUtils reports the image list empty, the strip is hidden and a
            // non-text row shows only its label.
            if (!CollectionUtils.isEmpty(item.image)) {
                holder.getImageList().setVisibility(View.VISIBLE);
                // A new adapter and layout manager are attached on each bind, so a recycled holder
                // does not keep the image adapter of the row it showed before.
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                Items items = new Items();
                items.addAll(item.image);
                adapter.register(String.class, new VisitLogImageBinder().setListener(new Callback<String>() {
                    @Override
                    public void onResult(String data) {
                        // The start index comes from indexOf on the tapped URL, so duplicate URLs
                        // resolve to the first match. For example, if equal URLs sit at indices 1
                        // and 3, tapping either opens the viewer at index 1.
                        HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), item.image, item.image.indexOf(data), true);
                    }
                }));
                adapter.setItems(items);
                holder.getImageList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
                holder.getImageList().setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                holder.getImageList().setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public HotelVisitLogViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_hotel_visit_log_detail, parent, false);
        return new HotelVisitLogViewHolder(root);
    }

    /**
     * Stores the callback and returns this adapter for chaining.
     */
    public HotelVisitLogDetailAdapter setClickListener(Callback<HotelVisitLogDetailItem> l) {
        clickListener = l;
        return HotelVisitLogDetailAdapter.this;
    }

    public static class HotelVisitLogViewHolder extends RecyclerView.ViewHolder {
        public View topView, topLineView;
        public TextView labelView, valueView;
        public RecyclerView imageList;

        public HotelVisitLogViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            topLineView = itemView.findViewById(R.id.view_top_line);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
            valueView = (TextView) itemView.findViewById(R.id.tv_value);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_image);
        }

        public RecyclerView getImageList() {
            return imageList;
        }

        public TextView getLabelView() {
            return labelView;
        }

        public TextView getValueView() {
            return valueView;
        }

        public View getTopView() {
            return topView;
        }

        public View getTopLineView() {
            return topLineView;
        }
    }
}
