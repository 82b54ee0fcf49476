/*
 * Scheduled one second after a "0" real images status; when it runs, it posts a
 * PersistentIdDispatchTask to the activity's UI thread, passing itself so that task can reach the
 * activity and the stored response.
 */
package com.peltebex.halozhuge.marketing.originalityposter;

import com.peltebex.halozhuge.marketing.sharepics.bean.RealImagesBean;

/** 轮询合成图片任务 */
class RealImagesPollTask implements Runnable {
    final PosterPreviewActivityV2 activity;
    final RealImagesBean bean;

    RealImagesPollTask(PosterPreviewActivityV2 activity, RealImagesBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PersistentIdDispatchTask(this));
    }
}
