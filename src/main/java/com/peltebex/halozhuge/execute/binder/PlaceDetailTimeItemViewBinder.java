/*
 * Binds each PlaceDetailTimeItem to a card that shows its title and time range, and opens
 * HotelScheduleDetailActivity with the item's ids when the card is tapped. The constructor reads
 * the screen width and several dimension values once. onBindViewHolder then uses the small margin
 * to shift each card by the parity of its adapter position. The view holder caches the row's child
 * views, so each bind only sets text, margins, the click target and the discount icon.
 */
package com.peltebex.halozhuge.execute.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.HotelScheduleDetailActivity;
import com.peltebex.halozhuge.execute.bean.PlaceDetailTimeItem;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

public class PlaceDetailTimeItemViewBinder extends ActionItemBinder<PlaceDetailTimeItem, PlaceDetailTimeItemViewBinder.TimeItemViewHolder> {

    public int screenWidth = 0;

    public int smallMargin = 0;
    public int largeMargin = 0;
    public int mediumMargin = 0;

    public int itemWidth = 0;

    /**
     * Dimensions are read in pixels as floats from application resources and truncated to int, so
     * a value of 4.5 px becomes 4.
     */
    public PlaceDetailTimeItemViewBinder(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        smallMargin = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_4);
        mediumMargin = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_6);
        largeMargin = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_15);
        itemWidth = (int) PelteBexApplication.getApplicationInstance().getResources().getDimension(R.dimen.dp_110);
    }

    @NonNull
    @Override
    public TimeItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_place_detail_time, parent, false);
        return new TimeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeItemViewHolder holder, @NonNull PlaceDetailTimeItem padoData) {

        // Only the parity of this position is used, to choose which side of the card gets the
        // margin.
        int position = getPosition(holder);

        // Both margins are written on every bind because a recycled view keeps the values from its
        // previous row. Position 2 gets smallMargin on the left and 0 on the right, and position 3
        // gets the reverse. The cast requires contentLayout's parent to be a FrameLayout.
        if (position % 2 == 0) {
            ((FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = smallMargin;
            ((FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams()).rightMargin = 0;
        } else {
            ((FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams()).leftMargin = 0;
            ((FrameLayout.LayoutParams) holder.contentLayout.getLayoutParams()).rightMargin = smallMargin;
        }

        holder.nameText.setText(padoData.title);
        holder.timeText.setText(padoData.time_between);

        // A new listener is set on each bind, so a tap opens the item bound now and not one from
        // an earlier use of this recycled view.
        holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelScheduleDetailActivity.start(holder.itemView.getContext(),
                        padoData.item_id, padoData.id, padoData.package_id);
            }
        });

        // Only the exact string "1" shows the icon; null or any other value hides it. The else
        // branch also clears a visible icon left over from a recycled row.
        if ("1".equals(padoData.has_discount)) {
            holder.discountIcon.setVisibility(View.VISIBLE);
        } else {
            holder.discountIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once at creation, so binding does not repeat findViewById.
     */
    public static class TimeItemViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout mainLayout;
        public FrameLayout contentLayout;
        public TextView nameText;
        public TextView timeText;
        public ImageView discountIcon;

        public TimeItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.fl_main);
            contentLayout = itemView.findViewById(R.id.fl_content);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            discountIcon = itemView.findViewById(R.id.iv_tejia);
        }
    }
}
