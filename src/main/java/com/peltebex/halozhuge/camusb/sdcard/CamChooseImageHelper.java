/*
 * Gathers the PTP handles of JPEG images from every storage on a USB camera and turns them into
 * list items that flag which images already appear in a live image list. start asks the camera for
 * its storages. onStorageFound records each storage id, and onAllStoragesFound requests handles
 * for the first storage. onImageHandlesRetrieved appends each batch of handles and requests the
 * next storage until all are read. The camera callbacks are reposted to one Handler, so
 * storage_ids, image_ids and the step index change on that Handler's thread. The final matching
 * runs on a new thread and reports through ImageListListener.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import android.os.Handler;
import android.text.TextUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.config4.UserInfoStore;
import app.toast.ToastUtil;

public class CamChooseImageHelper implements Serializable, Camera.StorageInfoListener {

    // PTP object format code for EXIF/JPEG images
    private static final int OBJECT_FORMAT_EXIF_JPEG = 14337;

    /**
     * A no-argument Handler binds to the looper of the thread that builds this helper, and every
     * posted callback runs there in order.
     */
    private final Handler handler = new Handler();
    public CameraUSBHomeActivity activity;
    public Vector<Integer> image_ids = new Vector<>();
    public Vector<Integer> storage_ids = new Vector<>();
    int retrieve_storage_step_index = 0;
    private CamLiveImageListBean camLiveImageListBean;
    private String chance_id;
    private ImageListListener listener;

    public CamChooseImageHelper(CameraUSBHomeActivity activity, CamLiveImageListBean camLiveImageListBean, String chance_id, ImageListListener listener) {
        this.activity = activity;
        this.camLiveImageListBean = camLiveImageListBean;
        this.chance_id = chance_id;
        this.listener = listener;
    }

    /**
     * Takes the stored user's uuid, or user_uuid when uuid is empty, and returns null when no user
     * info is stored; the result prefixes image handles when matching live list ids.
     */
    public final static String getCamId() {
        String camId = null;
        if (UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()) != null) {
            camId = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).uuid;
            if (TextUtils.isEmpty(camId)) {
                camId = UserInfoStore.getUserInfo(PelteBexApplication.getApplicationInstance()).user_uuid;
            }
        }
        return camId;
    }

    /**
     * A null result means no activity or no camera, and every caller treats it as camera not
     * connected.
     */
    private Camera getCamera() {
        if (activity == null) return null;
        return activity.getCamera();
    }

    private void onError() {
        this.listener.onLoadError();
    }

    @Override
    public void onAllStoragesFound() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null || storage_ids.isEmpty()) {// 相机未连接
                    onError();
                } else {
                    // Storage 0 is requested here, so the index starts at 1;
                    // onImageHandlesRetrieved uses it to request each remaining storage in turn.
                    // An empty storage_ids is reported as an error above.
                    retrieve_storage_step_index = 1;
                    getCamera().retrieveImageHandles(CamChooseImageHelper.this, storage_ids.get(0), OBJECT_FORMAT_EXIF_JPEG);
                }
            }
        });
    }

    @Override
    public void onImageHandlesRetrieved(final int[] handles) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null) { // 相机未连接
                	onError();
                return;
                }else{
                	
                	for (int j = 0; j < handles.length; j++) {
                    CamChooseImageHelper.this.image_ids.add(handles[j]);
                		}
                
                	// With three storages, storage 1 is requested and the index becomes 2, then
                	// storage 2 is requested and it becomes 3. The next callback finds the index
                	// equal to the size, so it goes to the completion branch.
                	if (CamChooseImageHelper.this.retrieve_storage_step_index < CamChooseImageHelper.this.storage_ids.size()) {
                       int index = CamChooseImageHelper.this.retrieve_storage_step_index++;
                       getCamera().retrieveImageHandles(CamChooseImageHelper.this, CamChooseImageHelper.this.storage_ids.get(index), OBJECT_FORMAT_EXIF_JPEG);

                   } else {// 全部加载完成
                    // onLoadError and onImagesLoaded are called from this background thread, not
                    // from the Handler's thread, so a listener must switch threads itself for UI
                    // work.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (getCamera() == null || camLiveImageListBean == null) {// 相机未连接或者直播信息未拉取
                                onError();
                                ToastUtil.showToastWithoutContext("相机未连接");
                                return;
                            }
                            List<CamChooseImageListItem> loaded_list = new ArrayList<>();
                            List<String> ids = new ArrayList<>();

                            // 相机未连接
                    		if (getCamera() == null) {
                    			onError();
                                ToastUtil.showToastWithoutContext("相机未连接");
                                return;
                    		}

                            // 相机属性未拉取
                    		if (getCamera().getDeviceInfoEntity() == null || getCamId() == null) {
                    			onError();
                                ToastUtil.showToastWithoutContext("相机信息读取错误");
                                return;
                    		}

                            // Collects the unique_id of each live list entry so the loop below can
                            // test membership.
                            for (CamLiveImageListItem item : camLiveImageListBean.data.list) {
                                ids.add(item.unique_id);
                            }

                            for (Integer image_id : image_ids) {
                                // An image is marked as already in the live list when the camera
                                // id joined to its handle equals a unique_id. For example, camId
                                // "abc" and handle 42 match "abc42".
                                CamChooseImageListItem live = new CamChooseImageListItem(image_id, chance_id, getCamId(), ids.contains(getCamId() + image_id));
                                loaded_list.add(live);

                            }
                           listener.onImagesLoaded(loaded_list);
                       }
                    }).start();
                }
            }
            
        }});
    }


    @Override
    public void onStorageFound(final int storageId, String arg1) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Storage ids and image ids are only ever appended to, so calling start again on
                // the same instance adds to the earlier results.
                CamChooseImageHelper.this.storage_ids.add(storageId);
            }
        });
    }

    public void start() {
        if (getCamera() == null) {// 相机未连接
            onError();
            return;
        }
        // Registers this helper as the storage listener. Results arrive through onStorageFound
        // calls, then onAllStoragesFound.
        getCamera().retrieveStorages(this);
    }


    /**
     * Receives either the finished item list or a load error, and both calls may come from a
     * background thread.
     */
    public interface ImageListListener {
        void onImagesLoaded(List<CamChooseImageListItem> items);

        void onLoadError();
    }


}
