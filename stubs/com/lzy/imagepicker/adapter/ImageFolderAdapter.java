// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/** The folder list: cover, name and image count per row; the selected row is highlighted. */
public class ImageFolderAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ImageFolder> folders;
    private int selectIndex;
    private final int size;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        size = (int) (60 * activity.getResources().getDisplayMetrics().density);
    }

    public void refreshData(List<ImageFolder> folders) {
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        if (selectIndex != index) {
            selectIndex = index;
            notifyDataSetChanged();
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stub builds each row in code, with a 60dp cover and one text for name and count,
        // while the library inflates its own row layout with a separate count text and marks the
        // selected folder with a check icon rather than a grey background.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = size / 6;
            row.setPadding(pad, pad, pad, pad);
            ImageView cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(activity);
            text.setPadding(pad, 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        ImageFolder folder = folders.get(position);
        TextView text = (TextView) row.getChildAt(1);
        text.setText(folder.name + "（" + (folder.images == null ? 0 : folder.images.size()) + "）");
        row.setBackgroundColor(position == selectIndex ? Color.rgb(0xee, 0xee, 0xee) : Color.WHITE);
        ImagePicker picker = ImagePicker.getInstance();
        if (picker.getImageLoader() != null && folder.cover != null) {
            picker.getImageLoader().displayImage(activity, folder.cover.path, (ImageView) row.getChildAt(0), size, size);
        }
        return row;
    }
}
