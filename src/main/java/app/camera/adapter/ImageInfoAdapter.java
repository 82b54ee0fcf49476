/*
 * Binds camera image items to rows that show a file name and a thumbnail. Each bind shows the
 * cached name or a loading text, resets the thumbnail to gray, tags the row with the item id and
 * requests that object's info from the camera. The reply flows through ImageInfoListener into an
 * ImageInfoRunnable posted on this adapter's handler. The runnable fills the row only while its
 * tag still matches.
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
import com.peltebex.halozhuge.camusb.bean.CamImageInfoItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;

public class ImageInfoAdapter extends ActionItemBinder<CamImageInfoItem, ImageInfoAdapter.ImageInfoViewHolder> {

    private final Handler handler = new Handler();

    private Camera camera;

    public ImageInfoAdapter(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageInfoViewHolder holder, @NonNull CamImageInfoItem item) {
        // 设置图片名字
        if (item.objectInfo == null) {
            // Stays until a camera reply stores objectInfo on the item; later binds then show the
            // file name at once.
            holder.getNameText().setText("加载中...");
        } else {
            holder.getNameText().setText(item.objectInfo.filename);
        }
        // 设置预览图
        holder.itemView.setTag(item.id);
        Glide.with(holder.itemView.getContext()).load(R.color.gray).placeholder(R.color.gray).fitCenter().into(holder.getThumbnail());
        // A request goes out on every bind, even when objectInfo is already cached, because the
        // preview bytes are not kept; the constructor's camera must be non-null since it is used
        // unguarded.
        camera.retrieveImageInfo(new ImageInfoListener(this, holder, item), item.id);
    }

    @NonNull
    @Override
    public ImageInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_cam_image_info, parent, false);
        return new ImageInfoViewHolder(root);
    }

    public static class ImageInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView nameText;

        public ImageInfoViewHolder(View root) {
            super(root);
            thumbnail = (ImageView) root.findViewById(com.peltebex.halozhuge.R.id.iv_main);
            nameText = (TextView) root.findViewById(com.peltebex.halozhuge.R.id.tv_name);
        }

        ImageView getThumbnail() {
            return thumbnail;
        }

        TextView getNameText() {
            return nameText;
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
