// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the images of the media store (all, or those under a path) off the main thread and
 * reports them grouped by folder, with an "all images" folder first.
 */
public class ImageDataSource {

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    public ImageDataSource(final Activity activity, final String path, final OnImagesLoadedListener listener) {
        // The stub loads once on a plain thread and hands the folders back on the UI thread, while
        // the library loads through the activity's LoaderManager with a CursorLoader, which
        // reports again when the media store changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = load(activity, path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImagesLoaded(folders);
                    }
                });
            }
        }, "ImageDataSource").start();
    }

    private static List<ImageFolder> load(Activity activity, String path) {
        List<ImageFolder> folders = new ArrayList<>();
        ArrayList<ImageItem> all = new ArrayList<>();
        String selection = path == null ? null : MediaStore.Images.Media.DATA + " like ?";
        String[] args = path == null ? null : new String[]{path + "%"};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                if (item.path == null || !new File(item.path).exists()) {
                    continue;
                }
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                all.add(item);
                File dir = new File(item.path).getParentFile();
                ImageFolder folder = new ImageFolder();
                folder.name = dir == null ? "" : dir.getName();
                folder.path = dir == null ? "" : dir.getAbsolutePath();
                int index = folders.indexOf(folder);
                if (index < 0) {
                    folder.cover = item;
                    folder.images = new ArrayList<>();
                    folders.add(folder);
                } else {
                    folder = folders.get(index);
                }
                folder.images.add(item);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!all.isEmpty()) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.name = "全部图片";
            allFolder.path = "/";
            allFolder.cover = all.get(0);
            allFolder.images = all;
            folders.add(0, allFolder);
        }
        return folders;
    }
}
