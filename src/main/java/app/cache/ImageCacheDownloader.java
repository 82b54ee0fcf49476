package app.cache;

import permission.StrictPermissionInterceptor;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import cp.a_2;
import cp.l_2;
import cp.v_2;

import java.util.List;

import hash.HashUtils;

public class ImageCacheDownloader {
    public ResultCallback callback;
    public  int doneCount=0;
    public  String cacheDir;
    public Context context;
    public  List<ImageBean> images;

    public ImageCacheDownloader(Context context,List<ImageBean> images, ResultCallback callback) {
        this.cacheDir=context.getCacheDir().getAbsolutePath()+"/SharePics/";
        this.images = images;
        this.callback = callback;
        this.context=context;
    }



    public void requestStoragePermission() {
        XXPermissions.with(context)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                       downloadImages();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (callback != null) {
                            callback.onFailed(null);
                        }

                    }
                });
    }
    public final void downloadImages() {
           for (int i = 0; i < images.size(); i++) {
           final String url = images.get(i).src;
           String name= HashUtils.hash(images.get(i).src)+".jpg";
            v_2.i().f(url).T(cacheDir+name)
                    .K(5)
                    .y(new l_2() {
                        @Override
                        public void d(a_2 task, Throwable e) {
                            e.printStackTrace();
                            callback.onFailed(e);
                        }

                        @Override
                        public void i(a_2 task, Throwable e, int p2, int p3) {

                        }

                        @Override
                        public void b(a_2 task) {
                            markItemDone();
                        }

                        @Override
                        public void f(a_2 task, int progress, int max) {

                        }

                        @Override
                        public void g(a_2 task, int progress, int max) {

                        }

                        @Override
                        public void h(a_2 task, int p2, int p3) {

                        }

                        @Override
                        public void k(a_2 task) {

                        }

                        @Override
                        public void c(a_2 task, String eTag, boolean fromBreakpoint, int p3, int p4) {

                        }

                        @Override
                        public void a(a_2 task) {

                        }

                    }).start();


        }
    }


    // Reports success once every image has finished downloading
    public final synchronized void markItemDone() {
        if (doneCount >= images.size()-1) {
            callback.onSuccess();
        } else {
            doneCount++;
        }
    }
    public static String getCachePath(Context context, String imageUrl) {
        return context.getCacheDir().getAbsolutePath() + "/SharePics/" + HashUtils.hash(imageUrl) + ".jpg";
    }


    public final String findDownloadedPath(ImageBean bean) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.DESCRIPTION + " = ?";
        String[] selectionArgs = {HashUtils.hash(bean.src)};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            String path = cursor.getString(0);
            Log.e("checkImageHasDownLoad",path);
            cursor.close();
            return path;
        } else {
            cursor.close();
            return null;
        }
    }






    public interface ResultCallback {
        void onSuccess();

        void onFailed(Throwable e);
    }
}
