/*
 * Binds one route card per CarRouteItem: the planner's avatar and name, a title, date and venue
 * lines, and a nested vertical list of CarRouteChildItem rows drawn by CarRouteChildAdapter. The
 * nested adapter and its Items list are built the first time each view holder is bound and then
 * kept on the holder. Later binds only replace the contents of that list. Tapping the top area
 * opens the car order detail screen for the item's chance_id.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.CarOrderDetailActivity;
import com.peltebex.halozhuge.execute.bean.CarRouteChildItem;
import com.peltebex.halozhuge.execute.bean.CarRouteItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

/**
 * 车路线查看
 */
public class CarRouteAdapter extends ItemViewBinder<CarRouteItem, CarRouteAdapter.CarRouteViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CarRouteViewHolder holder, @NonNull CarRouteItem item) {
        // A recycled holder already has its nested adapter, so only a holder fresh from
        // onCreateViewHolder enters this block. The setup therefore runs once per holder, not once
        // per item.
        if (holder.getTripAdapter() == null) {
            holder.setTripAdapter(new MultiTypeAdapter());
            holder.setTrips(new Items());
            holder.getTripAdapter().register(CarRouteChildItem.class, new CarRouteChildAdapter());
            holder.getTripList().setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            // The adapter is given the same Items instance that getTrips returns, so the clear and
            // addAll below change what the nested list shows without another setItems call.
            holder.getTripAdapter().setItems(holder.getTrips());
            holder.getTripList().setAdapter(holder.getTripAdapter());
        }
        // Clearing first drops the rows of the item this holder showed before it was recycled. For
        // example, an item with 3 trips bound to a holder that last showed 5 ends with exactly 3
        // rows.
        holder.getTrips().clear();
        holder.getTrips().addAll(item.trips);
        // A full refresh is used because the whole list is replaced and no per-row change is
        // tracked.
        holder.getTripAdapter().notifyDataSetChanged();

        // The default avatar drawable serves as both the placeholder and the error image for the
        // planner's avatar URL.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.planner.avatar)
                .setErrorResId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(holder.getAvatarView());
        holder.getPersonView().setText(item.planner.name);
        holder.getTitleView().setText(item.title);
        holder.getMarryDateView().setText("婚期：" + item.date);
        holder.getMarryHotelView().setText("场地：" + item.hotel);
        // Each bind sets a new listener that replaces the one from the holder's previous item, so
        // a tap opens the order of the item currently bound.
        holder.getTopLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 打开用车订单详情
                CarOrderDetailActivity.start(holder.itemView.getContext(), item.chance_id);
            }
        });
    }

    @NonNull
    @Override
    public CarRouteViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_car_route, parent, false);
        return new CarRouteViewHolder(root);
    }

    /**
     * Holds the view lookups from item_car_route plus the nested list state. trips and tripAdapter
     * stay null until the first onBindViewHolder fills them in.
     */
    public static class CarRouteViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public RelativeLayout topLayout;
        public TextView personView, titleView, marryDateView, marryHotelView;
        public RecyclerView tripList;

        public LinearLayout avatarLayout;

        /**
         * Owned by this holder and shared with tripAdapter; this is the list the nested
         * RecyclerView displays.
         */
        public Items trips;
        public MultiTypeAdapter tripAdapter;

        public CarRouteViewHolder(View itemView) {
            super(itemView);
            avatarLayout = (LinearLayout) itemView.findViewById(R.id.ll_avatar);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            personView = (TextView) itemView.findViewById(R.id.tv_person);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            marryDateView = (TextView) itemView.findViewById(R.id.tv_marry_date);
            marryHotelView = (TextView) itemView.findViewById(R.id.tv_marry_hotel);
            tripList = (RecyclerView) itemView.findViewById(R.id.rv_main);
        }

        public Items getTrips() {
            return trips;
        }

        public MultiTypeAdapter getTripAdapter() {
            return tripAdapter;
        }

        public void setTrips(Items trips) {
            this.trips = trips;
        }

        public void setTripAdapter(MultiTypeAdapter tripAdapter) {
            this.tripAdapter = tripAdapter;
        }

        public CircleImageView getAvatarView() {
            return avatarView;
        }

        public RelativeLayout getTopLayout() {
            return topLayout;
        }

        public RecyclerView getTripList() {
            return tripList;
        }

        public TextView getMarryDateView() {
            return marryDateView;
        }

        public TextView getMarryHotelView() {
            return marryHotelView;
        }

        public TextView getPersonView() {
            return personView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
