/*
 * Draws one stop of a vertical route timeline for each CarRouteMapItem: a connector line above and
 * below, a marker dot, the place name and a time. The connector lines depend on the row's place in
 * the whole list, so binding reads the adapter's item count and the holder's position. The
 * marker's size and drawable depend on position_type and trip_type. A click callback is attached
 * only when one was set through setClickListener before binding.
 */
package app.adapter2;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.CarRouteMapItem;

import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CarRouteMapAdapter2 extends ItemViewBinder<CarRouteMapItem, CarRouteMapAdapter2.CarRouteMapHolder> {


    /**
     * Optional and set through the fluent setClickListener; when it is null, onBindViewHolder
     * attaches no listener.
     */
    private Callback<CarRouteMapItem> clickListener;

    @NonNull
    @Override
    public CarRouteMapHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_schedule_apply_route_map, parent, false);
        return new CarRouteMapHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CarRouteMapHolder holder, @NonNull CarRouteMapItem item) {
        // Connector rule, traced for a list of three stops. Position 0 hides its top line, with
        // INVISIBLE keeping the space. Position 2 hides its bottom line, and position 1 shows
        // both. A list of one removes both lines with GONE.
        if (getAdapter().getItemCount() == 1) {
            holder.getLineTop().setVisibility(View.GONE);
            holder.getLineBottom().setVisibility(View.GONE);
        } else if (getPosition(holder) == 0) {
            //第一条
            holder.getLineTop().setVisibility(View.INVISIBLE);
            holder.getLineBottom().setVisibility(View.VISIBLE);
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            //最后一条
            holder.getLineTop().setVisibility(View.VISIBLE);
            holder.getLineBottom().setVisibility(View.INVISIBLE);
        } else {
            //其他
            holder.getLineTop().setVisibility(View.VISIBLE);
            holder.getLineBottom().setVisibility(View.VISIBLE);
        }

        // Dimensions are read from the app module's R, while layouts and drawables come from the
        // halozhuge R. The float pixel sizes are truncated to int.
        int sizeNormal = (int) holder.itemView.getResources().getDimension(R.dimen.dp_8);
        int sizeWide = (int) holder.itemView.getResources().getDimension(R.dimen.dp_18);
        int sizeTall = (int) holder.itemView.getResources().getDimension(R.dimen.dp_20);

        // Start and end markers use the wide-by-tall size and a drawable chosen by trip_type:
        // customer, supplier, or anything else (null included), which falls to the green variant.
        // Every other position_type, null included, gets the small square dot. Width and height
        // are written in every branch because the holder may be recycled from a row of the other
        // kind.
        if ("start".equals(item.position_type)) {
            //起点
            holder.getPoint().getLayoutParams().width = sizeWide;
            holder.getPoint().getLayoutParams().height = sizeTall;
            if ("customer".equals(item.trip_type)) {
                //蓝色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_blue);
            } else if ("supplier".equals(item.trip_type)) {
                //橙色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_orange);
            } else {
                //绿色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_green);
            }
        } else if ("end".equals(item.position_type)) {
            //终点
            holder.getPoint().getLayoutParams().width = sizeWide;
            holder.getPoint().getLayoutParams().height = sizeTall;
            if ("customer".equals(item.trip_type)) {
                //蓝色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_blue);
            } else if ("supplier".equals(item.trip_type)) {
                //橙色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_orange);
            } else {
                //绿色
                holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_green);
            }
        } else {
            //常规节点
            holder.getPoint().getLayoutParams().width = sizeNormal;
            holder.getPoint().getLayoutParams().height = sizeNormal;
            holder.getPoint().setBackgroundResource(com.peltebex.halozhuge.R.drawable.shape_oval_car_route_point);
        }

        holder.getTitleText().setText(item.position_name);
        holder.getTimeText().setText(item.time);

        if (clickListener != null) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    clickListener.onResult(item);
                }
            });
        }
    }

    /**
     * Returns this, so the binder can be configured and registered in one expression. Set it
     * before rows are bound, because the listener is only read during binding.
     */
    public CarRouteMapAdapter2 setClickListener(Callback<CarRouteMapItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Caches the five views found once in the constructor, so binding does not search the
     * hierarchy again.
     */
    public static class CarRouteMapHolder extends RecyclerView.ViewHolder {

        private View lineTop;
        private View lineBottom;
        private View point;
        private TextView titleText;
        private TextView timeText;

        public CarRouteMapHolder(@NonNull View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line_top);
            lineBottom = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line_bottom);
            point = itemView.findViewById(com.peltebex.halozhuge.R.id.view_point);
            titleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            timeText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_time);
        }

        public TextView getTimeText() {
            return timeText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getLineBottom() {
            return lineBottom;
        }

        public View getLineTop() {
            return lineTop;
        }

        public View getPoint() {
            return point;
        }
    }
}
