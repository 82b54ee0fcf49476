/*
 * Binds camera image items into selectable grid cells. Each bind resets the cover to a gray
 * placeholder, tags the cell view with the item id and asks the activity's camera for that
 * object's info and preview bytes. The camera reply reaches ChooseImageInfoListener, which posts a
 * ChooseImageInfoRunnable onto this adapter's handler. The runnable fills the cell only if its tag
 * still matches, so a recycled cell never shows another item's preview. Uploaded items show an
 * overlay and ignore taps, while the others toggle their check flag.
 */
package app.camera.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.bumptech.glide.Glide;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import ui.click.DebouncedClickListener;

public class ChooseImageAdapter extends ActionItemBinder<CamChooseImageListItem, ChooseImageAdapter.ChooseImageViewHolder> {

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter; listeners use it to bring camera replies back to that thread for view updates.
     */
    private final Handler handler = new Handler();

    private CameraUSBHomeActivity activity;

    public ChooseImageAdapter(CameraUSBHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseImageViewHolder holder, @NonNull CamChooseImageListItem item) {
        // Hides the left divider at positions 0, 4, 8 and so on; position 5 gives 5 % 4 = 1 and
        // shows it.
        if (getPosition(holder) % 4 == 0) {
            holder.getLineLeft().setVisibility(View.GONE);
        } else {
            holder.getLineLeft().setVisibility(View.VISIBLE);
        }
        // 设置预览图
        holder.itemView.setTag(item.id);
        // Clears any preview left by the holder's previous item before the async reply arrives.
        Glide.with(holder.itemView.getContext()).load(R.color.gray).placeholder(R.color.gray).fitCenter().into(holder.getCoverImage());
        if (item.is_uploaded) {
            holder.getOverView().setVisibility(View.VISIBLE);
            holder.getCheckView().setVisibility(View.GONE);
            // Removes a toggle listener a recycled holder may still carry from a non-uploaded
            // item.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.getOverView().setVisibility(View.GONE);
            holder.getCheckView().setVisibility(View.VISIBLE);
            holder.getCheckView().setBackgroundResource(item.is_check ? com.peltebex.halozhuge.R.drawable.live_pic_s : com.peltebex.halozhuge.R.drawable.live_pic);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    item.is_check = !item.is_check;
                    holder.getCheckView().setBackgroundResource(item.is_check ? com.peltebex.halozhuge.R.drawable.live_pic_s : com.peltebex.halozhuge.R.drawable.live_pic);
                }
            });
        }
        // Without a camera no request is sent, and the cell keeps its gray placeholder.
        if (activity.getCamera() != null) {
            activity.getCamera().retrieveImageInfo(new ChooseImageInfoListener(this, holder, item), item.id);
        }
    }

    @NonNull
    @Override
    public ChooseImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_cam_choose_image_list, parent, false);
        return new ChooseImageViewHolder(root);
    }

    public static class ChooseImageViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;

        View lineLeft;

        View checkView;

        TextView overView;

        public ChooseImageViewHolder(View root) {
            super(root);
            lineLeft = root.findViewById(com.peltebex.halozhuge.R.id.line_left);
            coverImage = (ImageView) root.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            checkView = root.findViewById(com.peltebex.halozhuge.R.id.view_check);
            overView = (TextView) root.findViewById(com.peltebex.halozhuge.R.id.tv_over);
        }

        ImageView getCoverImage() {
            return coverImage;
        }

        View getLineLeft() {
            return lineLeft;
        }

        TextView getOverView() {
            return overView;
        }

        View getCheckView() {
            return checkView;
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
