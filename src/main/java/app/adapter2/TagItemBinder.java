/*
 * Shows one String per row by putting it into the row's title text view. FourServiceDetailAdapter
 * registers it for the tags in its nested horizontal list.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows one tag string in the horizontal tag row of a four-service list row.
 */
public class TagItemBinder extends ItemViewBinder<String, TagItemBinder.TagHolder> {

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Reuses the tag layout from the order detail goods list. The holder expects that layout
        // to contain a tv_title view.
        return new TagHolder(inflater.inflate(R.layout.item_external_order_detail_decorate_list_goods_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, @NonNull String item) {
        holder.tagView.setText(item);
    }

    public static class TagHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_title);
        }
    }
}
