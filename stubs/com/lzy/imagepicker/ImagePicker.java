// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The picker's settings and its current selection, shared by its screens. */
public class ImagePicker {
    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_CROP = 1002;
    public static final int REQUEST_CODE_PREVIEW = 1003;
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    private static final ImagePicker INSTANCE = new ImagePicker();

    private boolean multiMode = true;
    private int selectLimit = 9;
    private int leastNumber;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle;
    private int outPutX = 800;
    private int outPutY = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private ImageLoader imageLoader;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private File takeImageFile;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private List<ImageFolder> imageFolders;
    private int currentImageFolderPosition;
    private final List<OnImageSelectedListener> listeners = new ArrayList<>();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** The fewest images the grid's confirm accepts. */
    public int getLeastNumber() {
        return leastNumber;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public List<ImageFolder> getImageFolders() {
        return imageFolders;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public int getCurrentImageFolderPosition() {
        return currentImageFolderPosition;
    }

    public void setCurrentImageFolderPosition(int position) {
        currentImageFolderPosition = position;
    }

    /** The images of the folder being shown. */
    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        // Gives a new empty list when no folders are set or the position is past the end, where
        // the library indexes the folder list directly and fails in these cases.
        return imageFolders == null || currentImageFolderPosition >= imageFolders.size()
                ? new ArrayList<ImageItem>() : imageFolders.get(currentImageFolderPosition).images;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /** Opens the camera to take a photo into a new file in DCIM/camera; the result comes to requestCode. */
    public void takePicture(Activity activity, int requestCode) {
        // The stub starts the capture intent without checking that a camera app can handle it,
        // unlike the library, so with none installed startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(dir, "camera");
        folder.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        takeImageFile = new File(folder, name);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", takeImageFile)
                : Uri.fromFile(takeImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Tells the media store about a new photo file. */
    public static void galleryAddPic(Context context, File file) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(file));
        context.sendBroadcast(scan);
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<ImageItem> selected) {
        // A null selection resets to an empty list here, while the library ignores null and keeps
        // the current selection.
        selectedImages = selected == null ? new ArrayList<ImageItem>() : selected;
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** Clears the selection, the folders and the listeners. */
    public void clear() {
        listeners.clear();
        selectedImages = new ArrayList<>();
        imageFolders = null;
        currentImageFolderPosition = 0;
    }

    /** Adds (isAdd) or removes the item and tells the listeners. */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            selectedImages.add(item);
        } else {
            selectedImages.remove(item);
        }
        for (OnImageSelectedListener l : new ArrayList<>(listeners)) {
            l.onImageSelected(position, item, isAdd);
        }
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        listeners.add(l);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener l) {
        listeners.remove(l);
    }
}
