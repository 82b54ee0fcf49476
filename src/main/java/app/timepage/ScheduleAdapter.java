/*
 * Binds one ScheduleItem into a schedule card row. Each text field passes through
 * TextHelper.emptyToDash before display. Several fields are joined into combined labels: the time
 * range, the guest count with the service name, and the hotel with the hall. The holder looks up
 * every view once in its constructor and exposes them through getters that onBindViewHolder uses.
 * The bottom view is hidden for the item flagged as last.
 */
package app.timepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.timepage.bean.ScheduleItem;

import me.drakeet.multitype.ItemViewBinder;
import app.util3.TextHelper;

public class ScheduleAdapter extends ItemViewBinder<ScheduleItem, ScheduleAdapter.ScheduleViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, @NonNull ScheduleItem item) {
        // isLast is compared as the string "1", so null or any other value keeps the bottom view
        // visible; the literal on the left avoids a NullPointerException on null. Both branches
        // set visibility because a recycled holder keeps its previous state.
        if ("1".equals(item.isLast)) {
            holder.getBottomView().setVisibility(View.GONE);
        } else {
            holder.getBottomView().setVisibility(View.VISIBLE);
        }
        // The ID label puts a full-width colon before the dashed id.
        holder.getIdView().setText("ID：" + TextHelper.emptyToDash(item.chance_id));
        holder.getCustomerNameView().setText(TextHelper.emptyToDash(item.customer_name));
        // Each end is dashed separately, so a missing end time still shows the start, then the
        // hyphen, then the dash substitute.
        holder.getTimeView().setText(TextHelper.emptyToDash(item.start_time) + "-" + TextHelper.emptyToDash(item.end_time));
        // Reads as a dot, the count with 人婚礼, another dot and the service; for example, a
        // person_num of 200 gives " · 200人婚礼 · " followed by the service name.
        holder.getInfoView().setText(" · " + TextHelper.emptyToDash(item.person_num) + "人婚礼 · " + TextHelper.emptyToDash(item.service_name));
        holder.getPlannerView().setText(TextHelper.emptyToDash(item.planner));
        holder.getHostView().setText(TextHelper.emptyToDash(item.host));
        holder.getPmView().setText(TextHelper.emptyToDash(item.pm));
        holder.getPhotographerView().setText(TextHelper.emptyToDash(item.photographer));
        holder.getFlowerArtView().setText(TextHelper.emptyToDash(item.flower_art));
        holder.getCameramanView().setText(TextHelper.emptyToDash(item.cameraman));
        holder.getPerformView().setText(TextHelper.emptyToDash(item.perform));
        holder.getCameramanView().setText(TextHelper.emptyToDash(item.cameraman));
        holder.getDresserView().setText(TextHelper.emptyToDash(item.dresser));
        // The title joins hotel and hall with a vertical bar, each side dashed on its own.
        holder.getTitleView().setText(TextHelper.emptyToDash(item.hotel_name) + " | " + TextHelper.emptyToDash(item.hall_name));
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * Caches every view reference from item_schedule so binding does not search the view hierarchy
     * again.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView monthView; // 月
        public TextView dayView; // 日
        public TextView idView; // ID
        public TextView customerNameView; // 客户名称
        public TextView titleView; // 标题
        public TextView timeView; //时间
        public TextView infoView; //信息
        public TextView plannerView; //策划师
        public TextView hostView; //主持人
        public TextView pmView; //执行人
        public TextView photographerView; //摄影师
        public TextView flowerArtView; //花艺
        public TextView cameramanView; //摄像师
        public TextView performView; // 表演
        public TextView dresserView; //化妆
        public View bottomView;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            this.monthView = itemView.findViewById(R.id.tv_month);
            this.dayView = itemView.findViewById(R.id.tv_day);
            this.idView = itemView.findViewById(R.id.tv_id);
            this.customerNameView = itemView.findViewById(R.id.tv_customer_name);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.infoView = itemView.findViewById(R.id.tv_info);
            this.plannerView = itemView.findViewById(R.id.tv_planner);
            this.hostView = itemView.findViewById(R.id.tv_host);
            this.pmView = itemView.findViewById(R.id.tv_pm);
            this.photographerView = itemView.findViewById(R.id.tv_photographer);
            this.flowerArtView = itemView.findViewById(R.id.tv_flower_art);
            this.cameramanView = itemView.findViewById(R.id.tv_cameraman);
            this.performView = itemView.findViewById(R.id.tv_perform);
            this.dresserView = itemView.findViewById(R.id.tv_dresser);
            // bottomView is a plain View whose visibility follows the last-item flag.
            this.bottomView = itemView.findViewById(R.id.view_bottom);
        }

        public TextView getCameramanView() {
            return cameramanView;
        }

        public TextView getCustomerNameView() {
            return customerNameView;
        }

        public TextView getDresserView() {
            return dresserView;
        }

        public TextView getFlowerArtView() {
            return flowerArtView;
        }

        public TextView getHostView() {
            return hostView;
        }

        public TextView getIdView() {
            return idView;
        }

        public TextView getInfoView() {
            return infoView;
        }

        public TextView getPerformView() {
            return performView;
        }

        public TextView getPhotographerView() {
            return photographerView;
        }

        public TextView getPlannerView() {
            return plannerView;
        }

        public TextView getPmView() {
            return pmView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getBottomView() {
            return bottomView;
        }
    }
}
