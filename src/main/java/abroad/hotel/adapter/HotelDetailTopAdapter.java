/*
 * Binds the header of the hotel detail page. It fills a swipeable poster pager with an "n/total"
 * counter, and tapping the pager opens the full photo viewer at the current page. It also fills
 * the name, address, driving time and price fields, a row of hall-type chips, and three image
 * tiles. Those tiles open the introduction, facilities and entry-policy screens, each titled with
 * a combined hotel name. The back icon hands the bound item to the constructor's callback. The
 * pager's page listener is kept on the holder so the next bind can detach it before adding a new
 * one.
 */
package abroad.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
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

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.widget.ViewPagerFixed;
import com.peltebex.halozhuge.execute.abroad.HotelFacilitiesActivity;
import com.peltebex.halozhuge.execute.abroad.HotelIntroduceActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelDetailData;
import com.peltebex.halozhuge.execute.check.ClickCallback;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.PhotoPagerAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

public class HotelDetailTopAdapter extends ItemViewBinder<AbroadHotelDetailData, HotelDetailTopAdapter.TopViewHolder> {
    /**
     * Receives the bound `AbroadHotelDetailData` when the back icon is tapped; may be null, in
     * which case the tap is ignored.
     */
    private library.util.Callback callback;

    public HotelDetailTopAdapter(library.util.Callback callback) {
        this.callback = callback;
    }


    /**
     * Builds one hall-type chip, 16dp high; `margin` becomes its left margin, so the caller can
     * give the first chip 0 and the rest 4dp.
     */
    private View createHallTypeTag(Context context, String string, int margin) {
        TextView label = new TextView(context);
        label.setTextColor(Color.parseColor("#3665AA"));
        // Uses `COMPLEX_UNIT_PX` because `getDimension` already returns pixels.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_10));
        label.setGravity(Gravity.CENTER);
        int padding = (int) context.getResources().getDimension(R.dimen.dp_3);
        label.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.dp_16));
        layoutParams.leftMargin = margin;
        label.setLayoutParams(layoutParams);
        label.setText(string);
        label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        return label;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull TopViewHolder holder, @NonNull AbroadHotelDetailData item) {
        holder.backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback == null)
                    return;
                callback.onResult(item);
            }
        });
        if (!CollectionUtils.isEmpty(item.posters)) {
            // The path list is shared by the pager, the counter text and the full viewer, so all
            // three see the same order and size.
            final List<String> data = new ArrayList<>();
            for (int i = 0; i < item.posters.size(); i++) {
                data.add(item.posters.get(i).path);
            }
            // Index of the page currently shown, read by the page listener and the click callback
            final int[] currentIndex = {0};
            PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(holder.itemView.getContext(), data, false);
            pagerAdapter.setAllowFinish(false);
            holder.viewPager.setAdapter(pagerAdapter);
            // Starts on the first page so the pager agrees with the "1/total" counter set below.
            holder.viewPager.setCurrentItem(0);
            // `addOnPageChangeListener` accumulates listeners, so the one from the previous bind
            // is removed first; otherwise old listeners would keep writing counts from a stale
            // list.
            if (holder.pageChangeListener != null) {
                holder.viewPager.removeOnPageChangeListener(holder.pageChangeListener);
            }
            holder.pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentIndex[0] = position;
                    // Positions are zero-based, so the counter adds one; with 5 posters, selecting
                    // position 2 shows "3/5".
                    holder.imageCountText.setText((currentIndex[0] + 1) + "/" + data.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            holder.viewPager.addOnPageChangeListener(holder.pageChangeListener);
            // Sets the starting counter before any swipe, for example "1/5".
            holder.imageCountText.setText((currentIndex[0] + 1) + "/" + data.size());
            pagerAdapter.setClickListener(new ClickCallback() {
                @Override
                public void onClick() {
                    // Opens the full viewer on the page currently shown, using the index updated
                    // by the page listener.
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), data, currentIndex[0], false);
                }
            });
        }
        holder.nameText.setText(item.name);
        holder.subTitleText.setText(item.english_name);
        holder.positionText.setText(item.driving_time);
        holder.priceText.setText(item.min_price);
        holder.positionEnText.setText(item.address);
        if (!CollectionUtils.isEmpty(item.hall_types)) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Removes chips from the item previously bound to this recycled holder before adding
            // the current hall types.
            holder.tagLayout.removeAllViews();
            for (int i = 0; i < item.hall_types.size(); i++) {
                // The first chip gets no left margin and each later one 4dp, so chips are
                // separated without a leading gap.
                View tagView = createHallTypeTag(holder.itemView.getContext(), item.hall_types.get(i), i == 0 ? 0 : (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4));
                holder.tagLayout.addView(tagView);
            }
        }
        String hotelName;
        // Builds the title passed to the detail screens: for example, name "A" with English name
        // "B" gives "A(B)", and an empty English name gives just "A".
        if (!TextUtils.isEmpty(item.english_name)) {
            hotelName = item.name + "(" + item.english_name + ")";
        } else {
            hotelName = item.name;
        }
        // Expects `block_images` to hold at least three entries, used in order for the
        // introduction, facilities and entry-policy tiles.
        holder.introduceImage.loadImage(item.block_images.get(0), HLLoadingImageView.Type.MIDDLE);
        holder.introduceImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelIntroduceActivity.launch(holder.itemView.getContext(), ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Hotel_Introduction), hotelName, item.description, item.en_description);
            }
        });
        holder.facilitiesImage.loadImage(item.block_images.get(1), HLLoadingImageView.Type.MIDDLE);
        holder.facilitiesImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Facilities and entry policy open the same activity and differ only in the title
                // resource and which list is serialized to JSON.
                HotelFacilitiesActivity.start(holder.itemView.getContext(), ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Hotel_facilities), hotelName, JsonUtils.toJson(item.hotel_amenities));
            }
        });
        holder.entryPolicyImage.loadImage(item.block_images.get(2), HLLoadingImageView.Type.MIDDLE);
        holder.entryPolicyImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelFacilitiesActivity.start(holder.itemView.getContext(), ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Entry_Policy), hotelName, JsonUtils.toJson(item.hotel_entry_policy));
            }
        });
    }

    @NonNull
    @Override
    public TopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // `attachToRoot` is false because `RecyclerView` attaches the row itself.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_detail_top, parent, false);
        return new TopViewHolder(view);
    }

    public static class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView subTitleText;
        private TextView positionText;
        private TextView positionEnText;
        private TextView priceText;
        private LinearLayout tagLayout;
        private FrameLayout parentLayout;
        private ViewPagerFixed viewPager;
        private TextView imageCountText;
        private HLLoadingImageView introduceImage;
        private HLLoadingImageView facilitiesImage;
        private HLLoadingImageView entryPolicyImage;
        private ImageView backIcon;
        /**
         * Holds the listener added in the latest bind so the next bind on this holder can remove
         * it.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;


        public TopViewHolder(@NonNull View view) {
            super(view);
            nameText = view.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            subTitleText = view.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            positionText = view.findViewById(com.peltebex.halozhuge.R.id.tv_position);
            positionEnText = view.findViewById(com.peltebex.halozhuge.R.id.tv_position_en);
            priceText = view.findViewById(com.peltebex.halozhuge.R.id.tv_price);
            tagLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            parentLayout = view.findViewById(com.peltebex.halozhuge.R.id.fl_parent);
            viewPager = view.findViewById(com.peltebex.halozhuge.R.id.viewPager);
            imageCountText = view.findViewById(com.peltebex.halozhuge.R.id.tv_image_count);
            introduceImage = view.findViewById(com.peltebex.halozhuge.R.id.iv_introduce);
            facilitiesImage = view.findViewById(com.peltebex.halozhuge.R.id.iv_facilities);
            entryPolicyImage = view.findViewById(com.peltebex.halozhuge.R.id.iv_entry_policy);
            backIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_back);
        }
    }
}
