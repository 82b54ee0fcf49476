/*
 * Binds an image entry of a progress feed. ProgressItemBinder fills the shared header (time,
 * avatar, name, title and @-tags), then this binder sizes the image frame, loads the image, fills
 * an optional text block and chooses the click action. The click action depends on link_type first
 * and on the event name second. Each path sets or clears the listener, so a recycled holder never
 * keeps an earlier item's action.
 */
package app.order.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.progress.bean.OPDataContentItem;
import com.peltebex.halozhuge.progress.bean.OPImageItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.progress.link.ProgressLinkRouter;
import log.Logger;
import number.NumberParser;

public class OpImageItemBinder extends ActionItemBinder<OPImageItem, OpImageItemBinder.ImageViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @NonNull OPImageItem item) {
        // Fills the shared header fields before the image-specific views.
        ProgressItemBinder.bindProgressItem(holder, item.item);
        // A non-empty image_height scales the dp_100 dimension by image_height / 100. If dp_100
        // resolves to 300 px, "150" gives 300 * 150 / 100 = 450 px and "50" gives 150 px. The int
        // cast truncates any fractional pixels.
        if (item.item.content != null && !TextUtils.isEmpty(item.item.content.image_height)) {
            holder.getImageFrame(holder).getLayoutParams().height
                    = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.dp_100) * NumberParser.parseFloat(item.item.content.image_height) / 100f);
        } else  {
            // Without image_height, the listed events get the dp_100 height and every other event
            // gets the dp_80 height.
            switch (item.item.event) {
                case "destination_service":
                case "wedding_dress":
                case "planner_online_rain_reminder":
                case "insurance_sheet":
                case "deliver_sheet":
                case "implement_sheet":
                    holder.getImageFrame(holder).getLayoutParams().height
                            = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_100);
                    break;
                default:
                    holder.getImageFrame(holder).getLayoutParams().height
                            = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_80);
                    break;
            }
        }
        holder.getBgImage(holder).loadImage(item.item.content.image, HLLoadingImageView.Type.BIG);
        // A null image_text hides the text block; otherwise its title is shown and its entries
        // become one line each.
        if (item.item.content.image_text == null) {
            holder.getImageTextLayout(holder).setVisibility(View.GONE);
        } else {
            holder.getImageTextLayout(holder).setVisibility(View.VISIBLE);
            holder.getImageTitleView(holder).setText(item.item.content.image_text.title);
            StringBuffer stringBuffer = new StringBuffer();
            for (OPDataContentItem contentItem : item.item.content.image_text.item) {
                // Label and value are joined with nothing between them, and a newline is added
                // only once the buffer already holds text. Entries {"Size: ", "L"} and {"Color: ",
                // "Red"} therefore become "Size: L\nColor: Red".
                stringBuffer.append((TextUtils.isEmpty(stringBuffer) ? "" : "\n") + contentItem.label + contentItem.value);
            }
            holder.getImageDescView(holder).setText(stringBuffer.toString());

        }
        // A non-empty link_type other than "blank" shows the jump hint, and a click on the content
        // is routed through ProgressLinkRouter.
        if (!TextUtils.isEmpty(item.item.link_type) && !"blank".equals(item.item.link_type)) {
            holder.getJumpView(holder).setVisibility(View.VISIBLE);
            holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Logger.log("OPImageItemViewBinder", item.item.event);
                    ProgressLinkRouter.openItem(holder.itemView.getContext(), item.item);
                }
            });
        } else {
            holder.getJumpView(holder).setVisibility(View.GONE);
            // Without a usable link, only the rain-reminder event is clickable: it opens its
            // single image in the photo viewer at index 0.
            if ("planner_online_rain_reminder".equals(item.item.event)) {
                holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        Logger.log("OPImageItemViewBinder", item.item.event);
                        List<String> list = new ArrayList<>();
                        list.add(item.item.content.image);
                        HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, false);
                    }
                });
            } else {
                // Holders are reused, so the listener must be cleared here; otherwise a click
                // could still run the action bound for an earlier item.
                holder.contentLayout.setOnClickListener(null);
            }
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Layout and view ids come from com.peltebex.halozhuge.R, while the dimensions in bind use
        // the imported com.peltebex.app.R.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_o_p_image, parent, false);
        return new ImageViewHolder(root);
    }

    /**
     * Extends the shared header holder with the image frame, image, text block and jump hint; the
     * static getters return these fields.
     */
    public static class ImageViewHolder extends ProgressViewHolder {
        public HLLoadingImageView bgImageView;
        public LinearLayout imageTextLayout;
        public TextView imageTitleView;
        public TextView imageDescView;
        public TextView jumpView;
        public FrameLayout imageFrame;

        public ImageViewHolder(View v) {
            super(v);
            bgImageView = v.findViewById(com.peltebex.halozhuge.R.id.iv_bg);
            imageTextLayout = v.findViewById(com.peltebex.halozhuge.R.id.ll_image_text);
            imageTitleView = v.findViewById(com.peltebex.halozhuge.R.id.tv_image_title);
            imageDescView = v.findViewById(com.peltebex.halozhuge.R.id.tv_image_desc);
            jumpView = v.findViewById(com.peltebex.halozhuge.R.id.tv_jump);
            // The frame's layout params are resized during bind, so this view has to exist in
            // item_o_p_image.
            imageFrame = v.findViewById(com.peltebex.halozhuge.R.id.fl_image);
        }

        public static FrameLayout getImageFrame(ImageViewHolder holder) {
            return holder.imageFrame;
        }

        public static HLLoadingImageView getBgImage(ImageViewHolder holder) {
            return holder.bgImageView;
        }

        public static LinearLayout getImageTextLayout(ImageViewHolder holder) {
            return holder.imageTextLayout;
        }

        public static TextView getImageDescView(ImageViewHolder holder) {
            return holder.imageDescView;
        }

        public static TextView getImageTitleView(ImageViewHolder holder) {
            return holder.imageTitleView;
        }

        public static TextView getJumpView(ImageViewHolder holder) {
            return holder.jumpView;
        }
    }
}
