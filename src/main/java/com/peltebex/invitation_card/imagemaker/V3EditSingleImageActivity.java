/*
 * Lets the user replace the image of one element on an invitation page, crop it to the element's
 * frame and upload the result. Through start or startWithChance the caller passes the page, the
 * element id, a starting image path, the card id and, optionally, a chanceId. initViews resolves
 * the element and readArguments computes the crop rectangle. The finish button then crops, scales,
 * saves and uploads the image. On a successful upload the screen returns result code 8258 with the
 * uploaded "url" to the caller, which started it with request code 9.
 */
package com.peltebex.invitation_card.imagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.OnlineImageChooseActivity;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import bitmap.BitmapUtil;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.CardV2ElementItem;
import com.peltebex.invitation_card.bean.CardV2PageBean;
import com.peltebex.invitation_card.imagemaker.bean.HLTouchImageView;
import com.peltebex.invitation_card.imagemaker.bean.HLTouchImageViewEditor;
import com.lzy.imagepicker.bean.ImageItem;

import app.invitation2.InvitationCardHelper;
import app.photo.util.ImagePickerHelper;
import app.photo.util.ToastUtils;
import files.FileUtils;
import download.ResourcePaths;
import crop.ImageCropHelper;
import com.peltebex.halozhuge.utils.QiniuUploader;
import ui.click.DebouncedClickListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V3EditSingleImageActivity extends HaloBaseHttpAppActivity {

   public static final String REQUEST_UP_TOKEN = "request_get_up_token";
   public static final String REQUEST_SAVE_PAGE = "request_save_current_page";
   public static final String JS_BEAN_KEY = "js_bean";
   public static final String IMG_URLS_KEY = "img_urls_list";
   public static final int ZERO = 0;
   public static final int ONE = 1;
   public static final int TWO = 2;
   public static final int THREE = 3;
   public static final int FOUR = 4;
   public static final int FIVE = 5;
   public static final int SIX = 6;
   public static final int SEVEN = 7;
   /**
    * Request code the caller is started with through startActivityForResult.
    */
   public static final int NINE = 9;
   public String path;
   public CardV2PageBean pageBean;
   /**
    * Set in readArguments. The finish handler passes its four entries to BitmapUtil.cropBitmap and
    * does nothing while it is null.
    */
   public int[] cropRect;
   public CardV2ElementItem element;
   public String cardId;
   public int pickCount = 0;
   public ArrayList<String> imagePaths = new ArrayList<>();
   public String elementId;
   public ArrayList<String> selectedImages = new ArrayList<>();
   public boolean hasNewImage = false;
   /**
    * Handed to ImageCropHelper together with editors; the finish handler and onActivityResult only
    * use the first view, so at least one must be present.
    */
   public List<HLTouchImageView> imageViews = new ArrayList<>();
   public List<HLTouchImageViewEditor> editors = new ArrayList<>();
   public boolean uploading;
   public TextView finishButton;
   public String chanceId;

   public static void start(Activity activity, String CardId, CardV2PageBean pageBean, String elementId, String path) {
      Intent intent = new Intent(activity, V3EditSingleImageActivity.class);
      // pageBean travels as a Serializable extra and is read back in initViews with
      // getSerializableExtra.
      intent.putExtra("pageBean", pageBean);
      intent.putExtra("element_id", elementId);
      intent.putExtra("path", path);
      intent.putExtra("card_id", CardId);
      activity.startActivityForResult(intent, NINE);
      activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
   }

   public static void startWithChance(Activity activity, String CardId, CardV2PageBean pageBean, String elementId, String path, String chanceId) {
      Intent intent = new Intent(activity, V3EditSingleImageActivity.class);
      intent.putExtra("pageBean", pageBean);
      intent.putExtra("element_id", elementId);
      intent.putExtra("path", path);
      intent.putExtra("card_id", CardId);
      // The only difference from start is chance_id, which relabels the photo button and makes it
      // open OnlineImageChooseActivity.
      intent.putExtra("chance_id", chanceId);
      activity.startActivityForResult(intent, NINE);
      activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
   }

   @Override
   public void setLayout(Bundle bundle) {
      setContentView(R.layout.activity_card_edit_single_image);
   }

   @Override
   public boolean isStatusBarPlaceholderEnabled() {
      return false;
   }

   @Override
   public void readArguments() {
      super.readArguments();

      // The lists are cleared before ImageCropHelper receives them with the element and path
      // resolved in initViews; both of those must already be set when this runs.
      imageViews.clear();
      editors.clear();
      cropRect = null;
      cropRect = ImageCropHelper.calculateCropRect(V3EditSingleImageActivity.this, stateLayout, imageViews, editors, element, path);
   }

   @Override
   public void applyImmersionDarkMode() {
      super.applyImmersionDarkMode();
      if (this.immersionBar != null) {
         // Uses light status bar icons rather than dark ones over this screen.
         this.immersionBar.statusBarDarkFont(false).init();
      }
   }

   public final void showUploading() {
      this.uploading = false;
      showLoadingMessage("正在上传图片，请耐心等待");
   }

   @Override
   public void initViews() {
      super.initViews();
      pageBean = (CardV2PageBean) getIntent().getSerializableExtra("pageBean");
      // Without the page there is nothing to edit, so the screen closes at once; the same happens
      // below if no element of the page has the requested id.
      if (pageBean == null) {
         ToastUtils.showToastText(InvitationCardHelper.getContext(), "数据异常 edit-1");
         finish();
         return;
      }
      elementId = getIntent().getStringExtra("element_id");
      chanceId = getIntent().getStringExtra("chance_id");
      List<CardV2ElementItem> items = pageBean.element;
      // Linear search; the first element whose id equals elementId is used.
      for (CardV2ElementItem item : items) {
         if (elementId.equals(item.id)) {
            element = item;
            break;
         }
      }
      if (element == null) {
         ToastUtils.showToastText(InvitationCardHelper.getContext(), "数据异常 edit-2");
         finish();
         return;
      }
      cardId = getIntent().getStringExtra("card_id");
      path = getIntent().getStringExtra("path");

      decorView.findViewById(R.id.tvCancel).setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            finish();
         }
      });
      // With a chanceId the photo button gets a different label and opens the online chooser
      // instead of the local picker.
      if (!TextUtils.isEmpty(chanceId)) {
         ((TextView) decorView.findViewById(R.id.tvPhoto)).setText("订单图片");
      }
      decorView.findViewById(R.id.tvPhoto).setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            if (TextUtils.isEmpty(chanceId)) {
               ImagePickerHelper.openImageGridSingle(V3EditSingleImageActivity.this, 4097, false);
            } else {
               OnlineImageChooseActivity.start(V3EditSingleImageActivity.this, chanceId);
            }
         }
      });
      finishButton = (TextView) decorView.findViewById(R.id.tvFinish);
      finishButton.setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            // With no image or no crop rectangle the button is disabled and nothing else happens;
            // picking a new image in onActivityResult enables it again.
            if (TextUtils.isEmpty(path) || cropRect == null) {
               finishButton.setEnabled(false);
               return;
            }
            // 裁剪有效区域
            finishButton.setEnabled(false);
            // The button is now disabled, so further taps do nothing until success, failure or a
            // new pick changes that. Only the first view's current bitmap is cropped.
            Bitmap currnetBitmap = imageViews.get(0).getCurrnetBitmap();
            Bitmap cropBitmap = BitmapUtil.cropBitmap(currnetBitmap, cropRect[0], cropRect[1], cropRect[2], cropRect[3], true);
            // The scale factor is the element width divided by the cropped width, rounded HALF_UP
            // to four places: 600 over 1200 px gives 0.5000, 750 over 1000 gives 0.7500, and 1
            // over 3 gives 0.3333. Both axes use the same factor, which keeps the crop's aspect
            // ratio.
            float scaleRatio = new BigDecimal(element.style.width).divide(new BigDecimal(cropBitmap.getWidth()), 4, RoundingMode.HALF_UP).floatValue();
            Bitmap scaleBitmap = BitmapUtil.scaleBitmap(cropBitmap, scaleRatio, scaleRatio, true);
            // Any earlier file at the fixed path is deleted before the new PNG is written there,
            // so each save starts from an empty path.
            FileUtils.deleteFile(ResourcePaths.getRegImagePath(V3EditSingleImageActivity.this));
            String localPath = ResourcePaths.getRegImagePath(V3EditSingleImageActivity.this);
            boolean bitmap = BitmapUtil.saveBitmap(scaleBitmap, localPath, Bitmap.CompressFormat.PNG, true);
            if (bitmap) {
               // 上传到七牛
               ArrayList<String> imgs = new ArrayList<>();
               imgs.add(localPath);
               Map<String, String> params = new HashMap<>();
               // These extra fields label the upload with the module, invitation id, page id and
               // element id.
               params.put("x:module", "invitation_element");
               params.put("x:invitation_id", cardId);
               params.put("x:page_id", pageBean.id);
               params.put("x:element_id", elementId);
               QiniuUploader.getInstance().upload(V3EditSingleImageActivity.this, params, imgs, new QiniuUploader.UploadCallback() {
                  @Override
                  public void onSuccess(List<String> uploadImageUrlList) {
                     // Only the first returned URL is used, which matches the single file
                     // uploaded.
                     String id = uploadImageUrlList.get(0);
                     Log.e("QiNiuUtils", id);
                     // Keeps a local copy under the element-image path keyed by the returned id,
                     // then returns that id as "url" with result code 8258.
                     FileUtils.copyFile(localPath, ResourcePaths.getElementImagePath(V3EditSingleImageActivity.this, id));
                     Intent data = new Intent();
                     data.putExtra("url", id);
                     setResult(8258, data);
                     dismissProgressDialog();
                     finish();
                  }

                  @Override
                  public void onError() {
                     ToastUtils.showToastText(InvitationCardHelper.getContext(), "图片上传失败，请检查网络后重试！");
                     // On failure the screen stays open and the button is enabled again so the
                     // user can retry.
                     dismissProgressDialog();
                     finishButton.setEnabled(true);
                  }

                  @Override
                  public void onProgress(String progress) {

                  }

                  @Override
                  public void onStart() {
                     // The loading dialog shown here is closed in onSuccess or onError.
                     showLoadingDialog();
                  }
               });
            } else {
               ToastUtils.showToastText(InvitationCardHelper.getContext(), "图片保存失败，请重试！");
               finishButton.setEnabled(true);
            }
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 4097 with result 1004 comes from the local picker. The first picked item becomes
      // the new path and is shown in the first view, and the finish button is enabled again.
      if (requestCode == 4097) {
         if (resultCode == 1004) {
            ArrayList<ImageItem> results = ImagePickerHelper.getResultItemsRaw(data);
            path = results.get(0).path;
            finishButton.setEnabled(true);
            if (ListUtils.size(imageViews) > 0) {
               imageViews.get(0).setHLImageFile(results.get(0).path);
            }
         }
      } else if (requestCode == 9 && resultCode == 4098) {
         // Result code 4098 on request 9 carries the chosen image in a "path" extra, which
         // replaces the current image in the same way.
         path = data.getStringExtra("path");
         finishButton.setEnabled(true);
         if (ListUtils.size(imageViews) > 0) {
            imageViews.get(0).setHLImageFile(path);
         }
      }
   }
}
