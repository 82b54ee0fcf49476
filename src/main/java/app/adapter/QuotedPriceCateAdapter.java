/*
 * Binds one quoted-price discount category: a header, a "more" link and a nested list that
 * previews the category's discount entries. Each bind builds a new MultiTypeAdapter with a
 * QuotedPriceDiscountAdapter for the entries and attaches it to the holder's inner RecyclerView.
 * It fills that list with at most three entries and shows the link only when the category has more
 * than two. The link opens QuotedPriceDiscountMoreActivity with the whole category. The inner list
 * gets its vertical layout manager once, in the holder constructor, but its adapter is replaced on
 * every bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.QuotedPriceDiscountMoreActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPriceDiscountItem;

import app.util2.CollectionUtils;
import library.util.Callback;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

public class QuotedPriceCateAdapter extends ItemViewBinder<QuotedPriceDiscountCateItem, QuotedPriceCateAdapter.QuotedPriceCateViewHolder> {
    public String title;
    public int type;

    public QuotedPriceCateAdapter(String title, int type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull QuotedPriceCateViewHolder holder, @NonNull QuotedPriceDiscountCateItem cate) {
        // This cast requires the parent of the title layout in item_quoted_price_discount_cate to
        // be a LinearLayout. Any other parent type makes the cast throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getTitleLayout().getLayoutParams();
        // The first category gets the larger top margin, dp_30, and every later one gets dp_25.
        // getDimension returns pixels as a float, and the cast truncates it to an int.
        if (getPosition(holder) == 0) {
            layoutParams.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_30);
        } else {
            layoutParams.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_25);
        }
        holder.getTitleView().setText(cate.name);
        // The link captures the category bound now, so a recycled row opens the category it
        // currently shows.
        holder.getMoreView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                QuotedPriceDiscountMoreActivity.start(holder.itemView.getContext(), cate);
            }
        });
        // A new inner adapter and list on each bind mean the preview never shows entries from the
        // category this recycled row held before.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        adapter.register(QuotedPriceDiscountItem.class, new QuotedPriceDiscountAdapter().setListener(new Callback<QuotedPriceDiscountItem>() {
            @Override
            public void onResult(QuotedPriceDiscountItem quotedPriceDiscountItem) {

            }
        }));
        adapter.setItems(items);
        holder.getCateList().setAdapter(adapter);
        // The entries are added after setItems and setAdapter, and the notifyDataSetChanged call
        // at the end announces them.
        items.clear();
        // Worked cases: 5 entries show the first three and the link. 3 entries show all three and
        // also the link, because the test is "more than two". 2 entries show both and hide the
        // link.
        if (CollectionUtils.size(cate.list) > 2) {
            items.addAll(cate.list.subList(0, 3));
            holder.getMoreView().setVisibility(View.VISIBLE);
        } else {
            // A null list leaves the preview empty and hides the link.
            if (cate.list != null) {
                items.addAll(cate.list);
            }
            holder.getMoreView().setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuotedPriceCateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_quoted_price_discount_cate, parent, false);
        return new QuotedPriceCateAdapter.QuotedPriceCateViewHolder(root);
    }

    public static class QuotedPriceCateViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout titleLayout;
        TextView moreView;
        RecyclerView cateList;

        public QuotedPriceCateViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_title);
            titleView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            moreView = (TextView) itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            cateList = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_cate);
            // The vertical, non-reversed layout manager is set once per holder, while the adapter
            // changes on every bind.
            cateList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        }

        public LinearLayout getTitleLayout() {
            return titleLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getMoreView() {
            return moreView;
        }

        public RecyclerView getCateList() {
            return cateList;
        }
    }
}
