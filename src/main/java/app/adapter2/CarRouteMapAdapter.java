/*
 * Draws route stops as rows of a vertical timeline, each with a marker, a title, a time, and
 * connector lines above and below the marker. On each bind the binder reads the list size and the
 * row's position from the owning adapter, so a row's lines depend on its place in the whole list.
 * The marker's size and background come from the item's position_type and trip_type. A click
 * callback, set through a chainable setter, receives the bound item.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.bean.CarRouteMapItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CarRouteMapAdapter extends ItemViewBinder<CarRouteMapItem, CarRouteMapAdapter.CarRouteMapViewHolder> {
    /**
     * Read when the row is bound, so it must be set before rows are bound for clicks to be wired;
     * when null, no click listener is attached.
     */
    private Callback<CarRouteMapItem> onItemClickListener;

    @NonNull
    @Override
    public CarRouteMapViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_car_route_map, parent, false);
        return new CarRouteMapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CarRouteMapViewHolder holder, @NonNull CarRouteMapItem item) {

        // A single row uses GONE, so both lines take no space. The end rows below use INVISIBLE,
        // which keeps each line's space so the marker stays in the same spot in every row.
        if (getAdapter().getItemCount() == 1) {  //当前是单个视图
            holder.getTopLine().setVisibility(View.GONE);
            holder.getBottomLine().setVisibility(View.GONE);

        } else {

            // For a list of 3, position 0 hides only the top line, position 2 hides only the
            // bottom line, and position 1 shows both.
            if (getPosition(holder) == 0) {  //当前是最上面一个
                holder.getTopLine().setVisibility(View.INVISIBLE);
                holder.getBottomLine().setVisibility(View.VISIBLE);
            } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {  //当前是最后一个
                holder.getTopLine().setVisibility(View.VISIBLE);
                holder.getBottomLine().setVisibility(View.INVISIBLE);
            } else {
                holder.getTopLine().setVisibility(View.VISIBLE);
                holder.getBottomLine().setVisibility(View.VISIBLE);
            }
        }

        // getDimension returns a float pixel value for the screen density; the int cast drops the
        // fraction before it goes into the layout params.
        int defaultDp = (int) holder.itemView.getResources().getDimension(R.dimen.dp_8);
        int startDp = (int) holder.itemView.getResources().getDimension(R.dimen.dp_18);
        int endDp = (int) holder.itemView.getResources().getDimension(R.dimen.dp_20);

        // Comparing from the literal keeps a null position_type from throwing; null falls to the
        // last branch like any unknown type.
        if ("start".equals(item.position_type)) {
            holder.getPointView().getLayoutParams().width = startDp;
            holder.getPointView().getLayoutParams().height = endDp;
            // trip_type picks the colour variant; any value other than customer or supplier,
            // including null, gets the green drawable.
            if ("customer".equals(item.trip_type)) {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_blue);
            } else if ("supplier".equals(item.trip_type)) {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_orange);
            } else {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_origin_green);
            }
        } else if ("end".equals(item.position_type)) {
            holder.getPointView().getLayoutParams().width = startDp;
            holder.getPointView().getLayoutParams().height = endDp;
            if ("customer".equals(item.trip_type)) {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_blue);
            } else if ("supplier".equals(item.trip_type)) {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_orange);
            } else {
                holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.carry_tag_end_green);
            }
        } else {
            // The size is written on every bind because holders are recycled; without it, a plain
            // stop reusing a start or end row would keep the larger marker size.
            holder.getPointView().getLayoutParams().width = defaultDp;
            holder.getPointView().getLayoutParams().height = defaultDp;
            holder.getPointView().setBackgroundResource(com.peltebex.halozhuge.R.drawable.shape_oval_car_route_point);
        }

        holder.getTitleView().setText(item.position_name);
        holder.getTimeView().setText(item.time);

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The click handler captures this bind's item, so a click reports the item
                    // last bound to the holder.
                    onItemClickListener.onResult(item);
                }
            });
        }
    }


    /**
     * Returns this so the call can be chained.
     */
    public CarRouteMapAdapter setOnItemClickListener(Callback<CarRouteMapItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Finds the five child views once per inflated row, so binds reuse them instead of searching
     * the view tree each time.
     */
    public static class CarRouteMapViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;  //时间
        private TextView titleView; //标题
        private View pointView;  //点
        private View bottomLine; //下方线
        private View topLine;  //上方线

        public CarRouteMapViewHolder(View view) {
            super(view);
            topLine = view.findViewById(com.peltebex.halozhuge.R.id.view_line_top);
            bottomLine = view.findViewById(com.peltebex.halozhuge.R.id.view_line_bottom);
            pointView = view.findViewById(com.peltebex.halozhuge.R.id.view_point);
            titleView = view.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            timeView = view.findViewById(com.peltebex.halozhuge.R.id.tv_time);
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getBottomLine() {
            return bottomLine;
        }

        public View getTopLine() {
            return topLine;
        }

        public View getPointView() {
            return pointView;
        }
    }
}
