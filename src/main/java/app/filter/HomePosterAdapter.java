/*
 * Binds HomePosterItem rows as one large cover image. A debounced tap on the cover passes the item
 * to the PosterClickListener set through setListener.
 */
package app.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class HomePosterAdapter extends ItemViewBinder<HomePosterItem, HomePosterAdapter.HomePosterViewHolder> {

    public interface PosterClickListener {
        void onPosterClick(HomePosterItem item);
    }

    @NonNull
    @Override
    public HomePosterViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                   @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_home_poster, viewGroup, false);
        return new HomePosterViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePosterViewHolder viewHolder, @NonNull HomePosterItem item) {
        // The cover loads with the BIG image type, whereas the article rows use SMALL.
        viewHolder.getCoverView().loadImage(item.cover, HLLoadingImageView.Type.BIG);
        // The handler is replaced on every bind so it captures the current item.
        viewHolder.getCoverView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // There is no null check here, so a listener must be set before any poster is
                // tapped, or the tap throws NullPointerException.
                listener.onPosterClick(item);
            }
        });
    }

    public static class HomePosterViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView coverView;

        public HomePosterViewHolder(View view) {
            super(view);
            this.coverView = view.findViewById(R.id.iv_cover);
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }
    }

    public PosterClickListener listener;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public HomePosterAdapter setListener(PosterClickListener listener) {
        this.listener = listener;
        return this;
    }
}
