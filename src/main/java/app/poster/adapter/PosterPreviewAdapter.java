/*
 * Binds `PosterItem` covers as thumbnails. The selected one gets a border, and taps are reported
 * through `OnPosterClickListener` with the adapter position. Each holder gets a fixed size in its
 * constructor: a width of 150/1125 of the screen width, a height scaled 150:267, and 10dp margins
 * on every side but the left. For example, a 1080px screen gives a width of 1080 × 150 / 1125 =
 * 144. `bind` sets the border from `isSelected`, loads the cover over a placeholder colour, and
 * installs a debounced click handler.
 */
package app.poster.adapter;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;
import app.util2.ImageSizeUtils;
import app.view.ViewFinder;
import ui.click.DebouncedClickListener;

import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;
import com.makeramen.roundedimageview.RoundedImageView;

public class PosterPreviewAdapter extends ItemViewBinder<PosterItem, PosterPreviewAdapter.PosterPreviewHolder> {

    public interface OnPosterClickListener {
        void onPosterClick(PosterItem poster, int position);
    }


    /**
     * May be null; clicks are then ignored.
     */
    public OnPosterClickListener listener;

    public PosterPreviewAdapter(OnPosterClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull PosterPreviewHolder holder, @NonNull PosterItem item) {
        // Null items are skipped, so the holder keeps its previous image and click handler.
        if (item != null) {
            holder.bind(item, listener);
        }
    }

    @NonNull
    @Override
    public PosterPreviewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_poster_preview, parent, false);
        return new PosterPreviewHolder(v);
    }


    public static class PosterPreviewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView posterImage;


        public PosterPreviewHolder(@NonNull View itemView) {
            super(itemView);
            posterImage = ViewFinder.findView(itemView, R.id.imageView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(itemView.getContext()) * 150f / 1125f), ImageSizeUtils.scaleHeight(150, 267, (int) (ScreenUtils.getScreenWidth(itemView.getContext()) * 150f / 1125f)));
            int dp2px = ScreenUtils.dp2px(itemView.getContext(), 10.0f);
            layoutParams.setMargins(0, dp2px, dp2px, dp2px);
            posterImage.setLayoutParams(layoutParams);
        }


        public void bind(PosterItem posterItem, OnPosterClickListener listener) {
            String url = posterItem.cover;

            // Both branches set the width, background and tile modes because holders are recycled
            // and the previous state must be overwritten. The border colour is set only when
            // selected, and at width 0 it does not show.
            if (posterItem.isSelected) {
                posterImage.setBorderWidth(4.0f);
                posterImage.mutateBackground(true);
                posterImage.setTileModeX(Shader.TileMode.REPEAT);
                posterImage.setTileModeY(Shader.TileMode.REPEAT);
                posterImage.setBorderColor(itemView.getContext().getResources().getColor(com.peltebex.app.R.color.app_theme_main_color));
            } else {
                posterImage.setBorderWidth(0.0f);
                posterImage.mutateBackground(true);
                posterImage.setTileModeX(Shader.TileMode.REPEAT);
                posterImage.setTileModeY(Shader.TileMode.REPEAT);
            }
            ImageLoader2.withContext(itemView.getContext())
                    .setUrl(url)
                    .noTransform()
                    .setPlaceholderResId(com.peltebex.app.R.color.app_theme_img_loading_bg)
                    .into(posterImage);


            // A new listener is set on each bind so that it captures this item.
            // `getAdapterPosition` is read at click time and is `RecyclerView.NO_POSITION` (-1) if
            // the row is no longer in the adapter.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onPosterClick(posterItem, getAdapterPosition());
                    }
                }
            });

        }


    }

}
