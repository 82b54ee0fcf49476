// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * The image grid: a camera cell first when the picker shows the camera, then square image cells,
 * with a check box each in multi mode. A tap on an image is reported to the listener.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnImageItemClickListener {
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;
    private final Activity activity;
    private final ImagePicker picker = ImagePicker.getInstance();
    private ArrayList<ImageItem> images;
    private OnImageItemClickListener listener;

    public ImageRecyclerAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images == null ? new ArrayList<ImageItem>() : images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    /** The image at an adapter position (null for the camera cell). */
    public ImageItem getItem(int position) {
        if (picker.isShowCamera()) {
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return picker.isShowCamera() && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return picker.isShowCamera() ? images.size() + 1 : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        if (viewType == TYPE_CAMERA) {
            TextView camera = new TextView(activity);
            camera.setGravity(Gravity.CENTER);
            camera.setText("拍摄照片");
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            cell.addView(camera, new FrameLayout.LayoutParams(size, size));
        } else {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            CheckBox check = new CheckBox(activity);
            cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        if (getItemViewType(position) == TYPE_CAMERA) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0x02);
                    } else {
                        picker.takePicture(activity, ImagePicker.REQUEST_CODE_TAKE);
                    }
                }
            });
            return;
        }
        final ImageItem item = getItem(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        final CheckBox check = (CheckBox) cell.getChildAt(1);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
        check.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(null);
        check.setChecked(picker.isSelect(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.isChecked() && picker.getSelectImageCount() >= picker.getSelectLimit()) {
                    Toast.makeText(activity, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                    check.setChecked(false);
                    return;
                }
                picker.addSelectedImageItem(holder.getAdapterPosition(), item, check.isChecked());
            }
        });
        if (picker.getImageLoader() != null) {
            int size = cell.getLayoutParams().width;
            picker.getImageLoader().displayImage(activity, item.path, image, size, size);
        }
    }
}
