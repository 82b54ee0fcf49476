/*
 * Binds venue items to cards with a cover image, a title, a price or share line, and a blurred
 * bottom strip, in one of two card styles. onBindViewHolder first wires the share button and the
 * whole card to shareListener and itemListener. It then sets the subtitle and share visibility
 * from the category name, price and share field. Last, it picks the cover style from item.type. An
 * empty type shows the main cover over a blurred white background, and any other type shows the
 * alternative cover over a blurred flower background, both decoded with the Resources passed to
 * the constructor.
 */
package abroad.hotel.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteItem;
import screen.ScreenUtils;
import me.drakeet.multitype.ItemViewBinder;
import bitmap.BitmapUtil;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class AbroadHotelSiteAdapter extends ItemViewBinder<AbroadHotelSiteItem, AbroadHotelSiteAdapter.SiteViewHolder> {

    /**
     * Receives the item when the card is tapped outside the share button; null means the tap does
     * nothing.
     */
    public Callback<AbroadHotelSiteItem> itemListener;
    /**
     * Receives the item when the share button is tapped; null means the tap does nothing.
     */
    public Callback<AbroadHotelSiteItem> shareListener;
    public Resources resources;

    public AbroadHotelSiteAdapter(Resources resources) {
        this.resources = resources;
    }

    /**
     * Static accessor returning the item listener as a raw Callback.
     */
    public static Callback getItemListener(AbroadHotelSiteAdapter adapter) {
        return adapter.itemListener;
    }

    public static Callback getShareListener(AbroadHotelSiteAdapter adapter) {
        return adapter.shareListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SiteViewHolder holder, @NonNull AbroadHotelSiteItem item) {
        // item.cate_name must be non-null, because both category tests below call contains on it,
        // which throws NullPointerException on null.
        SiteViewHolder.getTitleView(holder).setText(item.name);
        // The anonymous listener reads shareListener when the click fires, so a listener set after
        // binding still takes effect.
        SiteViewHolder.getShareView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (shareListener != null) {
                    shareListener.onResult(item);
                }
            }
        });
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemListener != null) {
                    itemListener.onResult(item);
                }
            }
        });
        // Proposal categories show the share button instead of a price
        if (item.cate_name.contains("提案")) {
            SiteViewHolder.getSubTitleView(holder).setVisibility(View.GONE);
            SiteViewHolder.getShareView(holder).setVisibility(View.VISIBLE);
        } else {
            SiteViewHolder.getSubTitleView(holder).setVisibility(View.VISIBLE);
            // A null, empty or exactly "0" price shows the fixed free label; any other string is
            // shown as it is, so "0.00" or "1200" appear unchanged.
            if ("0".equals(item.min_price) || TextUtils.isEmpty(item.min_price)) {
                SiteViewHolder.getSubTitleView(holder).setText("免费可选");
            } else {
                SiteViewHolder.getSubTitleView(holder).setText(item.min_price);
            }
            // Outside the marked categories the share button follows item.share, and a null share
            // hides it; inside them it is always shown.
            if (item.share != null) {
                SiteViewHolder.getShareView(holder).setVisibility(View.VISIBLE);
            } else {
                SiteViewHolder.getShareView(holder).setVisibility(View.GONE);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so both take the main-cover style.
        if (TextUtils.isEmpty(item.type)) {
            SiteViewHolder.getCoverImage(holder).setVisibility(View.VISIBLE);
            if (item.cate_name.contains("提案")) {
                // The width is the screen width minus the dp_100 dimension, truncated to int; for
                // example, a 1080 px screen with that dimension at 300 px requests a 780 px wide
                // image, with its height taken from dp_160.
                int width = (int) (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - holder.itemView.getContext().getResources().getDimension(R.dimen.dp_100));
                SiteViewHolder.getCoverImage(holder).loadImageWithSize(item.cover, HLLoadingImageView.Type.MIDDLE, width, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_160));
            } else {
                SiteViewHolder.getCoverImage(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
            }
            // Hiding the other cover here, and the main cover in the else branch, keeps a recycled
            // card from showing both.
            SiteViewHolder.getOtherCoverImage(holder).setVisibility(View.GONE);
            // Blurred background behind the bottom text area
            Bitmap blurBitmapNew = BitmapUtil.blur(BitmapUtil.decodeResource(resources, com.peltebex.halozhuge.R.drawable.bg_white_image), 1f, 20f);
            BitmapDrawable drawable = new BitmapDrawable(resources, blurBitmapNew);
            SiteViewHolder.getBottomLayout(holder).setBackground(drawable);
            // This style uses alpha 0.96 and the other uses 0.98; both branches set it, so a
            // recycled strip never keeps the previous card's value.
            SiteViewHolder.getBottomLayout(holder).setAlpha(0.96f);
        } else {
            SiteViewHolder.getCoverImage(holder).setVisibility(View.GONE);
            SiteViewHolder.getOtherCoverImage(holder).setVisibility(View.VISIBLE);
            SiteViewHolder.getOtherCoverImage(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
            Bitmap blurBitmapNew = BitmapUtil.blur(BitmapUtil.decodeResource(resources, com.peltebex.halozhuge.R.drawable.bg_flower_image), 1f, 20f);
            BitmapDrawable drawable = new BitmapDrawable(resources, blurBitmapNew);
            SiteViewHolder.getBottomLayout(holder).setBackground(drawable);
            SiteViewHolder.getBottomLayout(holder).setAlpha(0.98f);
        }
    }

    @NonNull
    @Override
    public SiteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the card to RecyclerView, while parent still supplies the
        // layout params.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_hall, parent, false);
        return new SiteViewHolder(root);
    }

    /**
     * Caches the six views of a card once at inflation.
     */
    public static class SiteViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverImage;
        public HLLoadingImageView otherCoverImage;
        public LinearLayout bottomLayout;
        public TextView titleView;
        public TextView subTitleView;
        public TextView shareView;

        public SiteViewHolder(View root) {
            super(root);
            coverImage = root.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            otherCoverImage = root.findViewById(com.peltebex.halozhuge.R.id.iv_cover_other);
            titleView = root.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subTitleView = root.findViewById(com.peltebex.halozhuge.R.id.tv_sub_title);
            shareView = root.findViewById(com.peltebex.halozhuge.R.id.tv_share);
            bottomLayout = root.findViewById(com.peltebex.halozhuge.R.id.ll_bottom);
        }

        public static HLLoadingImageView getCoverImage(SiteViewHolder holder) {
            return holder.coverImage;
        }

        public static HLLoadingImageView getOtherCoverImage(SiteViewHolder holder) {
            return holder.otherCoverImage;
        }

        public static LinearLayout getBottomLayout(SiteViewHolder holder) {
            return holder.bottomLayout;
        }

        public static TextView getTitleView(SiteViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getShareView(SiteViewHolder holder) {
            return holder.shareView;
        }

        public static TextView getSubTitleView(SiteViewHolder holder) {
            return holder.subTitleView;
        }
    }

    /**
     * Returns this so the two listener setters can be chained.
     */
    public AbroadHotelSiteAdapter setItemListener(Callback<AbroadHotelSiteItem> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public AbroadHotelSiteAdapter setShareListener(Callback<AbroadHotelSiteItem> shareListener) {
        this.shareListener = shareListener;
        return this;
    }
}
