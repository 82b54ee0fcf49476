/*
 * Renders MyReservationInfoItem entries as a timeline of cards. Each card has a date, a title,
 * start and end points, a nested two-column grid of AttrBean attributes and an optional risk row.
 * Callers configure the binder through setDateMode and setListener, and both values are read on
 * every bind. Taps on the card and on any attribute cell go to the one listener with the parent
 * item, and a null listener turns taps off.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.MyReservationInfoItem;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class ReservationAdapter extends ItemViewBinder<MyReservationInfoItem, ReservationAdapter.ReservationHolder> {

    /**
     * Receives the reservation item for card taps and nested attribute taps alike.
     */
    public Callback<MyReservationInfoItem> listener;
    /**
     * Only the value 1 changes the output: the date is then shown before the time range.
     */
    public String dateMode;

    /**
     * Returns this so the date mode and the listener can be set in one chain.
     */
    public ReservationAdapter setDateMode(String dateMode) {
        this.dateMode = dateMode;
        return this;
    }

    public ReservationAdapter setListener(Callback<MyReservationInfoItem> listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ReservationHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ReservationHolder(layoutInflater.inflate(R.layout.item_my_reservation, viewGroup, false));
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ReservationHolder holder, @NonNull MyReservationInfoItem item) {
        // The first row hides its upper connector line, and INVISIBLE keeps its space in the
        // layout. Both branches are needed because holders are recycled across positions.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.lineOne.setVisibility(View.INVISIBLE);
        } else {
            holder.lineOne.setVisibility(View.VISIBLE);
        }
        holder.infoCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
        // time_between is set first and then overwritten in date mode 1, so date D and range T
        // give "D  T" with two spaces.
        holder.date.setText(item.time_between);
        if ("1".equals(dateMode)) {
            holder.date.setText(item.date + "  " + item.time_between);
        }
        holder.title.setText(item.title);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // color fields must hold a valid color such as #RRGGBB.
        holder.startCircle.setCardBackgroundColor(Color.parseColor(item.start_position_color));
        holder.endCircle.setCardBackgroundColor(Color.parseColor(item.end_position_color));
        holder.startPosition.setText("起点：" + item.start_position_name);
        holder.endPosition.setText("终点：" + item.end_position_name);
        // A new adapter and a two-column grid manager are built on every bind. This step is
        // skipped when the list is null or empty, and the grid is cleared instead.
        if (!CollectionUtils.isEmpty(item.list)) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.list);
            // Attribute cells forward the outer item, not the tapped AttrBean, so every tap in the
            // grid stands for the whole reservation.
            adapter.register(AttrBean.class, new AttrBinder().setClickListener(new Callback<AttrBean>() {
                @Override
                public void onResult(AttrBean attrBean) {
                    if (listener != null) {
                        listener.onResult(item);
                    }
                }
            }));
            adapter.setItems(items);
            // A span count of 2 lays the attributes out in two columns.
            GridLayoutManager manager = new HLGridLayoutManager(holder.itemView.getContext(), 2);
            holder.infoList.setLayoutManager(manager);
            holder.infoList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Clearing the adapter keeps a recycled row from showing the previous item's
            // attributes.
            holder.infoList.setAdapter(null);
        }

        // The risk row shows for any non-empty value other than 0. Values 1, 2 and 3 each make the
        // icon visible with their own drawable, and other values do not touch the icon.
        if (!TextUtils.isEmpty(item.is_risk) && !"0".equals(item.is_risk)) {
            holder.riskLayout.setVisibility(View.VISIBLE);
            if ("1".equals(item.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning);
            } else if ("2".equals(item.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning2);
            } else if ("3".equals(item.is_risk)) {
                holder.riskIcon.setVisibility(View.VISIBLE);
                holder.riskIcon.setImageResource(R.drawable.calendar_tag_warning3);
            }
            // The reason line is filled only when risk_remark is non-empty, and cleared otherwise.
            if (!TextUtils.isEmpty(item.risk_remark)) {
                holder.riskText.setText("风险理由：" + item.risk_remark);
            } else {
                holder.riskText.setText("");
            }
        } else {
            holder.riskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the view lookups of one reservation row, resolved once in the constructor so that
     * binds do not search the view tree again.
     */
    public static class ReservationHolder extends RecyclerView.ViewHolder {
        public View lineTop, lineOne, lineTwo;
        public CardView circle, infoCard;
        public TextView date, title, startPosition, endPosition;
        public RecyclerView infoList;

        public CardView startCircle, endCircle;
        public LinearLayout riskLayout;
        public ImageView riskIcon;
        public TextView riskText;

        public ReservationHolder(@NonNull View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.line_top);
            lineOne = itemView.findViewById(R.id.view_line_one);
            circle = itemView.findViewById(R.id.iv_circle);
            lineTwo = itemView.findViewById(R.id.view_line_two);
            date = itemView.findViewById(R.id.tv_date);
            title = itemView.findViewById(R.id.tv_title);
            infoList = itemView.findViewById(R.id.rv_reservation_info);
            startCircle = itemView.findViewById(R.id.civ_start);
            startPosition = itemView.findViewById(R.id.tv_start);
            endCircle = itemView.findViewById(R.id.civ_end);
            endPosition = itemView.findViewById(R.id.tv_end);
            infoCard = itemView.findViewById(R.id.cv_info);
            riskLayout = itemView.findViewById(R.id.ll_risk);
            riskIcon = itemView.findViewById(R.id.iv_risk);
            riskText = itemView.findViewById(R.id.tv_risk);
        }
    }
}
