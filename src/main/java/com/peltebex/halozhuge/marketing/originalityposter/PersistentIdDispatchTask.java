/*
 * Runs on the UI thread for RealImagesPollTask and asks its activity to share the selected poster,
 * passing the persistent_id found in the stored response's request parameters.
 */
package com.peltebex.halozhuge.marketing.originalityposter;

/** 分发持久化ID */
class PersistentIdDispatchTask implements Runnable {
    final RealImagesPollTask pollTask;
    PersistentIdDispatchTask(RealImagesPollTask pollTask) { this.pollTask = pollTask; }
    @Override
    public void run() {
        pollTask.activity.shareSelectedPoster(
                pollTask.bean.requestParamsEntity.paramsMap.get("persistent_id"));
    }
}
