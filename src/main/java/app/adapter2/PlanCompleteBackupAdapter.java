/*
 * Renders one completed plan per PlanMonthCompleteOrderItem as a card with hotel, hall, date and
 * planner text, plus a nested two-column grid of its works. Tapping the card opens
 * PlanScheduleDetailActivity for the item's id. Tapping a work goes through copyWorkLink, which
 * builds a multi-line backup message from the work's url and the parent item, puts it on the
 * system clipboard and shows a toast. Card margins follow the item's isFirst and isLast flags
 * rather than its list position.
 */
package app.adapter2;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderWorkItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthCompleteOrderItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.toast.ToastUtil;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class PlanCompleteBackupAdapter extends ItemViewBinder<PlanMonthCompleteOrderItem, PlanCompleteBackupAdapter.PlanCompleteHolder> {

    @NonNull
    @Override
    public PlanCompleteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_execute_schedule_image_backup, parent, false);
        return new PlanCompleteHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanCompleteHolder holder, @NonNull PlanMonthCompleteOrderItem item) {
        // The card's params are cast to RecyclerView.LayoutParams, so the card view is expected to
        // be the row root laid out directly by the RecyclerView. Both margins are rewritten on
        // every bind. A card with isFirst and isLast both "1" gets a 15dp top margin and no bottom
        // margin; a middle card gets 0 top and 15dp bottom.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getCardView().getLayoutParams();
        if ("1".equals(item.isLast)) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        }
        if ("1".equals(item.isFirst)) {
            params.topMargin = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        } else {
            params.topMargin = 0;
        }
        //item点击 跳转到 进度表详情
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PlanScheduleDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
        //标题
        holder.getHotelNameText().setText(item.hotel_name);
        holder.getPlaceNameText().setText(item.hall_name);
        holder.getDateText().setText(item.date);
        //统筹师
        holder.getPlanNameText().setText(item.user);
        //作品列表
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // A new MultiTypeAdapter is built on every bind so that the work callback captures this
        // item. item.works is copied into a fresh Items list, so it must be non-null.
        adapter.register(PlanCompleteOrderWorkItem.class, new PlanCompleteWorkBinder(new Callback<PlanCompleteOrderWorkItem>() {
            @Override
            public void onResult(PlanCompleteOrderWorkItem value) {
                copyWorkLink(holder.itemView.getContext(), item, value);
            }
        }));
        Items data = new Items();
        data.addAll(item.works);
        adapter.setItems(data);
        holder.getWorkList().setAdapter(adapter);
    }

    /**
     * 复制链接
     */
    private void copyWorkLink(Context context, PlanMonthCompleteOrderItem p, PlanCompleteOrderWorkItem item) {
        //备份
        if (!TextUtils.isEmpty(item.url)) {
            // A null or empty url skips the clipboard and only shows the failure toast. Otherwise
            // the message has a link line, a line joining customer_name and date, an optional
            // venue line and a closing hint.
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuilder sb = new StringBuilder();
            sb.append("链接：").append(item.url).append("\n");
            sb.append("新人：").append(p.customer_name).append("-").append(p.date).append("\n");

            // Only the second hyphen-separated segment is used as the venue. A hotel_name of
            // "A-B-C" yields "B | " followed by hall_name, while a name without a hyphen leaves
            // the venue line out.
            String[] hotels = p.hotel_name.split("-");
            if (hotels.length > 1) {
                sb.append("场地：").append(hotels[1]).append(" | ").append(p.hall_name).append("\n");
            }
            sb.append("请在电脑上打开网页链接进行数据备份哦");
            cmb.setText(sb.toString());
            ToastUtil.showToastWithoutContext("复制成功");
        } else {
            ToastUtil.showToastWithoutContext("链接不存在，无法复制");
        }
    }

    public static class PlanCompleteHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView hotelNameText;
        private TextView placeNameText;
        private TextView dateText;
        private TextView planNameText;
        private RecyclerView workList;

        public PlanCompleteHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.card_view);
            hotelNameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_name);
            placeNameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_place_name);
            dateText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            planNameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_name);
            workList = itemView.findViewById(com.peltebex.halozhuge.R.id.recycler_work);
            // The two-column grid layout manager is attached once here; each bind only swaps the
            // adapter.
            workList.setLayoutManager(new HLGridLayoutManager(itemView.getContext(), 2));
        }

        public CardView getCardView() {
            return this.cardView;
        }

        public RecyclerView getWorkList() {
            return workList;
        }

        public TextView getDateText() {
            return dateText;
        }

        public TextView getHotelNameText() {
            return hotelNameText;
        }

        public TextView getPlaceNameText() {
            return placeNameText;
        }

        public TextView getPlanNameText() {
            return planNameText;
        }
    }
}
