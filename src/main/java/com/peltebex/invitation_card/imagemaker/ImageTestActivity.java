/*
 * Test screen that lets the user fill three image slots from the gallery picker, then combines the
 * first two into one image. Each slot button records its slot in pickIndex before asking for
 * permissions. The picker result comes back through onActivityResult. showPickedImage then uses
 * pickIndex to choose the path field and preview that receive the picked file. The submit button
 * passes the stored paths to ImageMakerHelper and displays the file it returns.
 */
package com.peltebex.invitation_card.imagemaker;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import composer.ImageMakerHelper;

import com.bumptech.glide.Glide;
import com.peltebex.haloui.R;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import app.util2.CollectionUtils;
import app.util2.ClickUtil;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.imagemaker.bean.JsBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.imagepicker.bean.ImageItem;

import app.photo.util.ImagePickerHelper;
import log.Logger;
import ui.click.DebouncedClickListener;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageTestActivity extends HaloBaseHttpAppActivity {

   public Button btn1;
   public ImageView iv1;
   public Button btn2;
   public ImageView iv2;
   public Button btn3;
   public ImageView iv3;
   public String imagePath1;
   public String imagePath2;
   public String imagePath3;
   public Button submitButton;
   public ImageView submitImageView;
   public JsBean jsBean;
   /**
    * Slot that the next picked image belongs to: 1 to 3, or 0 before any slot button has been
    * tapped.
    */
   public int pickIndex = 0;

   @Override
   public void setLayout(Bundle bundle) {
      setContentView(com.peltebex.invitation_card.R.layout.activity_image_test);
   }

   @Override
   public void readArguments() {
      super.readArguments();

      // The buttons must already be bound by initViews when this runs, or these setOnClickListener
      // calls fail on null fields.
      jsBean = new JsBean();
      jsBean.type = "image";
      btn1.setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            // pickIndex is set before the permission request so that the picker result later lands
            // in slot 1.
            pickIndex = 1;
            requestCameraPermission();
         }
      });
      btn2.setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            pickIndex = 2;
            requestCameraPermission();
         }
      });
      btn3.setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            pickIndex = 3;
            requestCameraPermission();
         }
      });
      submitButton.setOnClickListener(new DebouncedClickListener() {
         @Override
         public void onDebouncedClick(View v) {
            // Only slots 1 and 2 are composed here, each wrapped in a single-item list; slot 3 is
            // picked and previewed but not passed on.
            String path = ImageMakerHelper.composeImage(ImageTestActivity.this, CollectionUtils.wrapInList(imagePath1), CollectionUtils.wrapInList(imagePath2), "123123123");
            // Both the disk cache and the memory cache are bypassed, so each submit decodes the
            // returned file afresh instead of reusing an earlier image for the same path.
            Glide.with(ImageTestActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).fitCenter().placeholder(R.color.app_theme_img_loading_bg).transition(new DrawableTransitionOptions().crossFade(1000)).error(R.color.app_theme_img_loading_bg).into(submitImageView);
         }
      });
   }

   @Override
   public void initViews() {
      super.initViews();

      btn1 = (Button) findViewById(com.peltebex.invitation_card.R.id.btn_1);
      iv1 = (ImageView) findViewById(com.peltebex.invitation_card.R.id.iv_1);
      btn2 = (Button) findViewById(com.peltebex.invitation_card.R.id.btn_2);
      iv2 = (ImageView) findViewById(com.peltebex.invitation_card.R.id.iv_2);
      btn3 = (Button) findViewById(com.peltebex.invitation_card.R.id.btn_3);
      iv3 = (ImageView) findViewById(com.peltebex.invitation_card.R.id.iv_3);
      submitButton = (Button) findViewById(com.peltebex.invitation_card.R.id.btn_submit);
      submitImageView = (ImageView) findViewById(com.peltebex.invitation_card.R.id.iv_submit);
   }

   private void requestCameraPermission() {
      // Taps within 1000 ms of the previous one are dropped, on top of the debounce already done
      // by the listener.
      if (ClickUtil.isFastClick(1000)) {
         return;
      }
      XXPermissions.with(this)
              .permission(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
              .request(new OnPermissionCallback() {
                 @Override
                 public void onGranted(List<String> permissions, boolean allGranted) {
                    if (allGranted) {
                       Logger.info("permission", "camera:授权拍照权限");
                       // Opens a single-image grid under request code 4097, the code that
                       // onActivityResult checks.
                       ImagePickerHelper.openImageGridSingle(ImageTestActivity.this, 4097, false);
                    }
                 }

                 @Override
                 public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    // A denial is only logged; the slot keeps whatever image it had.
                    Logger.info("permission", "camera:拒绝拍照权限");
                 }
              });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 4097 with result code 1004 counts as a picker result. Only the first
      // returned item is used, so a null or empty list leaves the slot unchanged.
      if (requestCode == 4097 && resultCode == 1004) {
         ArrayList<String> imagePaths = new ArrayList<>();
         imagePaths.clear();
         ArrayList<ImageItem> results = ImagePickerHelper.getResultItemsRaw(data);
         ListUtils.size(results);
         if (results != null && !results.isEmpty() && results.get(0) != null) {
            showPickedImage(results.get(0).path);
         }
      }
      // A result for request code 9 carries a "path" extra, which is shown only when the result
      // code is 8257.
      if (requestCode == 9) {
         String path = data.getStringExtra("path");
         if (resultCode == 8257) {
            showPickedImage(path);
         }
      }
   }

   private void showPickedImage(String path) {
      // Defaults to iv1, so a pickIndex outside 1 to 3 still has a target view; in that case no
      // path field is stored.
      ImageView iv = iv1;
      switch (pickIndex) {
         case 1:
            imagePath1 = path;
            iv = iv1;
            break;
         case 2:
            imagePath2 = path;
            iv = iv2;
            break;
         case 3:
            imagePath3 = path;
            iv = iv3;
            break;
      }
      // Picked previews use full disk caching, unlike the submitted result, which bypasses the
      // caches.
      Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().placeholder(R.color.app_theme_img_loading_bg).transition(new DrawableTransitionOptions().crossFade(1000)).error(R.color.app_theme_img_loading_bg).into(iv);
   }
}
