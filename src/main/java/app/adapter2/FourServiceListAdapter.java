/*
 * Binds FourServiceListItem cards that show a cover, name, recommend badge, order count, bride and
 * groom scores and a horizontal strip of text tags. Each holder owns a nested RecyclerView whose
 * MultiTypeAdapter renders String items through TagItemBinder. On every bind the holder's Items
 * list is emptied, refilled from item.tag, and the nested adapter is notified. Card taps go to
 * itemClickListener and share taps go to shareListener. Both listeners are read at click time, so
 * a null one simply ignores the tap, and the setters return the binder for chaining.
 */
package app.adapter2;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.FourServiceListItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import log.Logger;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class FourServiceListAdapter extends ItemViewBinder<FourServiceListItem, FourServiceListAdapter.FourServiceListHolder> {

    public interface ShareListener {
        void onShare(FourServiceListItem data);
    }

    public interface ItemClickListener {
        void onItemClick(FourServiceListItem data);
    }

    public static class FourServiceListHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout;
        public HLLoadingImageView cover;
        public TextView name;
        public ImageView tagIcon;
        public RecyclerView descList;
        public MultiTypeAdapter adapter;
        public Items items;

        public TextView shareView;
        public TextView orderNumView;
        public TextView groomScoreView;
        public TextView groomCountView;
        public TextView brideScoreView;
        public TextView brideCountView;

        public FourServiceListHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            descList = itemView.findViewById(R.id.rv_desc);
            shareView = itemView.findViewById(R.id.tv_share);
            orderNumView = itemView.findViewById(R.id.tv_order_num);
            groomScoreView = itemView.findViewById(R.id.tv_groom_avg_score);
            groomCountView = itemView.findViewById(R.id.tv_groom_score_num);
            brideScoreView = itemView.findViewById(R.id.tv_bride_avg_score);
            brideCountView = itemView.findViewById(R.id.tv_bride_score_num);

            // The nested adapter and its Items list are built once per holder and reused on every
            // bind. Binding then only has to swap the list contents.
            adapter = new MultiTypeAdapter();
            items = new Items();
            adapter.register(String.class, new TagItemBinder());
            adapter.setItems(items);
            // HORIZONTAL with reverseLayout false lays the tags out left to right in the order of
            // item.tag.
            descList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            descList.setAdapter(adapter);
        }
    }

    public ShareListener shareListener;
    public ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull FourServiceListHolder holder, @NonNull FourServiceListItem item) {

        holder.mainLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.logTagged("viewClick", "--viewClick--");
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }

            }
        });
        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.name.setText(item.name);
        // Only the exact string "1" marks a recommended item. Any other value, including null,
        // takes the else branch and clears the badge.
        if ("1".equals(item.is_recommend)) {
            Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.tag_special);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            // The gap between the name text and the badge comes from the dp_4 dimension, cast down
            // to whole pixels.
            holder.name.setCompoundDrawablePadding((int) (holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_4)));
        } else {
            // A reused holder may still carry the badge from a recommended item, so the drawable
            // must be cleared here.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        holder.orderNumView.setText(item.order_num);
        holder.brideScoreView.setText(item.bride_avg_score);
        // The count is concatenated with a fixed suffix, so a bride_score_num of 12 shows as 12
        // directly followed by that suffix. The groom count below follows the same pattern.
        holder.brideCountView.setText(item.bride_score_num + "位新娘评分");
        holder.groomScoreView.setText(item.groom_avg_score);
        holder.groomCountView.setText(item.groom_score_num + "位新郎评分");

        // A new listener is attached on every bind, so a recycled holder always shares the item it
        // currently shows.
        holder.shareView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(item);
                }
            }
        });


        // Clearing first keeps a previously bound item's tags out of a recycled holder. When
        // CollectionUtils reports item.tag as empty, nothing is added and the strip ends up blank.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(item.tag)) {
            holder.items.addAll(item.tag);
        }
        // The whole list was replaced, so a full refresh is used instead of range notifications.
        holder.adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FourServiceListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_four_service_list, parent, false);
        return new FourServiceListHolder(root);
    }

    public FourServiceListAdapter setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public FourServiceListAdapter setShareListener(ShareListener listener) {
        this.shareListener = listener;
        return this;
    }
}
