/*
 * Binds one search category: a title row, an order count and a horizontal list of that category's
 * HomeSearchItem results. Each bind builds a fresh MultiTypeAdapter holding a HomeSearchAdapter.
 * Its tap callback either reports a filter choice or opens a detail screen, depending on the
 * source passed to the constructor. A "more" link appears when the category holds more than three
 * results, and the first category gets an extra top margin on its title row.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.QuotedPricePlaceMoreActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;
import com.peltebex.halozhuge.hotel.HotelDetailActivity;
import com.peltebex.halozhuge.plan.PlanDetailActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailImageActivity;
import com.peltebex.halozhuge.supplier.SupplierDetailVideoActivity;

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.bean.FilterSelectedEvent;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import app.util2.CollectionUtils;

/**
 * 首页搜索分类条目
 */
public class HomeSearchCateAdapter extends ItemViewBinder<HomeSearchCateItem, HomeSearchCateAdapter.CateViewHolder> {

    /**
     * source decides what a tapped result does: "filter" posts a selection and closes the screen,
     * and any other value opens a detail screen. selectIndex is used only as part of the filter
     * event.
     */
    public HomeSearchCateAdapter(String source, int selectIndex) {
        this.source = source;
        this.selectIndex = selectIndex;
    }

    public String source;
    public int selectIndex;

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull CateViewHolder holder, @NonNull HomeSearchCateItem item) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getTitleLayout().getLayoutParams();
        // The extra top margin applies only when getPosition(holder) returns 0. Other holders get 0 back, so
        // a recycled holder does not keep the 30dp margin.
        if (getPosition(holder) == 0) {
            params.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_30);
        } else {
            params.topMargin = 0;
        }
        // More than three results, for example four, shows the "more" link that opens the full
        // list for this category; three or fewer hides it. Both branches set visibility, so a
        // recycled holder stays correct.
        if (!CollectionUtils.isEmpty(item.list) && item.list.size() > 3) {
            holder.getMoreView().setVisibility(View.VISIBLE);
            holder.getMoreView().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                    QuotedPricePlaceMoreActivity.startFromSearch(holder.itemView.getContext(), item, "1");

                }
            });
        } else {
            holder.getMoreView().setVisibility(View.GONE);
        }
        holder.getTitleView().setText(item.name);
        // The text is cleared when order_num is absent. The year count, if there is one,
        // switches to the combined "this year / total" format.
        if (!TextUtils.isEmpty(item.order_num)) {
            if (!TextUtils.isEmpty(item.year_order_num)) {
                holder.getOrderNumView().setText("今年" + item.year_order_num + " / 累计" + item.order_num);
            } else {
                holder.getOrderNumView().setText("已签" + item.order_num + "单");
            }
        } else {
            holder.getOrderNumView().setText("");
        }
        // A new adapter and nested binder are built on every bind so the tap callback closes over
        // the current source and holder.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HomeSearchItem.class, new HomeSearchAdapter().setClickListener(new Callback<HomeSearchItem>() {
            @Override
            public void onResult(HomeSearchItem item) {
                // In filter mode the selection is posted with the result's id and name plus
                // selectIndex, and the hosting screen is then closed. The cast requires the item
                // view's context to be an Activity.
                if ("filter".equals(source)) {
                    EventBusHelper.getDefault().post(new FilterSelectedEvent(item.id, item.name, selectIndex));
                    ((Activity) holder.itemView.getContext()).finish();
                } else {
                    // Result types map to detail screens: "service" to the plan screen and "hotel"
                    // to the hotel screen. "host" and "cameraman" go to the video supplier screen,
                    // while "photographer" and "dresser" go to the image supplier screen, which
                    // also receives the type. Any other type does nothing.
                    switch (item.type) {
                        case "service":
                            PlanDetailActivity.start(holder.itemView.getContext(), item.name, item.id);
                            break;
                        case "hotel":
                            HotelDetailActivity.start(holder.itemView.getContext(), item.name, item.id);
                            break;
                        case "host":
                        case "cameraman":
                            SupplierDetailVideoActivity.launch(holder.itemView.getContext(), item.name, item.id);
                            break;
                        case "photographer":
                        case "dresser":
                            SupplierDetailImageActivity.launch(holder.itemView.getContext(), item.name, item.id, item.type);
                            break;
                    }
                }
            }
        }));
        // The adapter keeps the Items list it is given, so results added after setItems are shown
        // once notifyDataSetChanged is called. A null list leaves the row empty.
        Items items = new Items();
        adapter.setItems(items);
        holder.getCateList().setAdapter(adapter);
        items.clear();
        if (item.list != null) {
            items.addAll(item.list);
        }
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeSearchCateAdapter.CateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_home_search_cate, parent, false);
        return new CateViewHolder(view);
    }

    public static class CateViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public RecyclerView cateList;

        public TextView moreView;

        public LinearLayout titleLayout;

        public TextView orderNumView;

        public CateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            cateList = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_cate);
            // The horizontal layout manager is set once per holder and kept across binds; only the
            // adapter is replaced on each bind.
            cateList.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            moreView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            titleLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_title);
            orderNumView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_order_num);
        }

        private LinearLayout getTitleLayout() {
            return titleLayout;
        }

        private RecyclerView getCateList() {
            return cateList;
        }

        private TextView getMoreView() {
            return moreView;
        }

        private TextView getOrderNumView() {
            return orderNumView;
        }

        private TextView getTitleView() {
            return titleView;
        }
    }

}
