/*
 * Binds a ServiceInfoItem into the header card of a service detail list. It builds an image
 * carousel from the item's pictures, with a page counter, and opens a full-screen photo viewer
 * when a page is tapped. It also fills the title, subtitle, price and optional description,
 * rebuilds the tag chips, picks the collect icon and shows or hides an optional promotional
 * banner. Back and collect taps go to an OnServiceInfoListener set through setListener. Every
 * branch sets visibility both ways, so a recycled holder never keeps state from the item it showed
 * before.
 */
package app.servicedetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util2.CollectionUtils;
import app.wedding.banner.WeddingTopImageAdapter;

import me.drakeet.multitype.ItemViewBinder;

import com.peltebex.app.R;
import com.peltebex.convenientbanner.ConvenientBanner;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.halozhuge.detail.service.bean.ImageItem;
import com.peltebex.halozhuge.detail.service.bean.ServiceInfoItem;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import localimage.LocalImageViewHolder;

import indicator.IndicatorListener;
import indicator.PageChangeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import library.bean.BannerItem;

import ui.click.DebouncedClickListener;
import ui.holder.BaseViewHolder;
import ui.holder.ViewHolderFactory;

//服务 信息板块
public class ServiceInfoAdapter extends ItemViewBinder<ServiceInfoItem, ServiceInfoAdapter.ServiceInfoViewHolder> {

    public int index = 0;

    public Timer timer;

    /**
     * May be null; each click handler checks it before calling, so taps do nothing until a
     * listener is set.
     */
    public OnServiceInfoListener listener;

    /**
     * Returns this so the setters can be chained right after construction.
     */
    public ServiceInfoAdapter setListener(OnServiceInfoListener listener) {
        this.listener = listener;
        return this;
    }

    public ServiceInfoAdapter setTimer(Timer timer) {
        this.timer = timer;
        return this;
    }

    @Override
    @NonNull
    public ServiceInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passes the parent so the layout root's XML layout params are honoured, but attachToRoot
        // is false because RecyclerView attaches the view itself.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_service_info_v2, parent, false);
        return new ServiceInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceInfoViewHolder holder, @NonNull ServiceInfoItem item) {
        // The listener field is read when the tap happens, not when binding, so a listener set
        // after binding still receives the tap.
        holder.backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onBackClick(item);
                }
            }
        });
        //轮播图
        final List<BannerItem> bannerItems = new ArrayList<>();
        // Built in the same order as bannerItems, so a carousel page index selects the same image
        // in the photo viewer.
        final List<String> paths = new ArrayList<>();
        for (ImageItem imageItem : item.picture) {
            paths.add(imageItem.path);

            BannerItem bannerItem = new BannerItem();
            // The same image path fills both path and src of the banner item.
            bannerItem.path = bannerItem.src = imageItem.path;
            bannerItems.add(bannerItem);
        }
        // The counter starts at the first page; it is then kept current by the page-change
        // callback below.
        holder.numText.setText("1/" + bannerItems.size());
        holder.adBanner.setPages(new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(View itemView) {
                return new LocalImageViewHolder(itemView).setImageType(HLLoadingImageView.Type.BIG);
            }

            @Override
            public int getViewType() {
                return com.peltebex.halozhuge.R.layout.item_localimage;
            }
        }, bannerItems);// 图片列表
        // Only with more than one image does the carousel loop, show its dots and auto-advance
        // every 3000 ms. The isTurning check avoids restarting the timer when the same holder is
        // bound again. With one image or none, turning is stopped explicitly in case the recycled
        // holder was turning for a previous item.
        if (CollectionUtils.size(bannerItems) > 1) {
            if (!holder.adBanner.isTurning()) {
                holder.adBanner.startTurning(3000);
            }
            holder.adBanner.setCanLoop(true);
            holder.adBanner.setPointViewVisible(true);
        } else {
            holder.adBanner.stopTurning();
            holder.adBanner.setCanLoop(false);
            holder.adBanner.setPointViewVisible(false);
        }
        holder.adBanner.setOnItemClickListener(new IndicatorListener() {
            @Override
            public void onIndicatorSelected(int pos) {
                // The looping carousel can report positions past the last image, so the modulo
                // maps them back to a real index, e.g. pos 7 with 3 images opens image 1.
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), paths, pos % paths.size(), true);
            }
        });
        holder.adBanner.setOnPageChangeListener(new PageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The modulo and +1 are computed before the string concatenation, e.g. position 4
                // with 3 images shows "2/3".
                holder.numText.setText(position % bannerItems.size() + 1 + "/" + bannerItems.size());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });


        holder.titleText.setText(item.name);

        holder.subtitleText.setText(item.profile);

        holder.priceText.setText(item.min_price);

        // Hidden when the introduction is null or empty; the visible branch resets visibility
        // because the holder may have hidden it for an earlier item.
        if (TextUtils.isEmpty(item.introduction)) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(item.introduction);
        }

        //分享
        holder.shareLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {

            }
        });

        //酒店
        holder.hotelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {

            }
        });

        holder.collectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onCollectClick(item);
                }
            }
        });

        // Old chips are removed first so a recycled holder does not pile up tags. The first chip
        // has no left margin and each later one gets dp_8 of spacing.
        if (CollectionUtils.isEmpty(item.tag_list)) {
            holder.tagsLayout.setVisibility(View.GONE);
        } else {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            holder.tagsLayout.removeAllViews();
            for (int i = 0; i < item.tag_list.size(); i++) {
                holder.tagsLayout.addView(createTagView(holder.itemView.getContext(), item.tag_list.get(i), i == 0 ? 0 : (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_8)));
            }
        }

        // The collected state arrives as a string, so only exactly "1" shows the selected icon;
        // null or any other value shows the normal one.
        if ("1".equals(item.is_collect)) {
            holder.collectButton.setImageResource(com.peltebex.halozhuge.R.drawable.hotel_detail_btn_collect_s);
        } else {
            holder.collectButton.setImageResource(com.peltebex.halozhuge.R.drawable.detail_btn_collect);
        }

        // The promotional banner and its divider line appear only when the item carries a banner
        // item; tapping it hands that item to BannerManager.
        if (item.bannerItem != null) {
            holder.bannerLine.setVisibility(View.VISIBLE);
            holder.bannerImage.setVisibility(View.VISIBLE);
            holder.bannerImage.loadImage(item.bannerItem.src, HLLoadingImageView.Type.BIG);
            holder.bannerImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    BannerManager.openBanner(item.bannerItem, holder.itemView.getContext());
                }
            });
        } else {
            holder.bannerLine.setVisibility(View.GONE);
            holder.bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag chip as a TextView showing "#" plus the text, 18 dp tall and as wide as its
     * content, with 5 dp horizontal padding. The size is applied as COMPLEX_UNIT_PX because
     * getDimension already returns pixels. The margin is applied as a left margin in LinearLayout
     * params, so the chip must go into a LinearLayout, as tagsLayout is.
     */
    public final View createTagView(Context context, String text, int margin) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#323038"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_11));
        textView.setGravity(Gravity.CENTER);
        int padding5 = (int) context.getResources().getDimension(R.dimen.dp_5);
        textView.setPadding(padding5, 0, padding5, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.dp_18));
        params.leftMargin = margin;
        textView.setLayoutParams(params);
        textView.setText("#" + text);
        textView.setBackgroundResource(R.color.eeeeee);
        return textView;
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only updates content.
     */
    public static class ServiceInfoViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout maxHeightContainer;
        public ViewPager viewPager;
        public TextView numText;
        public ConvenientBanner adBanner;
        public ImageView videoPlayButton;

        public TextView titleText;
        public TextView subtitleText;
        public HLTextView priceText;
        public LinearLayout shareLayout;

        public LinearLayout hotelLayout;
        public TextView hotelNameText;
        public TextView hotelAddressText;
        public HLLoadingImageView hotelCover;

        public ImageView collectButton;

        public LinearLayout tagsLayout;

        public TextView descText;

        public View bannerLine;
        public HLLoadingImageView bannerImage;

        public ImageView backButton;

        public WeddingTopImageAdapter bannerController;

        public ServiceInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            maxHeightContainer = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_max_height);
            viewPager = itemView.findViewById(com.peltebex.halozhuge.R.id.view_pager);
            // Keeps three pages on each side of the current one alive in the pager.
            viewPager.setOffscreenPageLimit(3);
            numText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_num);
            videoPlayButton = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_video_play);

            titleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);
            priceText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            shareLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_share);
            hotelLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_hotel);
            hotelNameText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_name);
            collectButton = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_collect);
            tagsLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            descText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_desc);
            bannerImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_banner);
            backButton = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_back);
            hotelCover = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_hotel_cover);
            hotelAddressText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_address);
            bannerLine = itemView.findViewById(com.peltebex.halozhuge.R.id.view_line_banner);
            adBanner = itemView.findViewById(com.peltebex.halozhuge.R.id.banner_ad);
        }
    }

    /**
     * Both callbacks receive the item that was bound when the tap happened.
     */
    public interface OnServiceInfoListener {
        public void onCollectClick(ServiceInfoItem item);

        public void onBackClick(ServiceInfoItem item);
    }
}
