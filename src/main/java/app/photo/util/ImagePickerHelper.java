/*
 * Wraps the ImagePicker library: static methods set options on its shared singleton and start its
 * grid or preview activities with startActivityForResult, and other methods read the chosen items
 * back out of the returned Intent. Grid results are read from "extra_result_items" and preview
 * lists from "extra_image_items", both as ArrayList<ImageItem>. The isSetFirst flag marks the item
 * that should lead a list: getResultItems sets it on the first result, while sortSetFirstToFront
 * and getPreviewItems move the flagged item to index 0. The grid-opening methods change the
 * singleton before launching, so their settings stay in force until another call changes them.
 */
package app.photo.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.imp.GlideImageLoader;
import com.lzy.imagepicker.ui.HLImageGridActivity;
import com.lzy.imagepicker.ui.HLImagePreviewDelActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

public class ImagePickerHelper {

    /**
     * Sets isSetFirst to true on the first item and to false on every other item of the list read
     * from the Intent, then returns that same list. The Intent must carry "extra_result_items",
     * because the list is used without a null check. Example: a result [a, b, c] comes back with
     * only a flagged.
     */
    public static ArrayList<ImageItem> getResultItems(@NonNull Intent result) {
        ArrayList<ImageItem> list = new ArrayList<>();
        ArrayList<ImageItem> imageItemList = (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");
        if (imageItemList.size() >= 1) {
            //第一项的isSetFirst设为true，其他项设为false
            int i = 0;
            while (i < imageItemList.size()) {
                if (i == 0) {
                    imageItemList.get(0).isSetFirst = true;
                } else {
                    imageItemList.get(i).isSetFirst = false;
                }
                i++;
            }
        }
        Log.e("lisiSize", "lisiSize:" + imageItemList.size() + "\tlist:" + list.size());
        return imageItemList;
    }

    //将imageItemList的List按照最上面setFirst的ImageItem放在List首位
    public static ArrayList<ImageItem> sortSetFirstToFront(ArrayList<ImageItem> imageItemL) {
        // Builds a new list with the first flagged item at index 0, followed by every unflagged
        // item in its original order; flagged items after the first are left out. Example: [a, b*,
        // c, d*] gives position 1 and the result [b, a, c]. At least one item must be flagged,
        // since with none the position is -1 and get(-1) throws.
        ArrayList<ImageItem> sortAllItems = new ArrayList<>();
        int setFirstPosition = findSetFirstPosition(imageItemL); //返回的是imageItemL的下标
        ImageItem setFirstItem = imageItemL.get(setFirstPosition);
        sortAllItems.add(0, setFirstItem);
        for (int i = 0; i < setFirstPosition; i++) {
            if (!imageItemL.get(i).isSetFirst) {
                sortAllItems.add(imageItemL.get(i));
            }
        }
        for (int i = setFirstPosition + 1; i < imageItemL.size(); i++) {
            if (!imageItemL.get(i).isSetFirst) {
                sortAllItems.add(imageItemL.get(i));
            }
        }
        return sortAllItems;
    }

    /**
     * 获取result list
     */

    public static ArrayList<ImageItem> getResultItemsRaw(Intent result) {
        // Returns the list exactly as stored, with no flag changes or reordering; null for a null
        // Intent or a missing extra.
        return result == null ? null : (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");
    }

    /**
     * 获取result list中的路径列表
     */

    public static ArrayList<String> getResultPaths(Intent result) {
        if (result == null) {
            return null;
        }
        // Returns null only for a null Intent; a missing or empty extra gives an empty list, and
        // paths keep the result order.
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                paths.add(imageList.get(i).path);
            }
        }
        return paths;
    }

    /**
     * 获取RESULT中的首位
     */

    public static ImageItem getResultFirstItem(Intent result) {
        if (result == null) {
            return null;
        }
        ArrayList<ImageItem> imageItemList = (ArrayList<ImageItem>) result.getSerializableExtra("extra_result_items");
        // Expects at least one result item; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        return imageItemList.get(0);
    }

    /**
     * 获取预览列表中的文件，setFirst的ImageItem放在首位
     */

    public static ArrayList<ImageItem> getPreviewItems(Intent result) {
        // Orders the same way as sortSetFirstToFront but reads "extra_image_items", and returns an
        // empty list instead of throwing when no item is flagged. Example: [a, b, c] with no flag
        // gives [], while [a, b*, c] gives [b, a, c].
        ArrayList<ImageItem> imageItemList = new ArrayList<>();
        ArrayList<ImageItem> imageItemL = (ArrayList<ImageItem>) result.getSerializableExtra("extra_image_items");
        int setFirstPosition = findSetFirstPosition(imageItemL);
        if(setFirstPosition==-1){
            return imageItemList;
        }
        ImageItem setFirstItem = imageItemL.get(setFirstPosition);
        imageItemList.add(0, setFirstItem);
        for (int i = 0; i < setFirstPosition; i++) {
            if (!imageItemL.get(i).isSetFirst) {
                imageItemList.add(imageItemL.get(i));
            }
        }
        for (int i = setFirstPosition + 1; i < imageItemL.size(); i++) {
            if (!imageItemL.get(i).isSetFirst) {
                imageItemList.add(imageItemL.get(i));
            }
        }
        return imageItemList;
    }

    public static ArrayList<ImageItem> getPreviewItemsRaw(Intent result) {
        // Returns the preview list unsorted, so a flagged item keeps its own position.
        return result == null ? null : (ArrayList<ImageItem>) result.getSerializableExtra("extra_image_items");
    }

    // 获取预览列表中所有ImageItem的path
    public static ArrayList<String> getPreviewPaths(Intent result) {
        if (result == null) {
            return null;
        }

        // Returns null only for a null Intent; a missing or empty preview list gives an empty list
        // of paths.
        ArrayList<String> paths = new ArrayList<>();

        ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) result.getSerializableExtra("extra_image_items");
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                paths.add(imageList.get(i).path);
            }
        }
        return paths;
    }

    // 找到List<ImageItem>中 isSetFirst 为 true 的ImageItem的下标，没有则返回-1
    public static int findSetFirstPosition(ArrayList<ImageItem> items) {
        // Only the first flagged index is reported, which is why the sorting methods drop later
        // flagged items. Example: [a, b*, c*] returns 1.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSetFirst) {
                position = i;
                break;
            }
        }
        Log.e("getSetFirstPosition", "getSetFirstPosition:" + position);
        return position;
    }

    /**
     * Sets loader, camera button, cropping, select limit and crop sizes on the shared ImagePicker
     * but starts no activity, so it must run before an open method to take effect.
     * openHLImageGrid, openImageGridSingle and openImageGridSimple overwrite the crop flag
     * afterwards, and openImageGridSingle also sets saveRectangle back to false.
     */
    public static void initPickerConfig(int count) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);         //显示拍照按钮
        imagePicker.setCrop(true);           //允许裁剪
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(count);       //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
        imagePicker.setFocusWidth(800);            //保存文件的宽度。单位像素
        imagePicker.setFocusHeight(800);           //保存文件的高度。单位像素
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 数量为1时单选，否则多选
     */

    @Deprecated
    public static void openImageGrid(Activity context, ArrayList<ImageItem> originImageItems, int count, int requestCode) {
        // A count of 1 hands off to single selection and returns. Otherwise, when the caller
        // passes more preselected items than the new limit, the caller's own list is emptied, so
        // the grid opens with nothing preselected instead of over the limit. Example: count 3 with
        // 5 items clears the list; count 9 with 5 items keeps it.
        if (count == 1) {
            openImageGridSimple(context, originImageItems, requestCode);
            return;
        } else if (count < originImageItems.size()) {
            originImageItems.clear();
        }

        // 多选
        ImagePicker.getInstance().setMultiMode(true);

        ImagePicker.getInstance().setSelectLimit(count);


        Intent gridIntent = new Intent(context, ImageGridActivity.class);
        gridIntent.putExtra("IMAGES", originImageItems);
        context.startActivityForResult(gridIntent, requestCode);
        // overridePendingTransition is called right after starting the activity so the slide
        // animation applies to that transition.
        context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /*********** 封装图片选择 **************/
    public static void openHLImageGrid(Activity activity, ArrayList<ImageItem> originImageItems, int count, int requestCode) {
        // Multi-select with cropping off in the HL grid, preselecting the caller's items under
        // "IMAGES" and capping the selection at count.
        ImagePicker.getInstance().setSelectLimit(count);     // 选择的个数
        ImagePicker.getInstance().setMultiMode(true);                    //是否开启多选
        ImagePicker.getInstance().setShowCamera(true);             //是否使能拍照
        ImagePicker.getInstance().setCrop(false);            //是否开启截图
        Intent intent = new Intent(activity, HLImageGridActivity.class);
        intent.putExtra("IMAGES", originImageItems);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Sets the same options and starts the same activity as openHLImageGrid.
     */
    public static void openHLImageGridMulti(Activity activity, ArrayList<ImageItem> originImageItems, int count, int requestCode) {
        ImagePicker.getInstance().setSelectLimit(count);     // 选择的个数
        ImagePicker.getInstance().setMultiMode(true);                    //是否开启多选
        ImagePicker.getInstance().setShowCamera(true);             //是否使能拍照
        ImagePicker.getInstance().setCrop(false);            //是否开启截图
        Intent intent = new Intent(activity, HLImageGridActivity.class);
        intent.putExtra("IMAGES", originImageItems);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 只能单选
     * isCrop:true截图，false不截图
     *
     * @param activity    发起选择的Activity
     * @param requestCode 请求码
     * @param isCrop      是否开启截图
     */
    public static void openImageGridSingle(Activity activity, int requestCode, boolean isCrop) {
        //只能单选
        ImagePicker.getInstance().setMultiMode(false);           //是否开启多选
        // saveRectangle is set back to false here, overriding the true set by initPickerConfig. No
        // "IMAGES" extra is passed, so nothing is preselected.
        ImagePicker.getInstance().setCrop(isCrop);            //是否开启截图
        ImagePicker.getInstance().setSaveRectangle(false);
        ImagePicker.getInstance().setShowCamera(true);             //是否使能拍照
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 只能单选
     */

    @Deprecated
    public static void openImageGridSimple(Activity activity, ArrayList<ImageItem> originImageItems, int requestCode) {
        // Single selection with cropping off; unlike openImageGridSingle it leaves saveRectangle
        // as last set and passes the caller's preselected items.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(false);
        ImagePicker.getInstance().setShowCamera(true);

        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", originImageItems);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 调用预览图片的静态方法
     */

    public static void openHLPreview(Activity activity, ArrayList<ImageItem> previewItems, int position) {
        // The request code is fixed at 1003, so the caller's onActivityResult has to match it. The
        // list is passed under "extra_image_items", the key that getPreviewItems and
        // getPreviewPaths read.
        Intent intent = new Intent(activity, HLImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", previewItems);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        activity.startActivityForResult(intent, 1003);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public static void openPreview(Activity activity, ArrayList<ImageItem> previewItems, int position) {
        // Same extras and fixed request code 1003 as openHLPreview, but starts
        // ImagePreviewDelActivity.
        Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", previewItems);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        activity.startActivityForResult(intent, 1003);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

}
