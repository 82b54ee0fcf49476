/*
 * Renders each CarItem as one column whose content is a nested vertical list, built the first time
 * a holder is bound and reused afterwards. The nested list holds the CarItem itself, drawn by
 * CarTimeChildAdapter, followed by a transparent ListEmptyItem spacer. Every nested list is
 * attached once to the shared ScrollSync and, after each bind, is scrolled to that helper's
 * current offset. Clicks on a reservation inside a column travel from the child binder through an
 * inner callback to the listener given in setItemListener.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.mapnav.ScrollSync;
import app.binder.ListEmptyBinder;
import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.execute.bean.CarItem;
import com.peltebex.halozhuge.execute.bean.TruckReservationItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.view.HLRecyclerView;

import me.drakeet.multitype.Items;

public class CarTimeAdapter2 extends ActionItemBinder<CarItem, CarTimeAdapter2.CarTimeViewHolder> {
    private ScrollSync helper;
    /**
     * Passed to CarTimeChildAdapter only when a holder's nested list is first built, with null
     * turned into an empty string. Changing it later does not reach nested lists that already
     * exist.
     */
    private String mode;



    public CarTimeAdapter2(ScrollSync helper) {
        this.helper = helper;
    }

    /**
     * Read at click time rather than captured when the nested list is built, so a listener set or
     * replaced after binding still receives clicks.
     */
    private Callback<TruckReservationItem> itemListener;

    public CarTimeAdapter2 setItemListener(Callback<TruckReservationItem> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public CarTimeAdapter2(ScrollSync helper, String mode) {
        this.helper = helper;
        this.mode = mode;
    }

    @NonNull
    @Override
    public CarTimeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_time, parent, false);
        return new CarTimeViewHolder(itemView);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull CarTimeViewHolder holder, @NonNull CarItem item) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getRecyclerView().getLayoutParams();
        // The cast applies before the division, so the division is on ints. For example, if the
        // screen is 1080 px and 40dp resolves to 120 px, the width is (1080 - 120) / 2 = 480 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext()
                .getResources().getDimension(R.dimen.dp_40)) / 2;//屏幕宽度减去40dp 再除以2

        // Holders are reused, so the nested adapter, its Items list and the ScrollSync attachment
        // are created only on the first bind of each holder. Later binds only refresh the data.
        if (holder.getAdapter() == null) {
            HLRecyclerView recyclerView = holder.getRecyclerView();
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            holder.setAdapter(adapter);
            Items items = new Items();
            holder.setItems(items);
            MultiTypeAdapterBuilder adapterBuilder = MultiTypeAdapterBuilder.create(recyclerView, adapter, items);
            adapterBuilder.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                    .register(CarItem.class, new CarTimeChildAdapter(TextUtils.isEmpty(mode) ? "" : mode).setListener(new Callback<TruckReservationItem>() {
                        @Override
                        public void onResult(TruckReservationItem t) {
                            if (itemListener != null) {
                                itemListener.onResult(t);
                            }
                        }
                    }))
                    .register(ListEmptyItem.class, new ListEmptyBinder())
                    .attach();
            helper.attach(holder.getRecyclerView());
        }
        // The nested list is rebuilt from scratch on every bind, so a reused holder never shows
        // the previous CarItem.
        holder.getItems().clear();
        holder.getItems().add(item);
        //在最下方添加一行空白
        holder.getItems().add(new ListEmptyItem("#00ffffff", (int) (holder.itemView.getResources().getDimension(R.dimen.dp_45))));
        holder.getAdapter().notifyDataSetChanged();
        // Runs after the refresh so the reused column starts at the offset the helper holds,
        // rather than at its previous scroll position.
        helper.scrollToCurrentOffset(holder.getRecyclerView());
    }

    public static class CarTimeViewHolder extends RecyclerView.ViewHolder {
        private Items items;
        private HLRecyclerView recyclerView;
        private MultiTypeAdapter adapter;
        private FrameLayout mainLayout;

        MultiTypeAdapter getAdapter() {
            return adapter;
        }

        void setAdapter(MultiTypeAdapter adapter) {
            this.adapter = adapter;
        }

        Items getItems() {
            return items;
        }

        void setItems(Items items) {
            this.items = items;
        }

        HLRecyclerView getRecyclerView() {
            return recyclerView;
        }

        public CarTimeViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_car_time);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_main);
        }
    }
}
