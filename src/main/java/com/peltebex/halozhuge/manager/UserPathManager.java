/*
 * Keeps a trail of visited pages and plans as comma-separated text and sends it to the CRM track
 * URL as track_desc. While the user is logged out, entries build up in a preference string. The
 * first logged-in call sends that backlog joined with the new entry and clears it. Failed sends
 * write text back into the same string, so a later logged-in call sends it again.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import storage.SpUtil;

import http.HttpRequest;

import http.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import library.base.bean.BaseLoginBean;

/**
 * 用户访问路径管理类
 */
public class UserPathManager {

    /**
     * Preference key of the pending comma-joined trail; also used as the request tag.
     */
    public final static String pathCacheTag = "UserPathManager";

    public final static String trackDescKey = "track_desc";
    /**
     * Formats month, day, hour, minute and second with Chinese unit characters, with no year.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH时mm分ss秒");

    /**
     * 记录一个访问路径，形如：xxxx,xxxxxx,xxxxx,多个路径直接串联形成
     *
     * @param record 需要记录的路径
     */
    public static void recordPath(final Context context, final String record) {
        // Logged out: appends to the backlog, so an empty backlog plus "C" stores "C" and "A,B"
        // plus "C" stores "A,B,C".
        if (!BaseLoginBean.isLogin()) {
            String value = SpUtil.getInstance().decodeString(pathCacheTag);
            if (TextUtils.isEmpty(value)) {
                value = record;
            } else {
                value += "," + record;
            }
            SpUtil.getInstance().encode(pathCacheTag, value);
        } else {
            // The backlog key is removed only when it held something. A cached "A,B" and the
            // record "C" make the request carry "A,B,C".
            String value = SpUtil.getInstance().decodeString(pathCacheTag);
            if (TextUtils.isEmpty(value)) {
                value = record;
            } else {
                value += "," + record;
                SpUtil.getInstance().removeValueForKey(pathCacheTag);
            }
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add(trackDescKey, value)
                    .build();
            ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                    .setMethod(2002)
                    .setUrl(AppConfig.travelCrmTrackUrl)
                    .setTag("UserPathManager")
                    .setBeanClass(BaseHaloBean.class)
                    .setParams(entity)
                    .setCallback(new HttpCallback() {
                        @Override
                        public Object getRequestTag() {
                            return "backgroud";
                        }

                        @Override
                        public void onError(String url, int requestCode, String error) {
                            // On error only this call's record is added back, appended to whatever
                            // backlog exists now.
                            String value = SpUtil.getInstance().decodeString(pathCacheTag);
                            if (TextUtils.isEmpty(value)) {
                                value = record;
                            } else {
                                value += "," + record;
                            }
                            SpUtil.getInstance().encode(pathCacheTag, value);
                        }

                        @Override
                        public void onFailed(String url, int requestCode, String error, BaseHaloBean result) {
                            // Same handling as onError: the single record is appended to the
                            // current backlog.
                            String value = SpUtil.getInstance().decodeString(pathCacheTag);
                            if (TextUtils.isEmpty(value)) {
                                value = record;
                            } else {
                                value += "," + record;
                            }
                            SpUtil.getInstance().encode(pathCacheTag, value);
                        }

                        @Override
                        public void onSuccess(String url, int requestCode, String json, BaseHaloBean result) {
                            // Any iRet other than "1" counts as rejected. The value echoed in the
                            // request parameters, including any backlog sent with it, is appended
                            // back to the backlog.
                            if (!"1".equals(result.iRet)) {
                                String value = SpUtil.getInstance().decodeString(pathCacheTag);
                                String temp = result.requestParamsEntity.paramsMap.get(trackDescKey);
                                if (TextUtils.isEmpty(value)) {
                                    value = temp;
                                } else {
                                    value += "," + temp;
                                }
                                SpUtil.getInstance().encode(pathCacheTag, value);
                            }
                        }
                    })
            );
        }
    }

    /**
     * @param context 上下文
     * @param modeStr 类型描述
     * @param nameStr 记录名描述
     */
    public static void recordPlanVisit(Context context, String modeStr, String nameStr) {
        // Prefixes the current time and wraps the plan name in corner brackets, then goes through
        // recordPath's login handling.
        recordPath(context, dateFormat.format(new Date()) + "，访问" + modeStr + "类型方案套餐「" + nameStr + "」");
    }

    /**
     * @param context 上下文
     * @param nameStr 记录名描述
     */
    public static void recordPageVisit(Context context, String nameStr) {
        // Same as recordPlanVisit without the plan type, naming only the page.
        recordPath(context, dateFormat.format(new Date()) + "，访问「" + nameStr + "」");
    }

}
