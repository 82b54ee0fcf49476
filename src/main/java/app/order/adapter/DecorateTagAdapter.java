/*
 * Shows plain strings as tag chips. onCreateViewHolder inflates the tag row, the holder looks up
 * its title TextView once, and onBindViewHolder writes the string into it.
 * OrderDecorateSubListAdapter registers this binder for String items in each goods row's
 * horizontal tag list.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import me.drakeet.multitype.ItemViewBinder;

public class DecorateTagAdapter extends ItemViewBinder<String, DecorateTagAdapter.TagViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, @NonNull String item) {
        holder.tagText.setText(item);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_external_order_detail_decorate_list_goods_tag, parent, false);
        return new TagViewHolder(view);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The lookup runs once per inflated view, so rebinding a recycled holder only resets
            // the text.
            tagText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
