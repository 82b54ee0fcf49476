/*
 * Binds one image URL into a thumbnail, cropped to fill its view, and reports a tap anywhere on
 * the cell to the action listener. The listener receives the URL and the cell's position as a
 * decimal string in the first extra argument. CustomerPaymentAdapter parses that string to open
 * its photo viewer at that picture.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;

public class ReceiptImageAdapter extends ActionItemBinder<String, ReceiptImageAdapter.ReceiptImageViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder  ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param url         Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull ReceiptImageViewHolder viewHolder, @NonNull final String url) {
        // No placeholder or error resource is set, unlike the music cover loader, so a failed load
        // leaves the view without those fallback images.
        ImageLoader2.withContext(viewHolder.itemView.getContext())
                .setUrl(url)
                .centerCrop()
                .noTransform()
                .into(viewHolder.cover);
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    // getAdapterPosition is read when the cell is tapped, not at bind, so the
                    // index stays current after list changes; RecyclerView returns NO_POSITION
                    // (-1) if the holder no longer has a position. Appending "" turns, for
                    // example, 4 into "4".
                    actionListener.onAction(url, viewHolder.getAdapterPosition() + "");
                }
            }
        });
    }

    @NonNull
    @Override
    public ReceiptImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_receipt_image, parent, false);
        return new ReceiptImageViewHolder(itemView);
    }

    public static class ReceiptImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;

        public ReceiptImageViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
