/*
 * Binds each PlanMonthOrderItem to an order card with the planner's avatar and name, hotel cover
 * and titles, customer and date, a progress bar or a finished label, a NEW marker and a status
 * tag. Tapping the card opens PlanScheduleDetailActivity for the item's id. The more text opens
 * the item's h5_url in one of two share web pages, chosen by BridgeSwitch. Opening a new item also
 * clears its NEW state: it flips item.is_new, stores the item's new_file_ids in
 * ImageDeliveryReadCache and, when newOnly was set, posts a ValueBean with the id on the default
 * EventBus. All visibilities are set in both branches because holders are reused.
 */
package app.adapter2;

import me.drakeet.multitype.ItemViewBinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.ValueBean;
import app.image2.ImageLoader2;
import app.util3.BridgeSwitch;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.manager.ImageDeliveryReadCache;

import de.hdodenhof.circleimageview.CircleImageView;
import number.NumberParser;
import ui.click.DebouncedClickListener;

import java.util.Map;

public class PlanMonthOrderAdapter extends ItemViewBinder<PlanMonthOrderItem, PlanMonthOrderAdapter.PlanMonthOrderHolder> {

    /**
     * Set through setNewOnly before binding. It is only read inside the more-click handler, to
     * decide whether the EventBus message is sent.
     */
    private boolean newOnly = false;

    @NonNull
    @Override
    public PlanMonthOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_execute_order_image_delivery, parent, false);
        return new PlanMonthOrderHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanMonthOrderHolder holder, @NonNull PlanMonthOrderItem item) {
        // The second line view shows only under the last row of the whole adapter, for example
        // position 4 of 5; every other row hides it with GONE.
        if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            holder.getLine2().setVisibility(View.VISIBLE);
        } else {
            holder.getLine2().setVisibility(View.GONE);
        }

        // A planner name containing the placeholder text 统筹待定 gets the local default avatar
        // instead of loading item.avatar. Otherwise the url is loaded with my_avatar_default as
        // the placeholder.
        if (!TextUtils.isEmpty(item.user) && item.user.contains("统筹待定")) {
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.getAvatar());
        } else {
            ImageLoader2.withContext(holder.itemView.getContext()).setPlaceholderResId(R.drawable.my_avatar_default).setUrl(item.avatar).centerCrop().noTransform().into(holder.getAvatar());
        }

        holder.getPlanName().setText(item.user);
        holder.getHotelTitle().setText(item.hotel_name);
        holder.getPlaceTitle().setText(item.hall_name);
        holder.getCaseText().setText(item.customer_name);
        holder.getCustomerIdText().setText("客户ID：" + item.chance_id);
        holder.getDateText().setText(item.date);
        holder.getCoverImage().loadImage(item.hotel_cover, HLLoadingImageView.Type.SMALL);
        //item点击 跳转到进度表详情
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The id comes from the item captured at this bind, so a recycled row opens the
                // order it now shows.
                PlanScheduleDetailActivity.start(holder.itemView.getContext(), item.id);
            }
        });
        //更多 点击跳转到链接
        holder.getMoreText().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // is_new is read at click time, not bind time, so a second tap on the same row
                // skips the read bookkeeping and only opens the page.
                if (item.is_new) {
                    // Clearing the flag on the item itself keeps the NEW marker hidden when this
                    // row is bound again, since the marker is set from is_new further down.
                    item.is_new = false;
                    //记录已读的文件 隐藏NEW
                    holder.getNewView().setVisibility(View.INVISIBLE);
                    // Read, modify, save: the whole map is fetched, the entry for this id is
                    // replaced by the current new_file_ids, and the map is written back. A later
                    // tap for the same id therefore overwrites the earlier entry.
                    Map<String, String> map = ImageDeliveryReadCache.getReadImageDeliveryMap();
                    map.put(item.id, item.new_file_ids);
                    ImageDeliveryReadCache.saveReadImageDeliveryMap(map);
                    //只展示new时 发送消息
                    if (newOnly) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueBean(item.id));
                    }
                }
                //按开关选择带桥接或普通的网页页面
                if (BridgeSwitch.isEnabled()) {
                    // Both pages get the same url, a title of sort_date and customer_name joined
                    // by a space, and the share data.
                    ShareBridgeWebViewActivity.start(v.getContext(), item.h5_url, item.sort_date + " " + item.customer_name, item.share);
                } else {
                    ShareWebViewActivity.start(v.getContext(), item.h5_url, item.sort_date + " " + item.customer_name, item.share);
                }
            }
        });
        holder.getMoreText().setVisibility(View.VISIBLE);
        // Progress is the parsed percent scaled to 0..100 with truncation. For example, "0.456"
        // gives 45 in both the text and the bar. Only a value of exactly 1 switches to the
        // finished label.
        float percent = NumberParser.toFloat(item.percent);
        if (percent == 1f) {
            holder.getProgressLayout().setVisibility(View.GONE);
            holder.getOverText().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressLayout().setVisibility(View.VISIBLE);
            holder.getOverText().setVisibility(View.GONE);
            holder.getProgressText().setText("进度" + (int) (percent * 100) + "%");
            holder.getProgressBar().setProgress((int) (percent * 100));
        }
        if (item.is_new) {//如果new没有读取过
            holder.getNewView().setVisibility(View.VISIBLE);
        } else {
            holder.getNewView().setVisibility(View.INVISIBLE);
        }
        //标签 正常不显示 异常 取消 和 顺延 显示
        if ("1".equals(item.order_status)) {
            //隐藏
            holder.getTagImage().setVisibility(View.GONE);
        } else if ("-1".equals(item.order_status)) {
            //显示 取消
            holder.getTagImage().setVisibility(View.VISIBLE);
            holder.getTagImage().setImageResource(R.drawable.tag_cancel);
        } else if ("-2".equals(item.order_status)) {
            //显示 顺延
            holder.getTagImage().setVisibility(View.VISIBLE);
            holder.getTagImage().setImageResource(R.drawable.tag_delay);
        } else {
            // Any order_status other than "1", "-1" and "-2", null included, also hides the tag,
            // so a recycled holder never keeps an earlier row's tag.
            holder.getTagImage().setVisibility(View.GONE);
        }
    }

    /**
     * Returns this, so it can be chained when the binder is created and registered.
     */
    public PlanMonthOrderAdapter setNewOnly(boolean newOnly) {
        this.newOnly = newOnly;
        return this;
    }

    /**
     * Holds the card's views, found once at construction, so each bind only updates them.
     */
    public static class PlanMonthOrderHolder extends RecyclerView.ViewHolder {

        private View line1;
        private View line2;
        private CircleImageView avatar;
        private CardView cardView;
        private TextView planName;
        private TextView hotelTitle;
        private TextView placeTitle;
        private TextView dateText;
        private TextView caseText;
        private TextView moreText;
        private LinearLayout moreLayout;
        private TextView progressText;
        private ProgressBar progressBar;
        private LinearLayout progressLayout;
        private HLLoadingImageView coverImage;
        private TextView overText;
        private View newView;
        private TextView customerIdText;
        private FrameLayout frameContainer;
        private ImageView tagImage;

        public PlanMonthOrderHolder(@NonNull View itemView) {
            super(itemView);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            cardView = itemView.findViewById(R.id.card_view);
            avatar = itemView.findViewById(R.id.iv_plan_avatar);
            planName = itemView.findViewById(R.id.tv_plan_name);
            progressLayout = itemView.findViewById(R.id.ll_progress);
            progressText = itemView.findViewById(R.id.tv_plan_progress);
            overText = itemView.findViewById(R.id.tv_plan_over);
            progressBar = itemView.findViewById(R.id.progress_plan);
            // The max of 100 matches the percent-times-100 scaling used when binding.
            progressBar.setMax(100);
            hotelTitle = itemView.findViewById(R.id.tv_hotel_title);
            placeTitle = itemView.findViewById(R.id.tv_hotel_place_title);
            dateText = itemView.findViewById(R.id.tv_date);
            caseText = itemView.findViewById(R.id.tv_case);
            customerIdText = itemView.findViewById(R.id.tv_customer_id);
            coverImage = itemView.findViewById(R.id.iv_cover);
            moreText = itemView.findViewById(R.id.tv_more);
            moreLayout = itemView.findViewById(R.id.ll_more);
            newView = itemView.findViewById(R.id.view_new);
            tagImage = itemView.findViewById(R.id.iv_tag);
        }

        public CircleImageView getAvatar() {
            return this.avatar;
        }

        public HLLoadingImageView getCoverImage() {
            return coverImage;
        }

        public ImageView getTagImage() {
            return tagImage;
        }

        public View getLine2() {
            return line2;
        }

        public View getNewView() {
            return newView;
        }

        public LinearLayout getProgressLayout() {
            return progressLayout;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getCustomerIdText() {
            return customerIdText;
        }

        public TextView getCaseText() {
            return caseText;
        }

        public TextView getDateText() {
            return dateText;
        }

        public TextView getPlaceTitle() {
            return placeTitle;
        }

        public TextView getHotelTitle() {
            return hotelTitle;
        }

        public TextView getMoreText() {
            return moreText;
        }

        public TextView getPlanName() {
            return planName;
        }

        public TextView getOverText() {
            return overText;
        }

        public TextView getProgressText() {
            return progressText;
        }
    }
}
