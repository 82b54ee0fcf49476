/*
 * Binds HotelMenuItem entries to cards placed side by side, setting each card's margins by its
 * position, its cover height from the image's size, and its title from name and year.
 * onCreateViewHolder must run before any bind: it reads edgeSpacing and itemSpacing from
 * dimensions, and the holder records the card's height at inflation. onBindViewHolder then edits
 * the card's layout params in place, opens a photo viewer on cover clicks and passes share clicks
 * to itemClickListener.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.hotel.bean.HotelMenuItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.util2.ImageSizeUtils;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class HotelMenuChildAdapter extends ItemViewBinder<HotelMenuItem, HotelMenuChildAdapter.MenuChildViewHolder> {

    public static class MenuChildViewHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView coverImage;
        public TextView shareText;
        public TextView titleText;


        public FrameLayout mainLayout;
        public CardView cardView;
        /**
         * Height the card had in its inflated layout, kept so a recycled holder whose height was
         * overwritten by an earlier bind can return to it.
         */
        private final int defaultCoverHeight;

        public MenuChildViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(com.peltebex.halozhuge.R.id.cv_main);
            coverImage = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_hotel_cover);
            shareText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_hotel_share);
            titleText = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            mainLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.fl_main);
            // Read in the constructor, before any bind touches this params object, so it holds the
            // layout's own value.
            defaultCoverHeight = cardView.getLayoutParams().height;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MenuChildViewHolder holder, @NonNull HotelMenuItem item) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
        // When getPosition(holder) is 0 the card gets edgeSpacing on the left; at getAdapter().getItemCount() - 1 it
        // gets it on the right; otherwise itemSpacing goes on both sides. With one card the first
        // branch wins, so only its left side gets edgeSpacing.
        if (getPosition(holder) == 0) {
            layoutParams.leftMargin = edgeSpacing;
            layoutParams.rightMargin = itemSpacing;
            // totalSpacing is the sum of this card's two margins; with edgeSpacing 30 and
            // itemSpacing 16, an end card gives 46 and a middle card 32. It is one field on the
            // binder, so it holds only the most recently bound card's value.
            totalSpacing = edgeSpacing + itemSpacing;

        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            layoutParams.leftMargin = itemSpacing;
            layoutParams.rightMargin = edgeSpacing;
            totalSpacing = edgeSpacing + itemSpacing;

        } else {
            layoutParams.leftMargin = itemSpacing;
            layoutParams.rightMargin = itemSpacing;
            totalSpacing = itemSpacing + itemSpacing;
        }
        // The plain name is set first and replaced by name(year) only when year is non-empty, so a
        // recycled holder does not keep a previous item's title.
        holder.titleText.setText(item.name);

        if (!TextUtils.isEmpty(item.year)) {
            holder.titleText.setText(item.name + "(" + item.year + ")");
        }

        // This params object is changed directly; both branches below assign height, so a recycled
        // card does not keep an earlier item's height.
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();
        DecimalFormat df = new DecimalFormat(".00");

        // Cover height comes from ImageSizeUtils.calculateHeight, using the image's width, height
        // and the dp_290 dimension. Without image_size the card gets its layout's default height.
        if (item.image_size != null) {
            coverParams.height = ImageSizeUtils.calculateHeight(item.image_size.width, item.image_size.height, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_290));
        } else {
            coverParams.height = holder.defaultCoverHeight;
        }

        holder.coverImage.loadScaledImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.coverImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The viewer gets a one-element list holding just this card's cover, opened at
                // index 0.
                List<String> urls = new ArrayList<>();
                urls.add(item.cover);
                HLPhotoViewActivity.startLong(v.getContext(), urls, 0, true,true);
            }

        });

        holder.shareText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // itemClickListener is called only from the share text, not from the card or its
                // cover.
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });

    }


    @Override
    @NonNull
    public MenuChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_hotel_menu_select_child, parent, false);
        // Both spacings are read again each time a holder is created; they must be set here
        // because every bind reads them.
        edgeSpacing = (int) root.getContext().getResources().getDimension(R.dimen.dp_15);
        itemSpacing = (int) root.getContext().getResources().getDimension(R.dimen.dp_8);
        return new MenuChildViewHolder(root);
    }

    public Callback<HotelMenuItem> itemClickListener;
    public int edgeSpacing;
    public int itemSpacing;

    public int totalSpacing;


    /**
     * Returns this so the setter can be chained onto construction.
     */
    public HotelMenuChildAdapter setItemClickListener(Callback<HotelMenuItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * context must be a HaloBaseShareActivity, because it is cast to one before showShareDialogV2
     * is called with the share data and two fixed arguments.
     */
    public static void openShare(Context context, ShareData shareData) {
        ((HaloBaseShareActivity) context).showShareDialogV2(shareData, 1, 4);
    }

}
