/*
 * Renders one home-page section as a title above a horizontally paging row of hotel or plan cards.
 * Every holder gets the BlurView this binder was constructed with. On its first bind, a holder
 * builds its nested MultiTypeAdapter, backing Items list, horizontal layout manager and
 * PagerSnapHelper, and it reuses them afterwards. Each bind clears that Items list, refills it
 * from the section's records and notifies the nested adapter, with the row height picked from the
 * first record's type. Scrolling the inner row can ask the BlurView to lay itself out again.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.homepage.bean.HomeChildHotelItem;
import com.peltebex.halozhuge.homepage.bean.HomeItem;
import com.peltebex.halozhuge.view.BlurView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class HomeItemBinder extends ItemViewBinder<HomeItem, HomeItemBinder.HomeItemHolder> {


    public BlurView blurView;

    public HomeItemBinder(BlurView blurView) {
        this.blurView = blurView;
    }

    @NonNull
    @Override
    public HomeItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_home, parent, false);
        return new HomeItemHolder(root, blurView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeItemHolder holder, @NonNull HomeItem item) {
        // the horizontal list is set up once per holder
        if (HomeItemHolder.getAdapter(holder) == null) {
            HomeItemHolder.setAdapter(holder, new MultiTypeAdapter());
            HomeItemHolder.setItems(holder, new Items());
            HomeItemHolder.getRecyclerView(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), HLLinearLayoutManager.HORIZONTAL, false));
            HomeItemHolder.getAdapter(holder).register(HomeChildHotelItem.class, new HotelCardBinder());
            // The adapter holds the same Items instance that is stored on the holder, so the clear
            // and addAll below change what it displays without another setItems call.
            HomeItemHolder.getAdapter(holder).setItems(HomeItemHolder.getItems(holder));
            HomeItemHolder.getRecyclerView(holder).setAdapter(HomeItemHolder.getAdapter(holder));
            HomeItemHolder.setSnapHelper(holder, new PagerSnapHelper());
            HomeItemHolder.getSnapHelper(holder).attachToRecyclerView(HomeItemHolder.getRecyclerView(holder));
        }

        HomeItemHolder.getTitleView(holder).setText(item.title);

        // Items are cleared even when the section has no records, so a recycled holder never shows
        // the previous section's cards. In that case the height set on an earlier bind is left
        // unchanged.
        HomeItemHolder.getItems(holder).clear();
        if (!CollectionUtils.isEmpty(item.record)) {
            // Only the first record decides the height, even if later records differ: a first
            // record typed "hotel" gives dp_385, and any other type gives dp_265. The value is
            // written into the RecyclerView's existing layout params.
            if ("hotel".equals(item.record.get(0).type)) {
                HomeItemHolder.getRecyclerView(holder).getLayoutParams().height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_385);
            } else {
                HomeItemHolder.getRecyclerView(holder).getLayoutParams().height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_265);
            }
            HomeItemHolder.getItems(holder).addAll(item.record);
        }
        // Runs after every bind, including the empty case, so the inner list redraws from the
        // refilled Items.
        HomeItemHolder.getAdapter(holder).notifyDataSetChanged();

    }

    public static class HomeItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView recyclerView;
        public PagerSnapHelper snapHelper;
        public MultiTypeAdapter adapter;
        public Items items;

        public HomeItemHolder(View itemView, BlurView blurView) {
            super(itemView);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            recyclerView = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_main);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // On each scroll event, the BlurView is asked for a new layout only when
                    // AndroidQHelper.needsScopedStorage() returns true and a non-null BlurView was
                    // supplied; otherwise scrolling has no side effect here.
                    if (com.peltebex.halozhuge.manager.AndroidQHelper.needsScopedStorage()) {
                        if (blurView != null) {
                            blurView.requestLayout();
                        }
                    }
                }
            });
        }

        public static MultiTypeAdapter getAdapter(HomeItemHolder holder) {
            return holder.adapter;
        }

        public static Items getItems(HomeItemHolder holder) {
            return holder.items;
        }

        public static PagerSnapHelper getSnapHelper(HomeItemHolder holder) {
            return holder.snapHelper;
        }

        public static RecyclerView getRecyclerView(HomeItemHolder holder) {
            return holder.recyclerView;
        }

        public static TextView getTitleView(HomeItemHolder holder) {
            return holder.titleView;
        }

        public static void setAdapter(HomeItemHolder holder, MultiTypeAdapter adapter) {
            holder.adapter = adapter;
        }

        public static void setItems(HomeItemHolder holder, Items items) {
            holder.items = items;
        }

        public static void setSnapHelper(HomeItemHolder holder, PagerSnapHelper snapHelper) {
            holder.snapHelper = snapHelper;
        }
    }

}
