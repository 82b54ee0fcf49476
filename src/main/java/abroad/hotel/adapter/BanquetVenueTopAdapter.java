/*
 * Binds the header block of a banquet venue detail page from a HotelDetailRoomItem. It shows the
 * name, the English name, a wrapping row of tags, a cover picture with a photo count, and two
 * optional text sections. Tapping the cover opens a panorama web page when pano_url is set, or
 * otherwise a full-screen viewer of all poster images. Tags are plain TextViews built by createTag
 * and placed in a FlowTagLayout. Holders are recycled between items, so each bind resets the views
 * it touches.
 */
package abroad.hotel.adapter;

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

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailRoomItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util3.BridgeSwitch;
import me.drakeet.multitype.ItemViewBinder;
import library.view.flowtag.FlowTagLayout;
import ui.click.DebouncedClickListener;

public class BanquetVenueTopAdapter extends ItemViewBinder<HotelDetailRoomItem, BanquetVenueTopAdapter.BanquetVenueTopViewHolder> {

    public library.util.Callback listener;

    public BanquetVenueTopAdapter(library.util.Callback listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull BanquetVenueTopViewHolder holder, @NonNull HotelDetailRoomItem item) {
        BanquetVenueTopViewHolder.getNameView(holder).setText(item.name);
        BanquetVenueTopViewHolder.getSubTitleView(holder).setText(item.english_name);
        // The layout is cleared before tags are added, so a recycled row does not keep the
        // previous item's tags. When there are no tags, it is cleared and set to GONE so it takes
        // no space.
        if (!CollectionUtils.isEmpty(item.tags)) {
            BanquetVenueTopViewHolder.getTagLayout(holder).setVisibility(View.VISIBLE);
            BanquetVenueTopViewHolder.getTagLayout(holder).removeAllViews();
            for (int i = 0; i < item.tags.size(); i++) {
                int marginStart = 0;
                if (i == 0) {
                    marginStart = 0;
                } else {
                    marginStart = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4);
                }
                // createTag gives each tag dp_2 on the left and right and dp_4 on top, so every
                // tag in the flow layout gets the same spacing, the first one included.
                BanquetVenueTopViewHolder.getTagLayout(holder).addView(createTag(holder.itemView.getContext(), item.tags.get(i), marginStart));
            }
        } else {
            BanquetVenueTopViewHolder.getTagLayout(holder).removeAllViews();
            BanquetVenueTopViewHolder.getTagLayout(holder).setVisibility(View.GONE);
        }
        // Only the first poster is shown as the cover, while the count covers all of them: 5
        // posters give "5张" (5 images).
        if (!CollectionUtils.isEmpty(item.posters)) {
            BanquetVenueTopViewHolder.getCloverImage(holder).loadImage(item.posters.get(0).path, HLLoadingImageView.Type.MIDDLE);
            BanquetVenueTopViewHolder.getImageCountView(holder).setText(item.posters.size() + "张");
        } else {
            // With no posters, the cover is given null and the count is blanked, so the row shows
            // nothing left from its last item.
            BanquetVenueTopViewHolder.getCloverImage(holder).loadImage(null, HLLoadingImageView.Type.MIDDLE);
            BanquetVenueTopViewHolder.getImageCountView(holder).setText("");
        }
        // Whichever branch runs, a new click listener replaces the old one on the cover, so the
        // tap action always matches the current item. The panorama icon is shown only together
        // with the panorama action.
        if (!TextUtils.isEmpty(item.pano_url)) {
            BanquetVenueTopViewHolder.getPanoIcon(holder).setVisibility(View.VISIBLE);
            BanquetVenueTopViewHolder.getCloverImage(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // BridgeSwitch picks which web screen opens the panorama URL; both screens are
                    // given the title "全景" (panorama).
                    if (BridgeSwitch.isBridgeEnabled()) {
                        BridgeWebViewActivity.launch(holder.itemView.getContext(), item.pano_url,"全景");
                    } else {
                        WebViewActivity.startWebView(holder.itemView.getContext(), item.pano_url,"全景");
                    }
                }
            });
        } else {
            BanquetVenueTopViewHolder.getPanoIcon(holder).setVisibility(View.GONE);
            BanquetVenueTopViewHolder.getCloverImage(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Poster paths are collected when the tap happens, not at bind time, and the
                    // tap does nothing when there are no posters. The viewer opens at index 0,
                    // which is the poster shown as the cover.
                    List<String> list = new ArrayList<>();
                    if (CollectionUtils.isEmpty(item.posters)) {
                        return;
                    }
                    for (int i = 0; i < item.posters.size(); i++) {
                        list.add(item.posters.get(i).path);
                    }
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, false);
                }
            });
        }

        // Each optional section is shown with its text only when its string is non-empty;
        // otherwise the whole container is hidden, and any text left from a recycled row stays out
        // of sight.
        if (!TextUtils.isEmpty(item.dining_guidelines)) {
            BanquetVenueTopViewHolder.getDiningPrecautionsContainer(holder).setVisibility(View.VISIBLE);
            BanquetVenueTopViewHolder.getDiningPrecautionsView(holder).setText(item.dining_guidelines);
        } else {
            BanquetVenueTopViewHolder.getDiningPrecautionsContainer(holder).setVisibility(View.GONE);
        }

        // target_date_policy supplies the text for the section whose views are held as
        // guestQuantityContainer and guestQuantityView.
        if (!TextUtils.isEmpty(item.target_date_policy)) {
            BanquetVenueTopViewHolder.getGuestQuantityContainer(holder).setVisibility(View.VISIBLE);
            BanquetVenueTopViewHolder.getGuestQuantityView(holder).setText(item.target_date_policy);
        } else {
            BanquetVenueTopViewHolder.getGuestQuantityContainer(holder).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public BanquetVenueTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_banquet_venue_detail_top, parent,
                false);
        return new BanquetVenueTopViewHolder(root);
    }

    /**
     * Caches the child views found once when the row is created; the static getters just return
     * these fields.
     */
    public static class BanquetVenueTopViewHolder extends RecyclerView.ViewHolder {

        public TextView imageCountView;
        public TextView nameView;
        public TextView subTitleView;
        public TextView diningPrecautionsView;

        public HLLoadingImageView cloverImage;
        public FlowTagLayout tagLayout;
        public ImageView panoIcon;
        public TextView menuListView;

        public LinearLayout diningPrecautionsContainer;
        public FrameLayout guestQuantityContainer;
        public TextView guestQuantityView;

        public BanquetVenueTopViewHolder(View view) {
            super(view);
            imageCountView = view.findViewById(com.peltebex.halozhuge.R.id.tv_image_count);
            nameView = view.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            subTitleView = view.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            diningPrecautionsView = view.findViewById(com.peltebex.halozhuge.R.id.tv_dining_precautions);

            cloverImage = view.findViewById(com.peltebex.halozhuge.R.id.iv_clover);
            tagLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            panoIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_360);
            menuListView = view.findViewById(com.peltebex.halozhuge.R.id.tv_menu_list);

            diningPrecautionsContainer = view.findViewById(com.peltebex.halozhuge.R.id.ll_dining_precautions);
            guestQuantityContainer = view.findViewById(com.peltebex.halozhuge.R.id.fl_guest_quantity_policy);
            guestQuantityView = view.findViewById(com.peltebex.halozhuge.R.id.tv_guest_quantity_policy);
        }

        public static FrameLayout getGuestQuantityContainer(BanquetVenueTopViewHolder holder) {
            return holder.guestQuantityContainer;
        }

        public static ImageView getPanoIcon(BanquetVenueTopViewHolder holder) {
            return holder.panoIcon;
        }

        public static HLLoadingImageView getCloverImage(BanquetVenueTopViewHolder holder) {
            return holder.cloverImage;
        }

        public static FlowTagLayout getTagLayout(BanquetVenueTopViewHolder holder) {
            return holder.tagLayout;
        }

        public static LinearLayout getDiningPrecautionsContainer(BanquetVenueTopViewHolder holder) {
            return holder.diningPrecautionsContainer;
        }

        public static TextView getDiningPrecautionsView(BanquetVenueTopViewHolder holder) {
            return holder.diningPrecautionsView;
        }

        public static TextView getGuestQuantityView(BanquetVenueTopViewHolder holder) {
            return holder.guestQuantityView;
        }

        public static TextView getImageCountView(BanquetVenueTopViewHolder holder) {
            return holder.imageCountView;
        }

        public static TextView getNameView(BanquetVenueTopViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getSubTitleView(BanquetVenueTopViewHolder holder) {
            return holder.subTitleView;
        }
    }

    /**
     * Builds one tag. The size is applied in px because getDimension already returns pixels, the
     * height is fixed at dp_16 while the width wraps the text, and there is dp_3 of padding on
     * each side. The LinearLayout params give dp_2 on each side and dp_4 on top.
     */
    private View createTag(Context context, String tag, int marginStart) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#3665AA"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_10));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        int num = (int) context.getResources().getDimension(R.dimen.dp_3);
        textView.setPadding(num, 0, num, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.dp_16));
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_2);
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_2);
        layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.dp_4);
        textView.setLayoutParams(layoutParams);
        textView.setText(tag);
        textView.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);

        return textView;
    }
}
