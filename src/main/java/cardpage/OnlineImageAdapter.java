/*
 * Shows OnlineImageItem images in a cell one column wide whose height follows the image's own
 * size. A debounced tap goes to the listener inherited from ActionItemBinder. The width limit and
 * height are computed on every bind, and the same pair is handed to the image loader.
 */
package cardpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.OnlineImageItem;

import multitype.ActionItemBinder;
import screen.ScreenUtils;
import app.util2.ImageSizeUtils;
import ui.click.DebouncedClickListener;

public class OnlineImageAdapter extends ActionItemBinder<OnlineImageItem, OnlineImageAdapter.OnlineImageHolder> {

    @NonNull
    @Override
    public OnlineImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_online_image, parent, false);
        return new OnlineImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineImageHolder holder, @NonNull final OnlineImageItem item) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getImage().getLayoutParams();
        // Three columns share the screen width after dp_30 is removed; for 1080 px with dp_30 at
        // 90 px, (1080 - 90) / 3 = 330, using integer division.
        int widthLimit = (ScreenUtils.getScreenWidth(holder.itemView.getContext()) - (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_30)) / 3;
        // Only the height is written; the image's width and height, together with widthLimit, give
        // it.
        params.height = ImageSizeUtils.calculateHeight(item.width, item.height, widthLimit);
        holder.getImage().setLayoutParams(params);

        // The image is loaded with the same width and height used for the layout params above.
        holder.getImage().loadImageWithSize(item.path, HLLoadingImageView.Type.MIDDLE, widthLimit, params.height);
        holder.getImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener may be unset, and the tap is then dropped.
                if(listener != null){
                    listener.onAction(item);
                }
            }
        });
    }

    public static class OnlineImageHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView image;

        public OnlineImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_main);
        }

        public HLLoadingImageView getImage() {
            return image;
        }
    }
}
