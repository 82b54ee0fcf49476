/*
 * Binds one photo row made of a title, an optional subtitle and a photo slot. The slot's content
 * is chosen in order: a remote image URL, then a local temporary path, then an add-picture
 * drawable. The tap behaviour follows the first case. With a URL, a tap opens HLPhotoViewActivity
 * on that single image. In the other two cases, a tap hands the item to the actionListener
 * inherited from ActionItemBinder.
 */
package clockin.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.ClockPhotoItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ClockPhotoAdapter extends ActionItemBinder<ClockPhotoItem, ClockPhotoAdapter.PhotoViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, @NonNull ClockPhotoItem item) {
        holder.getTitle(holder).setText(item.title);

        // Both branches set the subtitle's visibility, so a recycled holder never keeps the hidden
        // or shown state of an earlier row.
        if (TextUtils.isEmpty(item.subtitle)) {
            holder.getSubtitle(holder).setVisibility(View.GONE);
        } else {
            holder.getSubtitle(holder).setVisibility(View.VISIBLE);
            holder.getSubtitle(holder).setText(item.subtitle);
        }

        // item.image takes priority over mTempPath. Once a URL is set, a tap opens the viewer
        // instead of calling actionListener, even if mTempPath is also set.
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.image)
                    .setErrorResId(R.color.f4f5f7)
                    .setPlaceholderResId(R.color.f4f5f7)
                    .into(holder.getPhoto(holder));

            holder.getPhoto(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The viewer is given a one-element list and start index 0, so it shows only
                    // this row's photo.
                    List<String> imgs = new ArrayList<>();
                    imgs.add(item.image);
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), imgs, 0, false);
                }
            });
        } else {
            // A local temporary path shows that file, but taps still go to actionListener. This
            // matches the add-picture drawable, which is shown when both image and mTempPath are
            // empty.
            if (!TextUtils.isEmpty(item.mTempPath)) {
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setUrl(item.mTempPath)
                        .setErrorResId(R.color.f4f5f7)
                        .setPlaceholderResId(R.color.f4f5f7)
                        .into(holder.getPhoto(holder));
            } else {
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setResourceId(R.drawable.customer_ico_addpic)
                        .setErrorResId(R.color.f4f5f7)
                        .setPlaceholderResId(R.color.f4f5f7)
                        .into(holder.getPhoto(holder));
            }

            holder.getPhoto(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // actionListener is read through the outer instance at tap time. When it is
                    // null, the tap is ignored.
                    if (ClockPhotoAdapter.this.actionListener != null) {
                        ClockPhotoAdapter.this.actionListener.onAction(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_clock_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
            this.subtitle = itemView.findViewById(R.id.tv_subtitle);
            this.photo = itemView.findViewById(R.id.iv_photo);
        }

        public static ImageView getPhoto(PhotoViewHolder holder) {
            return holder.photo;
        }

        public static TextView getTitle(PhotoViewHolder holder) {
            return holder.title;
        }

        public static TextView getSubtitle(PhotoViewHolder holder) {
            return holder.subtitle;
        }
    }

}
