/*
 * Binds one hotel room or venue entry to a list row: its name, English name, tag chips and a cover
 * image taken from the first poster. The constructor's `type` decides which layout the row uses.
 * For "room", the row shows the smaller cover and a photo count that opens the photo viewer. For
 * any other value, it shows the larger cover and a "more" icon, and tapping the row opens the
 * venue detail screen. Tapping the cover opens the panorama page when the item has one; otherwise
 * it opens the photo viewer over all posters.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.BridgeSwitch;
import app.util2.CollectionUtils;
import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.execute.abroad.HotelBanquetVenueDetailActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailRoomItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;
import library.view.flowtag.FlowTagLayout;

public class HotelDetailImageAdapter extends ItemViewBinder<HotelDetailRoomItem, HotelDetailImageAdapter.ImageViewHolder> {

    private library.util.Callback callback;
    /**
     * Compared with "room" by `"room".equals(type)`, so a null or any other value takes the venue
     * branch rather than throwing.
     */
    private String type;
    /**
     * `hotelName` and `hotelId` are not shown in the row; they are only forwarded, together with
     * the item, to the venue detail screen.
     */
    private String hotelName;
    private String hotelId;

    public HotelDetailImageAdapter(library.util.Callback callback, String type, String hotelName, String hotelId) {
        this.callback = callback;
        this.type = type;
        this.hotelName = hotelName;
        this.hotelId = hotelId;
    }

    /**
     * Builds one chip as a wrap-content `TextView`, 16dp high, with 2dp side margins and a 4dp top
     * margin taken from dimension resources, so every chip gets the same spacing whatever `margin`
     * is passed.
     */
    private View createTag(Context context, String string, int margin) {
        TextView label = new TextView(context);
        label.setTextColor(Color.parseColor("#3665AA"));
        // `getDimension` already returns pixels, so the size is applied as `COMPLEX_UNIT_PX` to
        // avoid scaling the dp value a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_10));
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        int padding = (int) context.getResources().getDimension(R.dimen.dp_3);
        label.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) context.getResources().getDimension(R.dimen.dp_16));
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_2);
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_2);
        layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.dp_4);
        label.setLayoutParams(layoutParams);
        label.setText(string);
        label.setBackgroundResource(com.peltebex.halozhuge.R.drawable.bg_c2_3665aa_stroke_1);
        return label;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull HotelDetailRoomItem item) {
        holder.nameText.setText(item.name);
        holder.subTitleText.setText(item.english_name);
        if (!CollectionUtils.isEmpty(item.tags)) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so chips from the item previously bound here must be removed
            // before the new ones are added, or they would pile up.
            holder.tagLayout.removeAllViews();
            for (int i = 0; i < item.tags.size(); i++) {
                // Adds one chip per tag string, in list order; for example, tags ["A","B"] add two
                // chips to the flow layout.
                View tagView = createTag(holder.itemView.getContext(), item.tags.get(i), i == 0 ? 0 : (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_4));
                holder.tagLayout.addView(tagView);
            }
        } else {
            // Clears chips left over from an earlier item when this one has no tags.
            holder.tagLayout.removeAllViews();
        }
        if (!CollectionUtils.isEmpty(item.posters)) {
            // Both cover views load the same first poster; the type branch below decides which of
            // the two is visible.
            holder.clover64Image.loadImage(item.posters.get(0).path, HLLoadingImageView.Type.MIDDLE);
            holder.clover96Image.loadImage(item.posters.get(0).path, HLLoadingImageView.Type.MIDDLE);
        } else {
            // `loadImage` is still called, with null, so a recycled row is reloaded on every bind
            // instead of keeping the previous item's cover untouched.
            holder.clover64Image.loadImage(null, HLLoadingImageView.Type.MIDDLE);
            holder.clover96Image.loadImage(null, HLLoadingImageView.Type.MIDDLE);
        }
        if (!TextUtils.isEmpty(item.pano_url)) {
            holder.panoIcon.setVisibility(View.VISIBLE);
            // `setOnClickListener` replaces the listener from any earlier bind, so the cover
            // always acts on the current `item` captured here.
            holder.coverCard.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Both branches open the same panorama URL with the same title; `BridgeSwitch`
                    // only picks which web activity hosts it.
                    if (BridgeSwitch.isEnabled()) {
                        BridgeWebViewActivity.launch(holder.itemView.getContext(), item.pano_url, "全景");
                    } else
                        WebViewActivity.startWebView(holder.itemView.getContext(), item.pano_url, "全景");
                }
            });
        } else {
            holder.panoIcon.setVisibility(View.GONE);
            holder.coverCard.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Checked again at click time because this listener is set whether or not the
                    // item has posters.
                    if (CollectionUtils.isEmpty(item.posters)) {
                        return;
                    }
                    // Collects every poster path in order and opens the viewer at index 0, i.e.
                    // the same poster shown as the cover.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < item.posters.size(); i++) {
                        list.add(item.posters.get(i).path);
                    }
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, false);
                }
            });
        }
        if ("room".equals(type)) {
            holder.clover96Image.setVisibility(View.GONE);
            holder.clover64Image.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.GONE);
            holder.imageNumLayout.setVisibility(View.VISIBLE);
            if (!CollectionUtils.isEmpty(item.posters)) {
                // Shows the poster count followed by a fixed suffix; for example, 3 posters give
                // "3" plus the suffix.
                holder.imageNumText.setText(item.posters.size() + "张");
                // Opens the same full-poster viewer as the cover click, starting at the first
                // photo.
                holder.imageNumLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < item.posters.size(); i++) {
                            list.add(item.posters.get(i).path);
                        }
                        HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, false);
                    }
                });
            } else {
                // With no posters there is nothing to count or browse, so the count area is
                // hidden.
                holder.imageNumLayout.setVisibility(View.GONE);
            }
        } else {
            holder.imageNumLayout.setVisibility(View.GONE);
            holder.clover96Image.setVisibility(View.VISIBLE);
            holder.clover64Image.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            // The whole row is the click target here; the item is also passed serialized to JSON,
            // so the detail screen gets all its fields along with the hotel and item ids.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    HotelBanquetVenueDetailActivity.start(holder.itemView.getContext(), item.name, hotelName, hotelId, item.id, JsonUtils.toJson(item));
                }
            });
        }

    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // `attachToRoot` is false because `RecyclerView` attaches the row itself.
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_detail_image, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated layout so each bind only sets data and listeners.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView imageCountText;
        private TextView nameText;
        private TextView subTitleText;
        private HLLoadingImageView clover64Image;
        private HLLoadingImageView clover96Image;
        private CardView coverCard;
        private FlowTagLayout tagLayout;
        private ImageView panoIcon;
        private ImageView moreIcon;
        private LinearLayout imageNumLayout;
        private TextView imageNumText;


        public ImageViewHolder(@NonNull View view) {
            super(view);
            imageCountText = view.findViewById(com.peltebex.halozhuge.R.id.tv_image_count);
            nameText = view.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            subTitleText = view.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            clover64Image = view.findViewById(com.peltebex.halozhuge.R.id.iv_clover_64);
            clover96Image = view.findViewById(com.peltebex.halozhuge.R.id.iv_clover_96);
            coverCard = view.findViewById(com.peltebex.halozhuge.R.id.cv_cover);
            tagLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_tags);
            panoIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_360);
            moreIcon = view.findViewById(com.peltebex.halozhuge.R.id.iv_more);
            imageNumLayout = view.findViewById(com.peltebex.halozhuge.R.id.ll_image_num);
            imageNumText = view.findViewById(com.peltebex.halozhuge.R.id.tv_image_num);
        }
    }
}
