/*
 * Binds PlanMonthOrderItem rows for an image-production schedule list. sourceTag names the hosting
 * screen and is read both at bind time and at click time. It decides which text fields show,
 * whether the report row, the four staff lines and the new-dot appear, and what a tap opens. A row
 * tap or a tap on the more button opens a customer page, an order-progress page, the schedule
 * detail, a web page, or calls the listener. For unread items the more button marks the item read
 * in ImageDeliveryReadCache and can post a ValueBean on EventBus. PlanOrderHolder caches the row's
 * views, and its applyReportActions sets the return-visit visibility and the three report click
 * handlers.
 */
package app.adapter2;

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
import androidx.recyclerview.widget.RecyclerView;

import app.bean.ValueBean;
import app.image2.ImageLoader2;
import app.util.ResourceUtil;
import app.util3.BridgeSwitch;
import me.drakeet.multitype.ItemViewBinder;
import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.customer.CustomerDetailActivityV2;
import com.peltebex.halozhuge.detail.PlanScheduleDetailActivity;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.manager.ImageDeliveryReadCache;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import bus.EventBusHelper;
import library.util.Callback;
import number.NumberParser;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片制作计划
 */
public class PlanMonthOrderAdapter2 extends ItemViewBinder<PlanMonthOrderItem, PlanMonthOrderAdapter2.PlanOrderHolder> {

    /**
     * Compared only against "HomeProgressFragment", "CustomerFragmentV2" and
     * "RefinedPictureReviewActivity". A null or any other value takes the default branches
     * everywhere.
     */
    public String sourceTag;

    /**
     * Called only from a row tap when sourceTag is "RefinedPictureReviewActivity". When it is null
     * that tap does nothing.
     */
    public Callback<PlanMonthOrderItem> listener;

    /**
     * When true, marking an unread item as read also posts a ValueBean carrying the order id on
     * the default EventBus.
     */
    public boolean notifyOnRead;

    public PlanMonthOrderAdapter2() {
        this.notifyOnRead = false;
    }

    @Override
    public void onBindViewHolder(@NonNull PlanOrderHolder holder, @NonNull PlanMonthOrderItem order) {
        // The top gap appears only at adapter position 0, and only when the item is not flagged
        // is_show_month. Every other row has it hidden.
        if (order.is_show_month) {
            PlanOrderHolder.getSpaceLine1(holder).setVisibility(View.GONE);
        } else if (getPosition(holder) == 0) {
            PlanOrderHolder.getSpaceLine1(holder).setVisibility(View.VISIBLE);
        } else {
            PlanOrderHolder.getSpaceLine1(holder).setVisibility(View.GONE);
        }

        // The second-to-last adapter position gets a 5dp gap and every other row gets 15dp. For
        // example, with 10 items only position 8 is shortened. The dimens come from
        // com.peltebex.app.R, the R imported here.
        if (getPosition(holder) == getAdapter().getItemCount() - 2) {
            // Both branches assign the height on each bind, so a recycled holder never keeps the
            // other size.
            PlanOrderHolder.getSpaceLine2(holder).getLayoutParams().height = (int) holder.itemView.getResources().getDimension(R.dimen.dp_5);
        } else {
            PlanOrderHolder.getSpaceLine2(holder).getLayoutParams().height = (int) holder.itemView.getResources().getDimension(R.dimen.dp_15);
        }


        // A user string containing the "统筹待定" marker gets the bundled plan_default_avatar and no
        // URL load. Other rows load order.avatar with my_avatar_default as placeholder.
        if (!TextUtils.isEmpty(order.user) && order.user.contains("统筹待定")) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(com.peltebex.halozhuge.R.drawable.plan_default_avatar)
                    .centerCrop()
                    .noTransform()
                    .into(PlanOrderHolder.getAvatar(holder));
        } else {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setPlaceholderResId(com.peltebex.halozhuge.R.drawable.my_avatar_default)
                    .setUrl(order.avatar)
                    .centerCrop()
                    .noTransform()
                    .into(PlanOrderHolder.getAvatar(holder));
        }

        PlanOrderHolder.getPlanNameView(holder).setText(order.user);
        // The title joins the chance id and the hotel name with a dash: chance_id 12 and
        // hotel_name "H" show "12-H".
        PlanOrderHolder.getHotelTitleView(holder).setText(order.chance_id + "-" + order.hotel_name);
        PlanOrderHolder.getHotelPlaceView(holder).setText(order.hall_name);

        // On the home-progress and customer screens the case line shows service_name and the auth
        // badge is always hidden. Elsewhere it shows customer_name, with the badge visible only
        // when is_auth equals "2".
        if ("HomeProgressFragment".equals(sourceTag) || "CustomerFragmentV2".equals(sourceTag)) {
            PlanOrderHolder.getCaseView(holder).setText(order.service_name);
            PlanOrderHolder.getAuthView(holder).setVisibility(View.GONE);
        } else {
            PlanOrderHolder.getCaseView(holder).setText(order.customer_name);
            if ("2".equals(order.is_auth)) {
                PlanOrderHolder.getAuthView(holder).setVisibility(View.VISIBLE);
            } else {
                PlanOrderHolder.getAuthView(holder).setVisibility(View.GONE);
            }
        }

        PlanOrderHolder.getDateView(holder).setText(order.date);

        PlanOrderHolder.getCover(holder).loadImage(order.hotel_cover, HLLoadingImageView.Type.SMALL);

        // The row tap is routed by the sourceTag value at the moment of the click. The default
        // branch opens PlanScheduleDetailActivity for the order id.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("CustomerFragmentV2".equals(sourceTag)) {
                    CustomerDetailActivityV2.start(holder.itemView.getContext(), order.id);
                } else if ("HomeProgressFragment".equals(sourceTag)) {
                    // A date split on "-" into exactly three parts is rebuilt as 年/月/日 text, so
                    // "A-B-C" becomes "A年B月C日". Any other shape is passed on unchanged. The page
                    // title is chance_id, a dash, then that date.
                    String[] dateStringArray = order.date.split("-");
                    String dateString = order.date;
                    if (dateStringArray.length == 3) {
                        dateString = dateStringArray[0] + "年" + dateStringArray[1] + "月" + dateStringArray[2] + "日";
                    }
                    OrderProgressActivity.start(holder.itemView.getContext(), order.id, order.chance_id + "-" + dateString, order.hotel_name);
                } else if ("RefinedPictureReviewActivity".equals(sourceTag)) {
                    // 精修图审核界面用到
                    if (listener != null) {
                        // Nothing else happens for this tag, so the host screen decides what to do
                        // with the tapped item.
                        listener.onResult(order);
                    }
                } else {
                    PlanScheduleDetailActivity.start(holder.itemView.getContext(), order.id);
                }
            }
        });

        // The more button shares the customer and home-progress routes with the row tap. Every
        // other tag, including "RefinedPictureReviewActivity", goes to the read-marking and
        // web-page branch.
        PlanOrderHolder.getMoreView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("CustomerFragmentV2".equals(sourceTag)) {
                    CustomerDetailActivityV2.start(holder.itemView.getContext(), order.id);
                } else if ("HomeProgressFragment".equals(sourceTag)) {
                    String[] dateStringArray = order.date.split("-");
                    String dateString = order.date;
                    if (dateStringArray.length == 3) {
                        dateString = dateStringArray[0] + "年" + dateStringArray[1] + "月" + dateStringArray[2] + "日";
                    }
                    OrderProgressActivity.start(holder.itemView.getContext(), order.id, order.chance_id + "-" + dateString, order.hotel_name);
                } else {
                    if (order.is_new) {
                        // Marking read updates the item in memory and hides the dot right away. It
                        // then stores id → new_file_ids in the cached map and saves the whole map
                        // back. The order is read, put, save, so entries already in the map are
                        // kept.
                        order.is_new = false;
                        PlanOrderHolder.getNewView(holder).setVisibility(View.INVISIBLE);
                        Map<String, String> readImageDeliveryMap = ImageDeliveryReadCache.getReadImageDeliveryMap();
                        readImageDeliveryMap.put(order.id, order.new_file_ids);
                        ImageDeliveryReadCache.saveReadImageDeliveryMap(readImageDeliveryMap);
                        if (notifyOnRead) {
                            EventBusHelper.getDefault().post(new ValueBean(order.id));
                        }

                    }
                    // BridgeSwitch picks the bridge web view or the plain one. Both get the same
                    // URL, a "<sort_date> <customer_name>" title and the share data.
                    if (BridgeSwitch.isEnabled()) {
                        ShareBridgeWebViewActivity.start(v.getContext(), order.h5_url, order.sort_date + " " + order.customer_name, order.share);
                    } else {
                        ShareWebViewActivity.start(v.getContext(), order.h5_url, order.sort_date + " " + order.customer_name, order.share);
                    }
                }
            }
        });
        // The more button is made visible on every bind, whatever the tag.
        PlanOrderHolder.getMoreView(holder).setVisibility(View.VISIBLE);

        // Only a parsed value of exactly 1.0 shows the finished label. Anything else shows the bar
        // and text, truncated to a whole percent: "0.375" gives 37.5, shown as "37%" with progress
        // 37.
        float percent = NumberParser.parseFloat(order.percent);
        if (percent == 1.0f) {
            PlanOrderHolder.getProgressLayout(holder).setVisibility(View.GONE);
            PlanOrderHolder.getPlanOverView(holder).setVisibility(View.VISIBLE);
        } else {
            PlanOrderHolder.getProgressLayout(holder).setVisibility(View.VISIBLE);
            PlanOrderHolder.getPlanOverView(holder).setVisibility(View.GONE);
            PlanOrderHolder.getPlanProgressView(holder).setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Progress) + ((int) (percent * 100)) + "%");
            PlanOrderHolder.getProgressBar(holder).setProgress((int) (percent * 100));
        }

        // Each staff line is a string label, a full-width colon, then the name, or "-" when the
        // name is empty or null.
        PlanOrderHolder.getInfo1View(holder).setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Photography) + "：" + (TextUtils.isEmpty(order.photographer_name) ? "-" : order.photographer_name));
        PlanOrderHolder.getInfo2View(holder).setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Cameraman) + "：" + (TextUtils.isEmpty(order.cameraman_name) ? "-" : order.cameraman_name));
        PlanOrderHolder.getInfo3View(holder).setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Draughtsman) + "：" + (TextUtils.isEmpty(order.truing_name) ? "-" : order.truing_name));
        PlanOrderHolder.getInfo4View(holder).setText(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Editor) + "：" + (TextUtils.isEmpty(order.editing_name) ? "-" : order.editing_name));

        // 汇报图
        PlanOrderHolder.bindReportActions(holder, order);

        // Status "-1" shows the cancel tag and "-2" the delay tag. "1" and any other value hide
        // it.
        if ("1".equals(order.order_status)) {
            PlanOrderHolder.getTag(holder).setVisibility(View.GONE);
        } else if ("-1".equals(order.order_status)) {
            PlanOrderHolder.getTag(holder).setVisibility(View.VISIBLE);
            PlanOrderHolder.getTag(holder).setImageResource(com.peltebex.halozhuge.R.drawable.tag_cancel);
        } else if ("-2".equals(order.order_status)) {
            PlanOrderHolder.getTag(holder).setVisibility(View.VISIBLE);
            PlanOrderHolder.getTag(holder).setImageResource(com.peltebex.halozhuge.R.drawable.tag_delay);
        } else {
            PlanOrderHolder.getTag(holder).setVisibility(View.GONE);
        }

        // 客户页面的图片和首页进行中进入的页面的图片，不显示小红点
        if ("CustomerFragmentV2".equals(sourceTag) || "HomeProgressFragment".equals(sourceTag)) {
            // These views are only hidden here, and the other branch does not make them visible
            // again. All rows of one adapter therefore depend on sourceTag staying the same after
            // binding starts.
            PlanOrderHolder.getDivider(holder).setVisibility(View.GONE);
            PlanOrderHolder.getReportLayout(holder).setVisibility(View.GONE);
            // On these two screens the more button's text is replaced with "查看".
            PlanOrderHolder.getMoreView(holder).setText("查看");
            PlanOrderHolder.getInfo1View(holder).setVisibility(View.GONE);
            PlanOrderHolder.getInfo2View(holder).setVisibility(View.GONE);
            PlanOrderHolder.getInfo3View(holder).setVisibility(View.GONE);
            PlanOrderHolder.getInfo4View(holder).setVisibility(View.GONE);
            PlanOrderHolder.getNewView(holder).setVisibility(View.INVISIBLE);
        } else {
            // Outside those screens the dot follows is_new. It uses INVISIBLE, not GONE, so the
            // dot's space stays reserved.
            if (order.is_new) {
                PlanOrderHolder.getNewView(holder).setVisibility(View.VISIBLE);
            } else {
                PlanOrderHolder.getNewView(holder).setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public PlanOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_execute_schedule_image_delivery, parent, false);
        return new PlanOrderHolder(root);
    }

    /**
     * The setters return this so configuration can be chained. They should be called before rows
     * are bound, since bind and click code read the fields.
     */
    public PlanMonthOrderAdapter2 setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public PlanMonthOrderAdapter2 setListener(Callback<PlanMonthOrderItem> listener) {
        this.listener = listener;
        return this;
    }

    public PlanMonthOrderAdapter2 setNotifyOnRead(boolean notifyOnRead) {
        this.notifyOnRead = notifyOnRead;
        return this;
    }

    /**
     * Caches the views of item_execute_schedule_image_delivery. The static getters give the outer
     * binder access to them, and applyReportActions sets up the report buttons.
     */
    public static class PlanOrderHolder extends RecyclerView.ViewHolder {

        public LinearLayout progressLayout;

        public CircleImageView avatarView;

        public TextView planNameView;

        public TextView planProgressView;

        public TextView planOverView;

        public ProgressBar planProgressBar;

        public TextView authView;

        public TextView hotelTitleView;

        public TextView hotelPlaceView;

        public TextView dateView;

        public HLLoadingImageView coverView;

        public TextView caseView;

        public TextView customerIdView;

        public TextView moreView;

        public LinearLayout moreLayout;

        public View newView;

        public TextView info1View;

        public TextView info2View;

        public TextView info3View;

        public TextView info4View;

        public LinearLayout executeReportLayout;

        public LinearLayout deliveryReportLayout;

        public LinearLayout returnReportLayout;

        public LinearLayout reportLayout;

        public View verticalLine2;

        public ImageView tagView;

        public View divider;

        public View spaceLine1, spaceLine2;

        public FrameLayout frameContainer;

        /**
         * The views are found once per holder. Every id must exist in the layout, or the later
         * setVisibility calls on that field will fail.
         */
        public PlanOrderHolder(View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(com.peltebex.halozhuge.R.id.line);
            this.spaceLine1 = itemView.findViewById(com.peltebex.halozhuge.R.id.space_line1);
            this.spaceLine2 = itemView.findViewById(com.peltebex.halozhuge.R.id.space_line2);

            this.verticalLine2 = itemView.findViewById(com.peltebex.halozhuge.R.id.vertical_line2);
            this.avatarView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_plan_avatar);
            this.planNameView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_name);

            this.progressLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_progress);
            this.planProgressView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_progress);
            this.planOverView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_plan_over);
            this.planProgressBar = itemView.findViewById(com.peltebex.halozhuge.R.id.progress_plan);
            // A maximum of 100 lets the bind code pass the whole percent value straight to
            // setProgress.
            this.planProgressBar.setMax(100);

            this.authView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_auth);
            this.hotelTitleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_title);
            this.hotelPlaceView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_place_title);
            this.dateView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
            this.caseView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_case);
            this.customerIdView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_customer_id);
            this.coverView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            this.moreView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_more);
            this.moreLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_more);
            this.newView = itemView.findViewById(com.peltebex.halozhuge.R.id.view_new);
            this.info1View = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_info_1);
            this.info2View = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_info_2);
            this.info3View = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_info_3);
            this.info4View = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_info_4);

            this.executeReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_execute_report);
            this.deliveryReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_delivery_report);
            this.returnReportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_return_report);
            this.reportLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_report);

            this.tagView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_tag);
        }

        public static CircleImageView getAvatar(PlanOrderHolder holder) {
            return holder.avatarView;
        }

        public static HLLoadingImageView getCover(PlanOrderHolder holder) {
            return holder.coverView;
        }

        public static ImageView getTag(PlanOrderHolder holder) {
            return holder.tagView;
        }

        public static View getDivider(PlanOrderHolder holder) {
            return holder.divider;
        }

        public static LinearLayout getProgressLayout(PlanOrderHolder holder) {
            return holder.progressLayout;
        }

        public static LinearLayout getReportLayout(PlanOrderHolder holder) {
            return holder.reportLayout;
        }

        public static ProgressBar getProgressBar(PlanOrderHolder holder) {
            return holder.planProgressBar;
        }

        public static View getSpaceLine1(PlanOrderHolder holder) {
            return holder.spaceLine1;
        }

        public static View getSpaceLine2(PlanOrderHolder holder) {
            return holder.spaceLine2;
        }

        public static TextView getAuthView(PlanOrderHolder holder) {
            return holder.authView;
        }

        public static TextView getCaseView(PlanOrderHolder holder) {
            return holder.caseView;
        }

        public static TextView getDateView(PlanOrderHolder holder) {
            return holder.dateView;
        }

        public static TextView getHotelPlaceView(PlanOrderHolder holder) {
            return holder.hotelPlaceView;
        }

        public static TextView getHotelTitleView(PlanOrderHolder holder) {
            return holder.hotelTitleView;
        }

        public static TextView getInfo1View(PlanOrderHolder holder) {
            return holder.info1View;
        }

        public static TextView getInfo2View(PlanOrderHolder holder) {
            return holder.info2View;
        }

        public static TextView getInfo3View(PlanOrderHolder holder) {
            return holder.info3View;
        }

        public static TextView getInfo4View(PlanOrderHolder holder) {
            return holder.info4View;
        }

        public static TextView getMoreView(PlanOrderHolder holder) {
            return holder.moreView;
        }

        public static TextView getPlanNameView(PlanOrderHolder holder) {
            return holder.planNameView;
        }

        public static TextView getPlanOverView(PlanOrderHolder holder) {
            return holder.planOverView;
        }

        public static TextView getPlanProgressView(PlanOrderHolder holder) {
            return holder.planProgressView;
        }

        public static View getNewView(PlanOrderHolder holder) {
            return holder.newView;
        }

        /**
         * Static entry point the binder uses; it forwards to the instance method on the given
         * holder.
         */
        public static void bindReportActions(PlanOrderHolder holder, PlanMonthOrderItem order) {
            holder.applyReportActions(order);
        }

        /**
         * The separator before the return-visit button is shown or hidden together with that
         * button, and only when return_visit equals "1".
         */
        public final void applyReportActions(PlanMonthOrderItem order) {
            // 回访的判断
            if ("1".equals(order.return_visit)) {
                verticalLine2.setVisibility(View.VISIBLE);
                returnReportLayout.setVisibility(View.VISIBLE);
            } else {
                verticalLine2.setVisibility(View.GONE);
                returnReportLayout.setVisibility(View.GONE);
            }
            // An empty execution image shows a toast and stops. Otherwise that single URL opens in
            // the long-image viewer at index 0.
            executeReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (TextUtils.isEmpty(order.perform.image)) {
                        ToastUtil.show(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.No_execution_report));
                        return;
                    }

                    List<String> urls = new ArrayList<>();
                    urls.add(order.perform.image);
                    HLPhotoViewActivity.startLong(v.getContext(), urls, 0, true, true);
                }
            });
            // Works like the execution button but reads perform.delivery_image and shows the
            // delivery-report message when it is empty.
            deliveryReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (TextUtils.isEmpty(order.perform.delivery_image)) {
                        ToastUtil.show(ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.No_delivery_report));
                        return;
                    }

                    List<String> urls = new ArrayList<>();
                    urls.add(order.perform.delivery_image);
                    HLPhotoViewActivity.startLong(v.getContext(), urls, 0, true, true);
                }
            });
            // Opens the schedule detail for this order with the fixed position argument 6.
            returnReportLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    PlanScheduleDetailActivity.startWithPosition(v.getContext(), order.id, 6);
                }
            });
        }
    }
}
