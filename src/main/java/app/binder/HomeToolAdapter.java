/*
 * Renders each home-page tool entry as an icon-and-title tile and, on tap, opens the screen that
 * matches the entry's `page` string. `onCreateViewHolder` inflates the tile, and `HomeToolHolder`
 * looks up its views once. `onBindViewHolder` fills those views and installs a click listener that
 * switches on `tool.page`. Most branches start an activity directly, passing fixed values or
 * fields of the tapped item. The `car_location` branch instead forwards the item to the action
 * listener inherited from `ActionItemBinder`, so that entry works only when the parent has set a
 * listener.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV3;
import com.peltebex.halozhuge.detail.GoodTotalActivity;
import com.peltebex.halozhuge.detail.PlanScheduleProgressActivity;
import com.peltebex.halozhuge.detail.QuotedPriceQueryActivity;
import com.peltebex.halozhuge.detail.SearchInstanceActivity;
import com.peltebex.halozhuge.execute.CarManageActivityV2;
import com.peltebex.halozhuge.execute.CaseReviewListActivity;
import com.peltebex.halozhuge.execute.CreateWeatherActivity;
import com.peltebex.halozhuge.execute.DeviceManagementListActivity;
import com.peltebex.halozhuge.execute.DormitoryDynamicCodeActivity;
import com.peltebex.halozhuge.execute.ExchangeRateActivity;
import com.peltebex.halozhuge.execute.FourServiceListActivity;
import com.peltebex.halozhuge.execute.PeltebexStoryListActivity;
import com.peltebex.halozhuge.execute.ImageDeliveryActivity;
import com.peltebex.halozhuge.execute.IntelligentOrderMatchingListActivity;
import com.peltebex.halozhuge.execute.MarketingVideoListActivity;
import com.peltebex.halozhuge.execute.OrderRiskWarningListActivity;
import com.peltebex.halozhuge.execute.PlannerUnsendListActivity;
import com.peltebex.halozhuge.execute.PublishVideoListActivity;
import com.peltebex.halozhuge.execute.QuestionActivity;
import com.peltebex.halozhuge.execute.SaleShiftSchedulingActivity;
import com.peltebex.halozhuge.execute.ScheduleApplyListActivity;
import com.peltebex.halozhuge.execute.SiteManageListActivity;
import com.peltebex.halozhuge.execute.SiteVRComparisonActivity;
import com.peltebex.halozhuge.execute.SnackManageListActivity;
import com.peltebex.halozhuge.execute.StayDataListActivity;
import com.peltebex.halozhuge.execute.StoreHousePropListActivity;
import com.peltebex.halozhuge.execute.StoreWarehouseListActivity;
import com.peltebex.halozhuge.execute.TrainListActivity;
import com.peltebex.halozhuge.execute.TruckReservationListActivity;
import com.peltebex.halozhuge.execute.VoiceReminderActivity;
import com.peltebex.halozhuge.execute.abroad.AbroadHotelListActivity;
import com.peltebex.halozhuge.execute.check.CheckImageDeliveryActivity;
import com.peltebex.halozhuge.execute.check.PhotographyReviewActivity;
import com.peltebex.halozhuge.execute.check.RefinedPictureReviewActivity;
import com.peltebex.halozhuge.execute.check.VideoDisplayListActivity;
import com.peltebex.halozhuge.execute.crm.PrivateSphereCrmListActivity;
import com.peltebex.halozhuge.execute.gatherclock.OrderGatherClockInNewActivityV4;
import com.peltebex.halozhuge.execute.imagingtraining.ImagingTrainingListActivity;
import com.peltebex.halozhuge.execute.market.MarketCustomerListActivity;
import com.peltebex.halozhuge.execute.market.MarketFilmSelectionListActivity;
import com.peltebex.halozhuge.execute.valrovel.ValroVelListActivity;
import com.peltebex.halozhuge.execute.reservation.BusReservationListActivity;
import com.peltebex.halozhuge.execute.weddingexpo.BeeManageActivity;
import com.peltebex.halozhuge.execute.weddingexpo.GiftVerificationActivity;
import com.peltebex.halozhuge.homepage.RecommendListActivity;
import com.peltebex.halozhuge.homepage.bean.HomeToolItem;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;
import com.peltebex.halozhuge.meals.MealsMainActivity;
import com.peltebex.halozhuge.progress.NPSCustomerListActivity;
import com.peltebex.halozhuge.shopping.clothes.ClothesAppointListActivity;
import com.peltebex.halozhuge.shopping.clothes.ClothesListActivityV3;
import com.peltebex.halozhuge.tool.DkpListActivity;
import com.peltebex.halozhuge.tool.NewMarketingVideoListActivity;
import com.peltebex.halozhuge.tool.favorablecom.FavorableCommentListActivity;
import com.peltebex.halozhuge.usbotg.USBOTGTestActivity;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

/**
 * Binds `HomeToolItem` to `HomeToolHolder`; the parent supplies the action listener through
 * `setActionListener`, which returns the binder itself so it can be chained inside a `register`
 * call, as `HomeToolTypeAdapter` does.
 */
public class HomeToolAdapter extends ActionItemBinder<HomeToolItem, HomeToolAdapter.HomeToolHolder> {

    @Override
    public void onBindViewHolder(@NonNull HomeToolHolder holder, @NonNull HomeToolItem tool) {

        // The icon is requested with the SMALL loading type, since the tile shows it at thumbnail
        // size.
        holder.coverImage.loadImage(tool.icon, HLLoadingImageView.Type.SMALL);
        holder.titleText.setText(tool.title);
        // A new listener is set on every bind, so a recycled holder always captures the item it
        // currently shows rather than the one it showed before; the clicked `view` is
        // `holder.itemView`, so both context sources used below are the same context.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Matching is exact and case-sensitive on `tool.page`, which must be non-null
                // because a string switch on null throws `NullPointerException`; several pages
                // share one destination and differ only in the fixed argument or the `page` value
                // they pass.
                switch (tool.page) {
                    case "checkin":
                        OrderSelectActivityV3.start(holder.itemView.getContext());
                        break;
                    case "story":
                        PeltebexStoryListActivity.start(view.getContext(), tool.title);
                        break;
                    case "order_check":
                        CaseReviewListActivity.start(holder.itemView.getContext());
                        break;
                    case "order_information":
                        IntelligentOrderMatchingListActivity.start(holder.itemView.getContext(), tool.title);
                        break;
                    case "question_list":
                        QuestionActivity.start(holder.itemView.getContext());
                        break;
                    case "wms_prop":
                        // The warehouse list needs the item's `warehouse_id` along with the title
                        // shown on the tile.
                        StoreHousePropListActivity.launch(holder.itemView.getContext(), tool.warehouse_id, tool.title);
                        break;
                    case "marketing_cameraman_video":
                        MarketingVideoListActivity.start(view.getContext(), tool.title);
                        break;
                    case "marketing_content":
                        NewMarketingVideoListActivity.launch(view.getContext(), tool.title);
                        break;
                    case "dkp":
                        // The `dkp` and `trust_point` pages open the same list and differ only in
                        // the fixed label passed here; `tool.title` is not used for either.
                        DkpListActivity.start(view.getContext(), "DKP");
                        break;
                    case "trust_point":
                        DkpListActivity.start(view.getContext(), "诚信");
                        break;
                    case "gift_exchange":
                        GiftVerificationActivity.start(holder.itemView.getContext(), tool.title);
                        break;
                    case "photo_live":
                        // Unlike `photo_live_select` below, this entry goes through the
                        // storage-permission request on `CameraUSBHomeActivity` rather than
                        // starting that screen directly.
                        CameraUSBHomeActivity.requestStoragePermission(holder.itemView.getContext());
                        break;
                    case "images": {
                        // `MarketingActivity` is opened with a fixed index per page: `poster`
                        // passes 0, `images` 1, `article` 2 and `video` 3.
                        MarketingActivity.start(holder.itemView.getContext(), 1);
                    }
                    break;
                    case "sales_scheduling":
                        SaleShiftSchedulingActivity.launch(view.getContext());
                        break;
                    case "van_reserve":
                        // The van reservation list receives the item's `type` as well as its
                        // title.
                        TruckReservationListActivity.start(holder.itemView.getContext(), tool.type, tool.title);
                        break;
                    case "dorm_user":
                        StayDataListActivity.start(holder.itemView.getContext());
                        break;
                    case "company_car_apply":
                    case "guest_car_reserve":
                        // Both car pages open the same reservation list; passing `tool.page` is
                        // the only thing that differs between them, followed by the title.
                        BusReservationListActivity.launch(holder.itemView.getContext(), tool.page, tool.title);
                        break;
                    case "publish_editing_cameraman_video":
                        PublishVideoListActivity.start(view.getContext(), tool.title);
                        break;
                    case "high_quality_live_photo":
                        ValroVelListActivity.launch(holder.itemView.getContext());
                        break;
                    case "inside_college":
                        ImagingTrainingListActivity.launch(view.getContext(), tool.title);
                        break;
                    case "equipment_manager":
                        DeviceManagementListActivity.start(holder.itemView.getContext());
                        break;
                    case "video_upload":
                        // The `video_upload` entry opens `USBOTGTestActivity`.
                        USBOTGTestActivity.start(holder.itemView.getContext());
                        break;
                    case "picture_hit":
                        VideoDisplayListActivity.start(view.getContext());
                        break;
                    case "planner_empty_order":
                        // The planner list is opened through `startUnsendList`, not `start`, with
                        // the tile title.
                        PlannerUnsendListActivity.startUnsendList(view.getContext(), tool.title);
                        break;
                    case "article":
                        MarketingActivity.start(holder.itemView.getContext(), 2);
                        break;
                    case "video":
                        MarketingActivity.start(holder.itemView.getContext(), 3);
                        break;
                    case "file_complete":
                        ImageDeliveryActivity.start(holder.itemView.getContext());
                        break;
                    case "voice_notice":
                        VoiceReminderActivity.start(view.getContext());
                        break;
                    case "weather_predict":
                    case "sunset_predict":
                        // Weather and sunset share one screen, told apart only by the `page` value
                        // passed ahead of the title.
                        CreateWeatherActivity.launch(holder.itemView.getContext(), tool.page, tool.title);
                        break;
                    case "order_good_feedback":
                        FavorableCommentListActivity.launch(view.getContext());
                        break;
                    case "photo_live_select":
                        // Opens the camera home directly with `false` and the page key, without
                        // the permission step used by `photo_live`.
                        CameraUSBHomeActivity.start(holder.itemView.getContext(), false, tool.page);
                        break;
                    case "train_list":
                        // `TrainListActivity` serves two pages: `train_list` passes "train" here,
                        // and `course_video` passes "course".
                        TrainListActivity.start(holder.itemView.getContext(), "train");
                        break;
                    case "craftsman":
                        // The craftsman list takes the item's `type` and `title`.
                        FourServiceListActivity.start(holder.itemView.getContext(), tool.type, tool.title);
                        break;
                    case "all_order":
                        PlanScheduleProgressActivity.start(holder.itemView.getContext());
                        break;
                    case "images_audit":
                    case "images_blind_audit":
                        // Both audit pages open one review screen, and only the `page` value is
                        // passed.
                        RefinedPictureReviewActivity.launch(view.getContext(), tool.page);
                        break;
                    case "anniversary":
                    case "scrm":
                        // Both CRM pages open one list with `page` then `title`, the opposite
                        // order from `MarketCustomerListActivity` below.
                        PrivateSphereCrmListActivity.start(view.getContext(), tool.page, tool.title);
                        break;
                    case "course_video":
                        TrainListActivity.start(holder.itemView.getContext(), "course");
                        break;
                    case "wedding_makeup":
                        // `ClothesAppointListActivity` serves four pages, each with a fixed key:
                        // "make_up" here, then "host", "dress" and "shop" below.
                        ClothesAppointListActivity.start(holder.itemView.getContext(), "make_up");
                        break;
                    case "trip_apply":
                        ScheduleApplyListActivity.start(holder.itemView.getContext());
                        break;
                    case "dorm_dynamic_code":
                        DormitoryDynamicCodeActivity.start(holder.itemView.getContext());
                        break;
                    case "reserve_host":
                        ClothesAppointListActivity.start(holder.itemView.getContext(), "host");
                        break;
                    case "reserve_wedding_dress":
                        ClothesAppointListActivity.start(holder.itemView.getContext(), "dress");
                        break;
                    case "reserve_shop":
                        ClothesAppointListActivity.start(holder.itemView.getContext(), "shop");
                        break;
                    case "gather_time":
                        OrderGatherClockInNewActivityV4.launch(holder.itemView.getContext(), tool.title);
                        break;
                    case "product_manager":
                        // The argument order is `parent_id`, `title`, then `type`.
                        SnackManageListActivity.launch(holder.itemView.getContext(), tool.parent_id, tool.title, tool.type);
                        break;
                    case "video_monitor":
                        // Only the item's `cate` is passed; the tile title is not.
                        StoreWarehouseListActivity.launch(holder.itemView.getContext(), tool.cate);
                        break;
                    case "wedding_dress_pay":
                        ClothesListActivityV3.start(holder.itemView.getContext());
                        break;
                    case "order_trip":
                        CarManageActivityV2.start(holder.itemView.getContext());
                        break;
                    case "product_hotel_recommend":
                        // `RecommendListActivity` gets 1 for the hotel page and 2 for the goods
                        // page.
                        RecommendListActivity.start(holder.itemView.getContext(), 1);
                        break;
                    case "product_goods_recommend":
                        RecommendListActivity.start(holder.itemView.getContext(), 2);
                        break;
                    case "trailer_original_audit":
                        PhotographyReviewActivity.start(view.getContext(), tool.title);
                        break;
                    case "box_lunch":
                        MealsMainActivity.start(holder.itemView.getContext());
                        break;
                    case "foreign_hotel":
                        // The abroad hotel list needs the item's `value` in addition to its title.
                        AbroadHotelListActivity.start(view.getContext(), tool.title, tool.value);
                        break;
                    case "offline_chance_intention":
                    case "chance_input":
                        // Two opportunity pages share this list, passing `title` first and then
                        // `page`.
                        MarketCustomerListActivity.start(holder.itemView.getContext(), tool.title, tool.page);
                        break;
                    case "product_hotel_all":
                        GoodTotalActivity.start(view.getContext());
                        break;
                    case "photo_audit":
                        CheckImageDeliveryActivity.start(view.getContext());
                        break;
                    case "poster":
                        MarketingActivity.start(holder.itemView.getContext(), 0);
                        break;
                    case "order_forewarning":
                        OrderRiskWarningListActivity.start(view.getContext(), tool.title);
                        break;
                    case "recommended_customers":
                        NPSCustomerListActivity.start(holder.itemView.getContext());
                        break;
                    case "ranking_select_photo":
                        // The ranking pages share one screen; "image" and "live" are the only
                        // difference between them.
                        MarketFilmSelectionListActivity.start(holder.itemView.getContext(), tool.title, "image");
                        break;
                    case "ranking_select_live_photo":
                        MarketFilmSelectionListActivity.start(holder.itemView.getContext(), tool.title, "live");
                        break;
                    case "offline_chance":
                        // A fixed "0" is passed; no field of the tapped item reaches this screen.
                        SearchInstanceActivity.start(holder.itemView.getContext(), "0");
                        break;
                    case "exchange_rate":
                        ExchangeRateActivity.start(holder.itemView.getContext());
                        break;
                    case "quotation_inquiry":
                        QuotedPriceQueryActivity.start(holder.itemView.getContext());
                        break;
                    case "car_location":
                        // handled by the listener set on this binder
                        if (actionListener != null) {
                            // When no listener was set, tapping this tile does nothing; otherwise
                            // the listener receives the whole item, with its `page` value as the
                            // action key.
                            actionListener.onAction(tool, tool.page);
                        }
                        break;
                    case "little_bee":
                        BeeManageActivity.startWithTitle(holder.itemView.getContext(), tool.title);
                        break;
                    case "place_compare":
                        SiteVRComparisonActivity.start(holder.itemView.getContext());
                        break;
                    case "place":
                        SiteManageListActivity.start(holder.itemView.getContext());
                        break;
                    // A page value not listed above leaves the tap without effect.
                    default:
                        break;
                }

            }
        });

    }

    @Override
    public @NonNull
    HomeToolHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // `attachToRoot` is false because `RecyclerView` attaches the row itself; attaching here
        // would add the view twice.
        View root = inflater.inflate(R.layout.item_home_tool, parent, false);
        return new HomeToolHolder(root);
    }

    /**
     * Caches the tile's views once per holder so that binding never repeats the `findViewById`
     * lookups.
     */
    public static class HomeToolHolder extends RecyclerView.ViewHolder {
        public View tagView;
        public HLLoadingImageView coverImage;
        public TextView titleText;

        public HomeToolHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in `item_home_tool`, or `findViewById` yields null and binding
            // fails when that field is used.
            tagView = itemView.findViewById(R.id.view_tag);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

}
