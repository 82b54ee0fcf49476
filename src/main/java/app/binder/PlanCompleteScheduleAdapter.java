/*
 * Binds one month's completed or in-progress plan order to a card inside a multi-type list,
 * setting its spacing, labels and progress text and opening the schedule detail screen on tap.
 * Each bind also builds a fresh nested adapter that shows the order's work entries in a two-column
 * grid. The view holder looks up every child view once and installs the grid layout manager, so
 * binding only fills values and swaps the nested adapter. Every visibility, margin and colour is
 * set in both branches because holders are recycled and would otherwise keep values from an
 * earlier item.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderWorkItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthCompleteOrderItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.Items;
import number.NumberParser;

public class PlanCompleteScheduleAdapter extends ItemViewBinder<PlanMonthCompleteOrderItem, PlanCompleteScheduleAdapter.CompleteViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull CompleteViewHolder holder, @NonNull PlanMonthCompleteOrderItem item) {
        // The card's layout params are cast to RecyclerView.LayoutParams, so the card must be the
        // root of the inflated item layout. Only the first item of a group gets the dp_15 top
        // margin and only the last gets no bottom margin. A card that is both first and last ends
        // up with top dp_15 and bottom 0.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getCardView().getLayoutParams();
        if ("1".equals(item.isLast)) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        }

        if ("1".equals(item.isFirst)) {
            layoutParams.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            layoutParams.topMargin = 0;
        }
        // A new debounced listener replaces the previous one on each bind, so a recycled row
        // always opens the detail screen for its current item's id.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PlanScheduleDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
        holder.getHotelName().setText(item.hotel_name);
        holder.getPlaceName().setText(item.hall_name);
        holder.getDate().setText(item.date);
        holder.getPlanName().setText(item.user);

        // Status "1" shows the completed label in the f75c6a colour and the "more" view. Any other
        // status, including null, shows a percentage instead. The percent string is parsed to a
        // float and scaled without rounding, then concatenated as a float, so "0.5" becomes 50.0
        // and the text reads "50.0%".
        if ("1".equals(item.status)) {
            holder.getMoreNone().setVisibility(View.GONE);
            holder.getMore().setVisibility(View.VISIBLE);
            holder.getPlanStatus().setText(" · ");
            holder.getPlanProgress().setText("已完成");
            holder.getPlanProgress().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.f75c6a));
        } else {
            holder.getMoreNone().setVisibility(View.VISIBLE);
            holder.getMore().setVisibility(View.GONE);
            holder.getPlanStatus().setText(" · 进度");
            holder.getPlanProgress().setText(NumberParser.parseFloat(item.percent) * 100 + "%");
            holder.getPlanProgress().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a0C8EFF));
        }

        // The nested adapter is created and registered anew on every bind instead of being kept on
        // the holder. The item's works are copied into a new Items list, so the grid shows exactly
        // this item's work entries.
        MultiTypeAdapter adapter1 = new MultiTypeAdapter();
        adapter1.register(PlanCompleteOrderWorkItem.class, new PlanCompleteOrderWorkBinder());
        Items orderListItems = new Items();
        List<PlanCompleteOrderWorkItem> workList = item.works;
        orderListItems.addAll(workList);
        adapter1.setItems(orderListItems);
        holder.getWorkList().setAdapter(adapter1);
    }

    @NonNull
    @Override
    public CompleteViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_plan_schedule_complete, viewGroup, false);
        return new CompleteViewHolder(view);
    }

    /**
     * Holds the card's views, which are resolved once at creation time. The getters return these
     * same references and are what onBindViewHolder uses.
     */
    public static class CompleteViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView hotelName;
        public TextView placeName;
        public TextView date;
        public TextView planName;
        public TextView planProgress;
        public TextView planStatus;
        public TextView more;
        public TextView moreNone;
        public RecyclerView workList;

        public CompleteViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.card_view);
            hotelName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_name);
            placeName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_place_name);
            date = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            planName = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_name);
            planStatus = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_status);
            planProgress = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_progress);
            moreNone = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more_none);
            more = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            workList = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_work);
            // The nested list gets its two-column grid here once per holder, so each bind only
            // needs to set an adapter on it.
            workList.setLayoutManager(new HLGridLayoutManager(itemView.getContext(), 2));
        }

        public CardView getCardView() {
            return cardView;
        }

        public RecyclerView getWorkList() {
            return workList;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getHotelName() {
            return hotelName;
        }

        public TextView getMore() {
            return more;
        }

        public TextView getMoreNone() {
            return moreNone;
        }

        public TextView getPlaceName() {
            return placeName;
        }

        public TextView getPlanName() {
            return planName;
        }

        public TextView getPlanProgress() {
            return planProgress;
        }

        public TextView getPlanStatus() {
            return planStatus;
        }
    }
}
