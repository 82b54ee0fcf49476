/*
 * Binds one venue category of a quotation: a title, an optional "more" link and a three-column
 * grid of venue cards. The holder sets up the grid's HLGridLayoutManager once. Each bind then
 * builds a fresh MultiTypeAdapter with a QuotedPricePlaceAdapter2 and fills it with at most six
 * venues, or with all venues for "独家场地". Card taps open PlaceDetailActivity, and the "more" link
 * opens QuotedPricePlaceMoreActivity with the whole category item.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.QuotedPricePlaceMoreActivity;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceCateItem;
import com.peltebex.halozhuge.detail.bean.QuotedPricePlaceItem;
import com.peltebex.halozhuge.execute.PlaceDetailActivity;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

/**
 * 报价单场地分类
 */
public class QuotedPricePlaceCateAdapter2 extends ItemViewBinder<QuotedPricePlaceCateItem, QuotedPricePlaceCateAdapter2.QuotedPricePlaceCateViewHolder> {

    /**
     * Category name and id are given to the constructor and stored on the binder.
     */
    public String categoryName;
    public int categoryId;

    public QuotedPricePlaceCateAdapter2(String categoryName, int categoryId) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull QuotedPricePlaceCateViewHolder holder, @NonNull QuotedPricePlaceCateItem cateItem) {
        RecyclerView cateRecycler = QuotedPricePlaceCateViewHolder.getCateRecycler(holder);

        LinearLayout titleLayout = QuotedPricePlaceCateViewHolder.getTitleLayout(holder);
        ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        // The first category gets a dp_30 top margin above its title and later categories get
        // dp_25. Both branches set the margin, because a reused holder's params keep the old
        // value. The cast requires the title layout's parent to be a LinearLayout.
        if (getPosition(holder) == 0) {
            linearLayoutParams.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_30);
        } else {
            linearLayoutParams.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_25);
        }

        QuotedPricePlaceCateViewHolder.getTitleView(holder).setText(cateItem.name);

        // The "more" link appears only when the category has more than six venues and is not
        // "独家场地", which shows all of them. For example, 9 venues show 6 cards plus the link, and
        // the link opens the whole category in QuotedPricePlaceMoreActivity.
        if (TextUtils.equals("独家场地", cateItem.name) || cateItem.list.size() <= 6) {
            QuotedPricePlaceCateViewHolder.getMoreView(holder).setVisibility(View.GONE);
        } else {
            QuotedPricePlaceCateViewHolder.getMoreView(holder).setVisibility(View.VISIBLE);
            // The listener is attached only in this branch. In the hidden branch the view may keep
            // a listener from an earlier bind, but a GONE view receives no taps.
            QuotedPricePlaceCateViewHolder.getMoreView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    QuotedPricePlaceMoreActivity.start(holder.itemView.getContext(), cateItem);
                }
            });
        }
        // A new adapter and Items list are built on every bind and replace the grid's adapter, so
        // cards from a category bound earlier to this holder never remain.
        MultiTypeAdapter placeAdapter = new MultiTypeAdapter();
        placeAdapter.register(QuotedPricePlaceItem.class, new QuotedPricePlaceAdapter2().setClickListener(new Callback<QuotedPricePlaceItem>() {
            @Override
            public void onResult(QuotedPricePlaceItem quotedPricePlaceItem) {
                // Taps under "主推场地" pass "1" as the last argument to startDetailRecommend, and
                // taps in any other category pass "0". The id, name and is_only_show_exclusive
                // come from the tapped card.
                if ("主推场地".equals(cateItem.name)) {
                    PlaceDetailActivity.startDetailRecommend(holder.itemView.getContext(), quotedPricePlaceItem.id, quotedPricePlaceItem.name, quotedPricePlaceItem.is_only_show_exclusive, "1");
                } else {
                    PlaceDetailActivity.startDetailRecommend(holder.itemView.getContext(), quotedPricePlaceItem.id, quotedPricePlaceItem.name, quotedPricePlaceItem.is_only_show_exclusive, "0");
                }
            }
        }));
        Items placeItems = new Items();
        placeAdapter.setItems(placeItems);
        cateRecycler.setAdapter(placeAdapter);

        placeItems.clear();
        // "独家场地" and categories with at most five venues show the full list, and larger categories
        // show the first six. For example, 9 venues give subList(0, 6), which is six cards in two
        // rows of three. Exactly 6 venues take the else branch and also show all six, which
        // matches the hidden "more" link. addAll copies the subList's references into placeItems.
        if (TextUtils.equals("独家场地", cateItem.name) || CollectionUtils.size(cateItem.list) <= 5) {
            placeItems.addAll(cateItem.list);
        } else {
            placeItems.addAll(cateItem.list.subList(0, 6));
        }
        placeAdapter.notifyDataSetChanged();

    }

    @Override
    public @NonNull QuotedPricePlaceCateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_qutoed_price_place_cate, parent, false);
        return new QuotedPricePlaceCateViewHolder(itemView);
    }

    public static class QuotedPricePlaceCateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView moreView;
        public RecyclerView cateRecycler;
        public LinearLayout titleLayout;

        public QuotedPricePlaceCateViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_title);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            moreView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            cateRecycler = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_cate);
            // Three columns, set once per holder because the layout does not change between binds.
            HLGridLayoutManager manager = new HLGridLayoutManager(itemView.getContext(), 3);
            cateRecycler.setLayoutManager(manager);
        }

        public static LinearLayout getTitleLayout(QuotedPricePlaceCateViewHolder holder) {
            return holder.titleLayout;
        }

        public static RecyclerView getCateRecycler(QuotedPricePlaceCateViewHolder holder) {
            return holder.cateRecycler;
        }

        public static TextView getMoreView(QuotedPricePlaceCateViewHolder holder) {
            return holder.moreView;
        }

        public static TextView getTitleView(QuotedPricePlaceCateViewHolder holder) {
            return holder.titleView;
        }
    }
}
