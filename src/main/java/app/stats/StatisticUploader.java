/*
 * Reports an app-start statistic to a remote endpoint, for logged-in users only. It sends the
 * device id, a source label, a start flag and the app version. When tracking is off, it shows a
 * confirmation toast on success.
 */
package app.stats;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.manager.TimeRecordManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import library.base.bean.BaseLoginBean;

import http.HttpCallback;
import app.config4.AppConfig;
import http.HttpClient;
import app.toast.ToastUtil;
import apps.AppUtils;

public class StatisticUploader {

    /**
     * 已登录时上报启动统计
     */
    public void uploadBackgroundStatistic() {
        // Logged-out sessions send nothing, and no callback runs.
        if (!BaseLoginBean.isLogin()) {
            return;
        }

        // All values come from the application instance; is_start is fixed at "1" and from is a
        // constant label.
        HLRequestParamsEntity hlParams = new HLRequestParamsEntity()
                .add("device_id", TimeRecordManager.getDeviceId(PelteBexApplication.getApplicationInstance()))
                .add("from", "app-zhuge")
                .add("is_start", "1")
                .add("version", AppUtils.getVersionName(PelteBexApplication.getApplicationInstance()))
                .build();

        // The numeric arguments and string tag are passed as given, the endpoint depends on
        // AppConfig.isTestEnvironment(), and the response is parsed as BaseHaloBean.
        HttpClient.with(PelteBexApplication.getApplicationInstance()).request(
                2002,
                4001,
                "backgroundqwe",
                hlParams,
                AppConfig.isTestEnvironment()
                        ? "https://api.example/api/app-market/v1/live/statistic"
                        : "https://api-dev.example/api/app-market/v1/live/statistic",
                BaseHaloBean.class,
                new HttpCallback() {
                    @Override
                    public void onRequestSuccess(String url, int totalTimes, String traceId, BaseHaloBean bean) {
                        // The toast appears only when tracking is disabled; with tracking on,
                        // success is silent.
                        if (!AppConfig.isZhugeTrackingEnabled()) {
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "启动提交成功");
                        }
                    }

                    // Failed and errored requests are dropped with no retry and no user notice.
                    @Override
                    public void onRequestFailed(String url, int totalTimes, String traceId, BaseHaloBean bean) {
                        // ignore
                    }

                    @Override
                    public void onRequestError(String url, int totalTimes, String traceId) {
                        // ignore
                    }

                    @Override
                    public Object getRequestTag() {
                        // Tag the client can use to identify this request; it is a different
                        // string from the one passed to request.
                        return "background111";
                    }
                }
        );
    }
}
