/*
 * Lets the user pick local images from a three-column grid, one folder at a time, above a
 * horizontal strip of the images already chosen. onCreate resets the shared ImagePicker, seeds the
 * selection from the IMAGES extra, may open the camera at once, and starts ImageDataSource once
 * storage permission is granted. onImagesLoaded then fills the grid and the folder list. Every
 * selection change comes back through onImageSelected, which refreshes the buttons, the commit
 * label, the strip and the matching grid cell. Preview and camera results arrive in
 * onActivityResult. Each finishing path sets RESULT_CODE_ITEMS with the selection under
 * "extra_result_items".
 */
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.adapter.ImageFolderAdapter;
import com.lzy.imagepicker.adapter.ImageRecyclerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImageDataSource;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import com.lzy.imagepicker.DataHolder;
import com.lzy.imagepicker.ImagePicker;
import app.photo.util.ToastUtils;
import com.lzy.imagepicker.view.FolderPopUpWindow;

/**
 * <p>描述：图片选择Activity文件夹切换，预览逻辑
 */
public class HLImageGridActivity extends ImageBaseActivity implements ImageDataSource.OnImagesLoadedListener, ImageRecyclerAdapter.OnImageItemClickListener, ImagePicker.OnImageSelectedListener, View.OnClickListener {

    /**
     * Request codes that let onRequestPermissionsResult tell the storage request from the camera
     * request.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 0x01;
    public static final int REQUEST_CAMERA_PERMISSION = 0x02;
    /**
     * Intent key asking the activity to open the camera at once; the same key stores takePicture
     * in the saved instance state.
     */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    /**
     * Intent key for a serializable ArrayList<ImageItem> that seeds the selection.
     */
    public static final String EXTRAS_IMAGES = "IMAGES";
    /**
     * Intent key deciding whether the first cell of the strip shows the cover label.
     */
    public static final String EXTRA_HAS_FIRST = "HAS_FIRST";
    public ImagePicker imagePicker;

    /**
     * Tag values on commitView; onImageSelected sets them, and onClick only returns a result when
     * the tag is TAG_CAN_CLICK.
     */
    public static final String TAG_NOT_CLICK = "not_click";
    public static final String TAG_CAN_CLICK = "can_click";

    /**
     * Sent to the preview screen and read back from its RESULT_CODE_BACK result.
     */
    public boolean isOrigin = false;//是否选中原图
    public boolean hasFirst;//是否拥有封面标识

    public View footerBar;//底部栏
    public Button okButton;//确定按钮
    public Button folderButton;//切换文件夹
    public Button previewButton;//预览按钮
    public TextView commitView;//提交
    public LinearLayout bottomBar;//预览栏
    public GridView gridView;//图片展示控件
    public RecyclerView recyclerView;//列表展示形式
    public ImageFolderAdapter folderSelector;//文件夹切换的
    public FolderPopUpWindow folderPopup;//ImageSet的PopupWindow
    public List<ImageFolder> folders;//所有的图片文件夹
    public ImageRecyclerAdapter imageAdapter;//图片九宫格展示的适配器

    /**
     * True when the activity was opened to take a photo directly; if the camera then returns
     * nothing, the activity finishes instead of showing the grid.
     */
    public boolean takePicture = false;
    /**
     * onCreate passes this list to ImagePicker.setSelectedImages and to the strip adapter.
     */
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();//存放已经选择好的照片集合

    //头部已选择图片列表
    public RecyclerView selectedRecycler;
    public SelectedImageAdapter selectedAdapter;

    /**
     * Returns the width in pixels of the window's default display.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 计算缩放后新高度
     * 宽度比例固定-缩放后的宽度根据比例固定算出高度
     *
     * @param originWidth   原 宽度
     * @param originHeight  原 高度
     * @param currentWidth 当前控件的宽度
     */
    public static int computeScaledHeight(int originWidth, int originHeight, int currentWidth) {
        // Guards against dividing by zero. Otherwise the result keeps the origin ratio with
        // integer truncation: (1125, 270, 1080) gives 270*1080/1125 = 259.
        if (originWidth <= 0) {
            return 0;
        }
        return originHeight * currentWidth / originWidth;
    }

    /**
     * Rounds to the nearest int by adding 0.5 before truncating; 10px at density 3 gives 3.33+0.5,
     * so 3.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 15dp at density 3 gives 45.5, so 45px; the +0.5 rounds instead of flooring.
     */
    public static int dpToPx(Context context, float dpVale) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale + 0.5f);
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> folders) {
        // Kept so the folder button can open the popup; until this runs, folders is null and that
        // button does nothing.
        this.folders = folders;
        imagePicker.setImageFolders(folders);
        // With no folders, the grid gets a null list; otherwise it shows the first folder.
        if (folders.size() == 0) {
            imageAdapter.setImages(null);
        }else {
            imageAdapter.setImages(folders.get(0).images);
        }
        imageAdapter.setOnImageItemClickListener(HLImageGridActivity.this);
        // The layout manager and adapter are only attached here, so the grid stays empty until
        // loading finishes.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageAdapter);
        folderSelector.refreshData(folders);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        // With at least one pick, both labels show "count/limit" and the buttons are enabled; with
        // none, the commit tag blocks onClick.
        if (imagePicker.getSelectImageCount() > 0) {
            okButton.setText(getString(R.string.ip_select_complete, imagePicker.getSelectImageCount(), imagePicker.getSelectLimit()));
            commitView.setTextColor(Color.parseColor("#ffffff"));
            commitView.setText(getString(R.string.ip_select_complete, imagePicker.getSelectImageCount(), imagePicker.getSelectLimit()));
            commitView.setTag(TAG_CAN_CLICK);
            okButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            okButton.setText(getString(R.string.ip_complete));
            commitView.setTextColor(Color.parseColor("#66ffffff"));
            commitView.setTag(TAG_NOT_CLICK);
            commitView.setText(getString(R.string.ip_complete));
            okButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
        previewButton.setText(getResources().getString(R.string.ip_preview_count, imagePicker.getSelectImageCount()));
        selectedAdapter.notifyDataSetChanged();
        // With more than three picks this scrolls to the last one (5 items scroll to 4); otherwise
        // it asks for position 3 (2 items still ask for 3).
        selectedRecycler.scrollToPosition(selectedImages.size() > 3 ? (selectedImages.size() - 1) : 3);
        // Whichever item heads the picker's selection is flagged isSetFirst; nothing here clears
        // the flag on other items.
        if (imagePicker.getSelectImageCount() >= 1) {
            imagePicker.getSelectedImages().get(0).isSetFirst = true;
        }
        // Debug log of the strip list size.
        Log.e("currentImages", "mCurrentImages:" + selectedImages.size());
        // Skips the camera cell at index 0 when it is shown, then redraws only the first grid cell
        // whose path matches the item.
        int startIndex = imagePicker.isShowCamera() ? 1 : 0;
        for (int i = startIndex; i < imageAdapter.getItemCount(); i++) {
            if (imageAdapter.getItem(i).path != null && imageAdapter.getItem(i).path.equals(item.path)) {
                imageAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
        //根据是否有相机按钮确定位置
        position = imagePicker.isShowCamera() ? position - 1 : position;
        // In multi mode a tap opens the preview. The current folder's items travel through
        // DataHolder under "dh_current_image_folder_items", not inside the intent.
        if (imagePicker.isMultiMode()) { //预览图片可以改变isOrigin的值。
            Intent intent = new Intent(this, HLImagePreviewActivity.class);
            intent.putExtra("selected_image_position", position);
            DataHolder.getInstance().save("dh_current_image_folder_items", imagePicker.getCurrentImageFolderItems());
            intent.putExtra("isOrigin", isOrigin);
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
        } else {
            // In single mode the tap replaces the whole selection with this item and returns it at
            // once; both crop branches set the same result.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(position, imagePicker.getCurrentImageFolderItems().get(position), true);
            if (imagePicker.isCrop()) {
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                finish();
            }
        }
    }

    /**
     * Builds a new popup on each call. Its item clicks switch the grid to the chosen folder, and
     * the margin equals the footer height plus the bottom bar height.
     */
    public final void showFolderPopup() {
        folderPopup = new FolderPopUpWindow(this, folderSelector);
        folderPopup.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The index is recorded in both the adapter and the picker before the grid's
                // images change, so the highlight and the picker's current folder stay in step.
                folderSelector.setSelectIndex(position);
                imagePicker.setCurrentImageFolderPosition(position);
                folderPopup.dismiss();

                ImageFolder imageFolder = (ImageFolder) adapterView.getAdapter().getItem(position);
                if (null != imageFolder) {
                    imageAdapter.setImages(imageFolder.images);
                    folderButton.setText(imageFolder.name);
                }
                recyclerView.smoothScrollToPosition(0);//切换文件夹的时候列表回到顶部
            }
        });
        folderPopup.setMargin(footerBar.getHeight() + bottomBar.getHeight());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with extras comes from the preview screen. RESULT_CODE_BACK only carries
        // isOrigin back. Any other code finishes this activity, forwarding the data only when it
        // holds "extra_result_items".
        if (data != null && data.getExtras() != null) {
            if (resultCode == ImagePicker.RESULT_CODE_BACK) {
                isOrigin = data.getBooleanExtra("isOrigin", false);//是否选中原图
            } else {
                if (data.getSerializableExtra("extra_result_items") != null)
                    setResult(ImagePicker.RESULT_CODE_ITEMS, data);//如果用户有预览，则直接返回外部Activity
                finish();
            }
        } else {
            //从拍照界面返回
            //点击 x , 上一步, 关闭拍照 都会回调此方法 , 不过 data == null
            //所以此时可以根据启动拍照界面时是否传了显示启动此activity的标志位来判断是不是直接开启得相机
            //绕过了手机系统图库
            if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_CODE_TAKE) {
                //发送广播通知图片增加了
                ImagePicker.galleryAddPic(HLImageGridActivity.this, imagePicker.getTakeImageFile());
                // The photo file from the picker becomes a new ImageItem that is selected at
                // position 0.
                String path = imagePicker.getTakeImageFile().getAbsolutePath();
                ImageItem imageItem = new ImageItem();
                imageItem.path = path;
                imagePicker.addSelectedImageItem(0, imageItem, true);     //选中该拍摄的照片
                // With crop on, the photo is returned at once; without it the activity stays open
                // and the strip is refreshed.
                if (imagePicker.isCrop()) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    // selectedImages now refers to the picker's list.
                    selectedImages = imagePicker.getSelectedImages();
                    selectedAdapter.notifyDataSetChanged();
                }
            } else {
                // Cancelling a camera that was opened straight from the intent closes this
                // activity too.
                if (takePicture) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commit) {
            // onImageSelected first runs in onCreate, so the tag is set before any click; a switch
            // on a null String would throw.
            String tag = (String) commitView.getTag();
            switch (tag) {
                case TAG_CAN_CLICK:
                    int leastNumber = ImagePicker.getInstance().getLeastNumber();
                    int selectedImages = imagePicker.getSelectedImages().size();
                    Log.e("selectedImages", "selectedImages:" + selectedImages + "leastNumber:" + leastNumber);
                    // A leastNumber of -1 means there is no minimum. With leastNumber 3 and 2
                    // picks, the toast "至少选择3张图片" is shown and nothing is returned.
                    if (leastNumber == -1 || leastNumber <= selectedImages) {//选够日需求的照片数量
                        Intent intent = new Intent();
                        intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                        finish();
                    } else {//没选够日需求的照片数量
                        ToastUtils.showToastText(this, "至少选择" + leastNumber + "张图片");
                    }
                    break;
            }
        } else if (id == R.id.btn_dir) { //图片文件夹(点击此时会弹出popwindow,弹出popWindow需要文件夹数量据)
            // folders stays null until onImagesLoaded runs.
            if (folders == null) {
                Log.i("HLImageGridActivity", "您的手机没有图片");
                return;
            }
            showFolderPopup();
            folderSelector.refreshData(folders);//设置数据源
            if (folderPopup.isShowing()) {//显示或者隐藏文件夹列表
                folderPopup.dismiss();
            } else {
                folderPopup.showAtLocation(footerBar, Gravity.NO_GRAVITY, 0, 0);
                //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
                int index = folderSelector.getSelectIndex();
                // Scrolls the list to the row above the current folder so that folder stays
                // visible: index 4 scrolls to 3, and index 0 stays 0.
                int sel = (index == 0 ? index : index - 1);
                folderPopup.setSelection(sel);
            }
        } else if (id == R.id.btn_preview) { //跳转到预览界面
            // Previews only the selected images, starting at the first; extra_from_items marks
            // this origin for the preview screen.
            Intent intent = new Intent(this, HLImagePreviewActivity.class);
            intent.putExtra("selected_image_position", 0);
            intent.putExtra("extra_image_items", imagePicker.getSelectedImages());
            intent.putExtra("isOrigin", isOrigin);//是否选中原图
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, ImagePicker.REQUEST_CODE_PREVIEW);
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hl_image_grid);
        Intent intent = getIntent();
        // Read whether or not the intent has other extras.
        hasFirst = getIntent().getBooleanExtra(EXTRA_HAS_FIRST, false);
        imagePicker = ImagePicker.getInstance();
        // Clears the shared ImagePicker before this activity registers as a listener and sets the
        // selection.
        imagePicker.clear();
        imagePicker.addOnImageSelectedListener(this);
        if (intent != null && intent.getExtras() != null) {
            takePicture = intent.getBooleanExtra(EXTRAS_TAKE_PICKERS, false);//自动弹出相机拍照
            if (takePicture) {
                // The camera opens only after CAMERA is granted; otherwise
                // onRequestPermissionsResult opens it on approval.
                if (!checkPermission(Manifest.permission.CAMERA)) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAMERA_PERMISSION);
                } else {
                    imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
                }
            }
            // Unchecked cast: the IMAGES extra is assumed to be an ArrayList<ImageItem>.
            selectedImages.clear();
            if (intent.getSerializableExtra(EXTRAS_IMAGES) != null) {
                selectedImages.addAll((ArrayList<ImageItem>) intent.getSerializableExtra(EXTRAS_IMAGES));
            }
        }
        // The selection and strip are set up before the other views are looked up.
        imagePicker.setSelectedImages(selectedImages);
        setupSelectedList(selectedImages);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.btn_ok);
        commitView = (TextView) findViewById(R.id.commit);
        commitView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        folderButton = (Button) findViewById(R.id.btn_dir);
        folderButton.setOnClickListener(this);
        previewButton = (Button) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        footerBar = findViewById(R.id.footer_bar);

        // Single mode hides both the OK and preview buttons, because a tap returns the result
        // directly.
        if (imagePicker.isMultiMode()) {//是否可以预览
            previewButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        // Both adapters start with no data; onImagesLoaded fills them.
        folderSelector = new ImageFolderAdapter(this, null);
        imageAdapter = new ImageRecyclerAdapter(this, null);

        //初始化View
        onImageSelected(0, null, false);
        //加载数据
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Results arrive in onImagesLoaded. Without storage permission, the load starts from
            // onRequestPermissionsResult once it is granted.
            new ImageDataSource(this, null, this);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(HLImageGridActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the shared picker stops calling back into this activity.
        imagePicker.removeOnImageSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults means the request was dismissed; only the first entry is
            // checked because one permission is requested at a time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ImageDataSource(HLImageGridActivity.this, null, this);
            } else {
                showToast("权限被禁止，无法选择本地图片");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores takePicture so that a camera cancel after the activity is recreated still
        // finishes it.
        takePicture = savedInstanceState.getBoolean(EXTRAS_TAKE_PICKERS, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRAS_TAKE_PICKERS, takePicture);
    }

    public final void setupSelectedList(ArrayList<ImageItem> selectedImages) {
        selectedRecycler = findViewById(R.id.id_recyclerview_horizontal);
         //宽度比例固定-缩放后的宽度根据比例固定算出高度
        ViewGroup.LayoutParams layoutParams = selectedRecycler.getLayoutParams();
        // Gives the strip a 1125:270 shape across the screen width; a 1080px screen gets 259px.
        layoutParams.height = computeScaledHeight(1125,270,getScreenWidth(HLImageGridActivity.this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(linearLayoutManager);
        selectedAdapter = new SelectedImageAdapter(this, selectedImages);
        selectedRecycler.setAdapter(selectedAdapter);
    }

    /**
     * Shows the selected images in the horizontal strip. The delete icon deselects through the
     * picker rather than editing items directly.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageViewHolder> {
        public LayoutInflater inflater;
        public List<ImageItem> items;//图片列表
        public Context context;

        public SelectedImageAdapter(Context cxt, List<ImageItem> itemList) {
            inflater = LayoutInflater.from(cxt);
            items = itemList;
            context = cxt;
        }

        @Override
        public SelectedImageAdapter.SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mis_item_select, parent, false);
            SelectedImageViewHolder selectedImageViewHolder = new SelectedImageViewHolder(view);
            selectedImageViewHolder.ivContent = (ImageView) view.findViewById(R.id.iv_content);
            selectedImageViewHolder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            selectedImageViewHolder.flContent = view.findViewById(R.id.fl_content);
            selectedImageViewHolder.tvCover = view.findViewById(R.id.tv_cover);
            return selectedImageViewHolder;
        }

        @Override
        public void onBindViewHolder(final SelectedImageViewHolder holder, final int position) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.flContent.getLayoutParams();
            // Each cell takes 225/1125 of the screen width, so 216px on a 1080px screen. The
            // height keeps 225:270, giving 216*270/225 = 259.
            layoutParams.width = (int) (getScreenWidth(HLImageGridActivity.this) * 225f / 1125f);
            layoutParams.height = computeScaledHeight(225,270,layoutParams.width);
            // Only the first cell can show the cover label, and only when hasFirst is set. The
            // last cell gets a 15dp right margin unless it is also the first, because position 0
            // takes the first branch.
            if(position==0){
                layoutParams.rightMargin = dpToPx(this.context,0);
                holder.tvCover.setVisibility(hasFirst?View.VISIBLE:View.GONE);
            } else if(position==items.size()-1){
                layoutParams.rightMargin = dpToPx(this.context,15);
                holder.tvCover.setVisibility(View.GONE);
            } else {
                layoutParams.rightMargin = dpToPx(this.context,0);
                holder.tvCover.setVisibility(View.GONE);
            }
            holder.flContent.setLayoutParams(layoutParams);

            // Loads by plain path with a 1000 ms crossfade and center crop; a resource id of 0
            // sets no placeholder or error image.
            Glide.with(context)
                    .load(items.get(position).path)
                    .placeholder(0)
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(1000))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(0)
                    .into(holder.ivContent);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects the bound item through the picker, passing the position captured
                    // when this cell was bound.
                    imagePicker.addSelectedImageItem(position, items.get(position), false);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivContent, ivDelete;
            public TextView tvExtra,tvCover;
            public FrameLayout flContent;

            public SelectedImageViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Same rounding as the activity's dpToPx; calls inside the adapter resolve to this one.
         */
        public int dpToPx(Context context, float dpVale) {
            final float scale = context.getResources().getDisplayMetrics().density;
            //四舍五入的方式
            return (int) (dpVale * scale + 0.5f);
        }

    }
}
