/*
 * Binds one service case item in a multi-type RecyclerView list into a card with a cover image, a
 * name, a subtitle and a play icon. For each item, onBindViewHolder chooses between two modes: an
 * image set when the item's video collection is empty, and a video otherwise. The subtitle, the
 * play icon and the cover's click target all follow that choice. Cover taps go to whichever of the
 * two optional listeners fits the mode; the listeners are set through chaining setters.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.FourServiceCasesItem;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ServiceCasesAdapter extends ItemViewBinder<FourServiceCasesItem, ServiceCasesAdapter.CaseViewHolder> {
    /**
     * Both listeners are read when a click happens, not when the item is bound, so they can be set
     * after binding; a null listener makes the tap do nothing.
     */
    public ImageClickListener imageListener;
    public PlayClickListener playListener;

    @Override
    public void onBindViewHolder(@NonNull CaseViewHolder holder, @NonNull FourServiceCasesItem item) {
        CaseViewHolder.getCover(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        CaseViewHolder.getName(holder).setText(item.name);
        // Without a video the case is an image set; otherwise it is played as a video
        if (CollectionUtils.isEmpty(item.video)) {
            // Image mode shows the image count before a fixed label, e.g. three images give "3张图".
            // It expects images to be non-null whenever video is empty.
            CaseViewHolder.getSubtitle(holder).setText(item.images.size() + "张图");
            // Visibility is set in both branches because a recycled holder keeps whatever its
            // previous item left.
            CaseViewHolder.getPlayIcon(holder).setVisibility(View.GONE);
            // A fresh listener is attached on every bind, so a recycled cover always reports the
            // item it currently shows.
            CaseViewHolder.getCover(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (imageListener != null) {
                        imageListener.onImageClick(item);
                    }
                }
            });
        } else {
            // Video mode shows the play count instead, e.g. 120 gives "120次播放".
            CaseViewHolder.getSubtitle(holder).setText(item.view_num + "次播放");
            CaseViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
            CaseViewHolder.getCover(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (playListener != null) {
                        playListener.onPlayClick(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public CaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new CaseViewHolder(inflater.inflate(R.layout.item_four_service_detail_cases, parent, false));
    }

    /**
     * Both setters return this, so the binder can be created and configured in one chained
     * expression.
     */
    public ServiceCasesAdapter setPlayListener(PlayClickListener playListener) {
        this.playListener = playListener;
        return this;
    }

    public ServiceCasesAdapter setImageListener(ImageClickListener imageListener) {
        this.imageListener = imageListener;
        return this;
    }

    public interface ImageClickListener {
        void onImageClick(FourServiceCasesItem item);
    }

    public interface PlayClickListener {
        void onPlayClick(FourServiceCasesItem item);
    }

    public static class CaseViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView name;
        public ImageView playIcon;
        public TextView subtitle;

        /**
         * Each subview is looked up once per holder, not on every bind.
         */
        public CaseViewHolder(View view) {
            super(view);
            cover = (HLLoadingImageView) view.findViewById(R.id.iv_cover);
            name = (TextView) view.findViewById(R.id.tv_name);
            playIcon = (ImageView) view.findViewById(R.id.iv_play);
            subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        }

        public static HLLoadingImageView getCover(CaseViewHolder holder) {
            return holder.cover;
        }

        public static ImageView getPlayIcon(CaseViewHolder holder) {
            return holder.playIcon;
        }

        public static TextView getName(CaseViewHolder holder) {
            return holder.name;
        }

        public static TextView getSubtitle(CaseViewHolder holder) {
            return holder.subtitle;
        }
    }
}
