/*
 * Renders a CarItem as a half-width nested RecyclerView whose inner MultiType list holds that same
 * item plus a transparent spacer, so several such rows can scroll in step. Each ViewHolder builds
 * its inner adapter and Items once, on its first bind, and registers its inner list with the
 * shared ScrollSync. Later binds only swap the inner contents and ask ScrollSync to restore the
 * current offset. Reservation results from the inner CarTimeAdapter are relayed to the truck
 * listener.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.view.HLRecyclerView;
import screen.ScreenUtils;
import app.binder.ListEmptyBinder;
import library.util.Callback;
import me.drakeet.multitype.MultiTypeAdapter;
import app.mapnav.ScrollSync;

import me.drakeet.multitype.Items;

public class CarTimeBinder extends ActionItemBinder<CarItem, CarTimeBinder.CarTimeViewHolder> {

    private String category;

    private Callback<TruckReservationItem> truckListener;//车辆预约更新

    /**
     * Called without a null check on every bind, so both constructors expect a non-null instance.
     */
    private ScrollSync viewCallback;//滚动回调

    /**
     * Passed to each inner CarTimeAdapter when a holder's inner list is first built.
     */
    private String tag;

    public CarTimeBinder(ScrollSync viewCallback) {
        this.viewCallback = viewCallback;
    }

    public CarTimeBinder(ScrollSync viewCallback, String tag) {
        this.viewCallback = viewCallback;
        this.tag = tag;
    }

    @NonNull
    @Override
    public CarTimeBinder.CarTimeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View itemView = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_car_time, viewGroup, false);
        return new CarTimeBinder.CarTimeViewHolder(itemView);
    }


    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull CarTimeBinder.CarTimeViewHolder holder, @NonNull CarItem item) {

        // The cast assumes the nested list sits directly in a FrameLayout; any other parent gives
        // a different LayoutParams type and the cast throws.
        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) holder.getRecyclerView().getLayoutParams();
        // Example: on a 1080 px wide screen where dp_40 resolves to 120 px, the total is 960 and
        // the nested list gets 480 px.
        float screenWidth = (int) (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_40));//列表总宽度
        recyclerViewLayoutParams.width = (int) (screenWidth / 2);


        // A null inner adapter marks a holder that has never been bound; recycled holders skip
        // this block, so the adapter, layout manager and ScrollSync registration are created once
        // per holder.
        if (holder.getInnerAdapter() == null) {

            HLRecyclerView recyclerView = holder.getRecyclerView();

            MultiTypeAdapter innerAdapter = new MultiTypeAdapter();
            holder.setInnerAdapter(innerAdapter);

            Items items = new Items();
            holder.setItems(items);

            MultiTypeAdapterBuilder.create(recyclerView, innerAdapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                    .register(CarItem.class, new CarTimeAdapter(tag).setListener(new Callback<TruckReservationItem>() {
                        @Override
                        public void onResult(TruckReservationItem value) {
                            if (getTruckListener() != null) {
                                getTruckListener().onResult(value);
                            }
                        }
                    }))
                    .register(ListEmptyItem.class, new ListEmptyBinder())

                    .attach();
            // Registration happens only here, once per holder, so ScrollSync tracks each inner
            // list a single time.
            viewCallback.attach(holder.getRecyclerView());
        }

        // The inner list is rebuilt on every bind as the bound item followed by a transparent 45dp
        // spacer, so a recycled holder never keeps the previous car.
        holder.getItems().clear();

        holder.getItems().add(item);

        holder.getItems().add(new ListEmptyItem("#00ffffff", (int) holder.itemView.getResources().getDimension(R.dimen.dp_45)));

        holder.getInnerAdapter().notifyDataSetChanged();

        // Runs after the data change so a newly bound or recycled row moves to the offset the
        // synced lists are currently at.
        viewCallback.scrollToCurrentOffset(holder.getRecyclerView());

    }

    public CarTimeBinder setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * 车辆预约更新
     *
     * @param truckListener
     * @return
     */
    public CarTimeBinder setTruckListener(Callback<TruckReservationItem> truckListener) {
        this.truckListener = truckListener;
        return this;
    }

    public Callback<TruckReservationItem> getTruckListener() {
        return truckListener;
    }

    /**
     * Holds the nested list plus the inner adapter and Items; the latter two stay null until the
     * first onBindViewHolder sets them.
     */
    public static class CarTimeViewHolder extends RecyclerView.ViewHolder {

        private HLRecyclerView mRecyclerView;
        private MultiTypeAdapter mInnerAdapter;
        private Items mItems;


        private FrameLayout mainLayout;

        public CarTimeViewHolder(@NonNull View view) {
            super(view);
            mRecyclerView = (HLRecyclerView) view.findViewById(com.peltebex.halozhuge.R.id.rv_car_time);
            mainLayout = (FrameLayout) view.findViewById(com.peltebex.halozhuge.R.id.fl_main);

        }


        public HLRecyclerView getRecyclerView() {
            return mRecyclerView;
        }

        public MultiTypeAdapter getInnerAdapter() {
            return mInnerAdapter;
        }

        public Items getItems() {
            return mItems;
        }

        public void setInnerAdapter(MultiTypeAdapter innerAdapter) {
            mInnerAdapter = innerAdapter;
        }

        public void setItems(Items items) {
            mItems = items;
        }
    }
}
