/*
 * Binds upload-list items to rows showing a name, size, format and cover. No camera is injected:
 * it is taken from the row's context when that context is a CameraUSBHomeActivity holding a
 * camera. Replies flow through UploadInfoListener into an UploadInfoRunnable posted on this
 * adapter's handler. The runnable fills the row only while the tag matches. formatSize is shared
 * by the bind path and the runnable so both show sizes alike.
 */
package app.camera.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.bumptech.glide.Glide;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.camusb.ptp.PtpConstants;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;

import java.text.DecimalFormat;

public class UploadItemAdapter extends ActionItemBinder<CamImageUploadItem, UploadItemAdapter.UploadItemViewHolder> {

    private final Handler handler = new Handler();

    public UploadItemAdapter() {
    }

    @Override
    public void onBindViewHolder(@NonNull UploadItemViewHolder holder, @NonNull CamImageUploadItem item) {
        // The cast requires the line view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.getLineView().getLayoutParams();
        // The first row gets a dp_10-high spacer and later rows a 1-pixel divider; the height is
        // set on every bind because holders are recycled.
        if (getPosition(holder) == 0) {
            lp.height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.dp_10);
        } else {
            lp.height = 1;
        }
        // Setting the params back makes the view lay out again with the new height.
        holder.getLineView().setLayoutParams(lp);
        // 设置图片名字
        if (item.objectInfo == null) {
            // Size and format are cleared too, so a recycled row does not keep the previous item's
            // values.
            holder.getNameText().setText("加载中...");
            holder.getSizeText().setText("");
            holder.getFormatText().setText("");
        } else {
            holder.getNameText().setText(item.objectInfo.filename);
            holder.getSizeText().setText("大小：" + formatSize(item.objectInfo.objectCompressedSize));
            holder.getFormatText().setText("格式：" + PtpConstants.objectFormatToString(item.objectInfo.objectFormat));
        }
        // 设置预览图
        holder.itemView.setTag(item.id);
        Glide.with(holder.itemView.getContext()).load(R.color.gray).placeholder(R.color.gray).fitCenter().into(holder.getCoverImage());
        // If the context is another type or has no camera, no request is sent and the row keeps
        // its loading text and gray cover.
        if (holder.itemView.getContext() instanceof CameraUSBHomeActivity) {
            if (((CameraUSBHomeActivity) holder.itemView.getContext()).getCamera() != null) {
                ((CameraUSBHomeActivity) holder.itemView.getContext()).getCamera().retrieveImageInfo(new UploadInfoListener(this, holder, item), item.id);
            }
        }
    }

    @NonNull
    @Override
    public UploadItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_cam_image_upload, parent, false);
        return new UploadItemViewHolder(root);
    }

    public static class UploadItemViewHolder extends RecyclerView.ViewHolder {
        View lineView;

        ImageView coverImage;

        TextView nameText;

        TextView sizeText;

        TextView formatText;

        public UploadItemViewHolder(View root) {
            super(root);
            lineView = root.findViewById(com.peltebex.halozhuge.R.id.line);
            coverImage = (ImageView) root.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            nameText = (TextView) root.findViewById(com.peltebex.halozhuge.R.id.tv_name);
            sizeText = (TextView) root.findViewById(com.peltebex.halozhuge.R.id.tv_size);
            formatText = (TextView) root.findViewById(com.peltebex.halozhuge.R.id.tv_format);
        }

        View getLineView() {
            return lineView;
        }

        ImageView getCoverImage() {
            return coverImage;
        }

        TextView getNameText() {
            return nameText;
        }

        TextView getSizeText() {
            return sizeText;
        }

        TextView getFormatText() {
            return formatText;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Picks the largest 1024-based unit that holds at least one whole unit and prints two
     * decimals. For example, 1536 gives 1536 / 1024 = 1, so it shows "1.50KB", and 500 shows
     * "500B". Since size is an int, the largest value reads "2.00GB", and negative sizes fall
     * through to the bytes branch.
     */
    public static final String formatSize(int size) {
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator follows the device locale.
        DecimalFormat format = new DecimalFormat("0.00");
        String result;
        if (size / 1073741824 >= 1) {
            // This float constant rounds to 2^30, the same divisor as the integer test above.
            float gigabytes = (float) size / 1.0737418E9F;
            result = format.format((double) gigabytes) + "GB";
        } else if (size / 1048576 >= 1) {
            float megabytes = (float) size / 1048576.0F;
            result = format.format((double) megabytes) + "MB";
        } else if (size / 1024 >= 1) {
            float kilobytes = (float) size / 1024.0F;
            result = format.format((double) kilobytes) + "KB";
        } else {
            String count = String.valueOf(size);
            result = count + "B";
        }

        return result;
    }
}
