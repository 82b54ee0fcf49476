/*
 * multitype binder for one grid cell. It loads the item's path into the cover view and, on a
 * debounced tap, passes that same item to the callback given when the binder was built.
 */
package ui.sharepics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem;

import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * One picture of the share-pictures preview grid (SharePicsPreviewActivity). A tap hands the item
 * to the callback given at construction, which opens the photo viewer.
 */
public class SharePicsAdapter extends ItemViewBinder<ChooseImageListItem, SharePicsAdapter.SharePicHolder> {
    /**
     * May be null, in which case taps do nothing.
     */
    public final Callback<ChooseImageListItem> clickListener;

    public SharePicsAdapter(Callback<ChooseImageListItem> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public SharePicHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching, so the RecyclerView can add the view itself.
        return new SharePicHolder(inflater.inflate(R.layout.item_share_pics_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SharePicHolder holder, @NonNull final ChooseImageListItem item) {
        holder.cover.loadImage(item.path, HLLoadingImageView.Type.MIDDLE);
        // The listener is set again on every bind because holders are recycled. Each new listener
        // captures the item for this position, so a recycled holder never reports the item it
        // showed earlier.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });
    }

    /**
     * Holds the cover view, looked up once when the holder is created and reused on every bind.
     */
    public static class SharePicHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;

        public SharePicHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
