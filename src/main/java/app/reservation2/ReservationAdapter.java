/*
 * Binds each ReservationItem to an item_reservation card whose holder looks up the driver, place,
 * boarding and reservation views. Binding itself works on the horizontal avatar strip: when users
 * is not empty, it builds a fresh MultiTypeAdapter that uses AvatarAdapter for each
 * TeamMemberItem, gives the strip a horizontal HLLinearLayoutManager, and replaces its spacing
 * decoration. When users is empty, only the strip's adapter is removed. setListener stores a
 * callback and returns the binder for chaining.
 */
package app.reservation2;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.execute.freeride.bean.ReservationItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.rvrlib.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util2.CollectionUtils;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

public class ReservationAdapter extends ItemViewBinder<ReservationItem, ReservationAdapter.ReservationViewHolder> {
    public Callback<ReservationItem> listener;

    public ReservationAdapter() {
    }

    @Override
    @NonNull
    public ReservationViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Layout and view ids come from the fully qualified halozhuge R, because the imported R is
        // com.peltebex.rvrlib.R, which in this file supplies only the avatar spacing dimension.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_reservation, parent, false);
        ReservationViewHolder holder = new ReservationViewHolder(root);

        return holder;
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ReservationViewHolder holder, @NonNull ReservationItem item) {
        // With no users, avatarList only has its adapter cleared.
        if (!CollectionUtils.isEmpty(item.users)) {
            // Each bind builds a new MultiTypeAdapter that holds only this item's users, in list
            // order.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();

            // The binder must be registered before the items are set, so the adapter can bind each
            // TeamMemberItem.
            adapter.register(TeamMemberItem.class, new AvatarAdapter());

            items.addAll(item.users);

            adapter.setItems(items);
            holder.avatarList.setAdapter(adapter);
            // Each bind also creates a new layout manager that lays out left to right and is not
            // reversed.
            holder.avatarList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // Every existing decoration is removed first, because a recycled holder would
            // otherwise add one more decoration on each bind and the offsets would add up.
            while (holder.avatarList.getItemDecorationCount() > 0) {
                holder.avatarList.removeItemDecorationAt(0);
            }
            holder.avatarList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The first avatar gets a left offset of 0 and each later one gets dp_m_4;
                    // with three users the offsets are 0, dp_m_4, dp_m_4. getDimension returns
                    // pixels as a float, and the cast drops the fraction.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_m_4);
                    }
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            // The layout manager and decoration from an earlier bind stay attached to the strip.
            holder.avatarList.setAdapter(null);
        }
    }

    /**
     * Every reference is looked up once when the row is inflated, so binds reuse these fields
     * instead of searching the view tree again.
     */
    public static class ReservationViewHolder extends RecyclerView.ViewHolder {
        public View lineTop;
        public CardView infoCard;
        public CircleImageView avatar;
        public TextView driverName;
        public TextView driverCar;
        public RecyclerView placeInfoList;
        public CardView getOnCard;
        public RecyclerView getOnList;
        public LinearLayout reservationLayout;
        public TextView reservationStatus;
        public TextView startTime;
        public LinearLayout reservationInfoLayout;
        public TextView reservationInfo;
        public RecyclerView avatarList;

        public ReservationViewHolder(@NonNull View itemView) {
            super(itemView);

            lineTop = itemView.findViewById(com.peltebex.halozhuge.R.id.line_top);
            infoCard = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_info);
            avatar = itemView.findViewById(com.peltebex.halozhuge.R.id.civ_avatar);
            driverName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_driver_name);
            driverCar = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_driver_car);
            placeInfoList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_place_info);
            getOnCard = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_get_on);
            getOnList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_get_on);
            reservationLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_reservation);
            reservationStatus = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_reservation_status);
            startTime = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_start_time);
            reservationInfoLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll__reservation_info);
            reservationInfo = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_reservation_info);
            avatarList = itemView.findViewById(com.peltebex.halozhuge.R.id.rv_avatar);
        }
    }

    public ReservationAdapter setListener(Callback<ReservationItem> listener) {
        this.listener = listener;
        return this;
    }

}
