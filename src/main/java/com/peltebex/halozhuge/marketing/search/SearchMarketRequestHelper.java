/*
 * Runs one keyword search over four content types (pictures, articles, posters and videos) by
 * sending four requests, each with its own key and response class and with this object as the
 * callback. Every reply goes through the synchronized dispatchEvent, which drops it once the
 * helper is no longer alive. A successful reply is stored by key in one of four fields, and once
 * all four are set the UI listener's onReady gets the helper so it can read them. A rejected
 * reply, a failure or an error releases the helper: requests with its tag are cancelled, the
 * context and callbacks are cleared, and later replies are ignored.
 */
package com.peltebex.halozhuge.marketing.search;

import android.content.Context;

import com.peltebex.halozhuge.marketing.article.bean.ArticleListBean;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsBean;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterBean;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import http.HttpCallback;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import log.Logger;

public class SearchMarketRequestHelper implements HttpCallback {
    /**
     * Used to send and to cancel requests; release sets it to null.
     */
    public Context context;
    public static final String TAG = SearchMarketRequestHelper.class.getSimpleName();
    /**
     * Event codes that dispatchEvent uses to pick a branch.
     */
    public static final int EVENT_SUCCESS = 1;
    public static final int EVENT_FAILED = 2;
    public static final int EVENT_ERROR = 3;
    /**
     * Each request sends one of these keys, and handleResult switches on it to pick the field and
     * cast, so a key must stay paired with its response class.
     */
    public static final String KEY_PICS = "request_pics_data";
    public static final String KEY_ARTICLES = "request_article_list_data";
    public static final String KEY_POSTERS = "request_poster_data";
    public static final String KEY_VIDEOS = "REQUEST_VIDEO_DATA";//视频
    /**
     * Set in the constructor to "tag:" followed by the current time in milliseconds, and used by
     * release to cancel this helper's requests.
     */
    public String tag = "";
    /**
     * Once release sets this false, dispatchEvent ignores every event, and no code sets it back to
     * true.
     */
    public boolean isAlive = true;
    /**
     * Each result field stays null until its reply succeeds; startSearch resets all four.
     */
    public HomeVideoBean homeVideos;//视频
    public HomePicsBean homePics;//图片
    public ArticleListBean homeArticles;//文章
    public HomePosterBean homePosters;//海报
    /**
     * Receives only failures and errors; successes are not forwarded to it.
     */
    public HttpCallback requestCallback;
    public String keyword;
    public SearchCallback uiListener;

    @Override
    public void onFailed(String key, int code, String msg, BaseHaloBean baseHaloBean) {
        // Goes through dispatchEvent so that failures are serialized and ignored after release.
        dispatchEvent(EVENT_FAILED, key, code, msg, baseHaloBean);
    }

    @Override
    public Object getTag() {
        // This is the same tag that release passes to cancelByTag.
        return tag;
    }

    @Override
    public void onSuccess(String key, int code, String msg, BaseHaloBean baseHaloBean) {
        dispatchEvent(EVENT_SUCCESS, key, code, msg, baseHaloBean);
    }

    public SearchMarketRequestHelper(Context context) {
        this.context = context;
        tag = "tag:" + System.currentTimeMillis();
    }

    public void release() {
        // Cancels before the context is cleared, because the cancel call needs the context.
        HttpRequest.with(context).cancelByTag(getTag());//根据tag删除网络请求
        context = null;
        isAlive = false;
        uiListener = null;
        requestCallback = null;
    }

    /**
     * 接收事件
     */
    public final synchronized void dispatchEvent(int eventType, String key, int code, String msg, BaseHaloBean baseHaloBean) {
        // The method is synchronized, so events for one helper are handled one at a time and the
        // result fields are not written concurrently.
        if (isAlive) {
            if (eventType == EVENT_SUCCESS) {
                handleResult(key, code, msg, baseHaloBean);
            } else if (eventType == EVENT_FAILED) {
                Logger.log(TAG, "onRequestFailed:" + key + ":onRequestFailed");
                if (requestCallback != null) {
                    requestCallback.onFailed(key, code, msg, baseHaloBean);
                }
                // One failed request ends the whole search, and replies still pending for the
                // other keys are cancelled or ignored.
                release();
            } else if (eventType == EVENT_ERROR) {
                if (requestCallback != null) {
                    requestCallback.onError(key, code, msg);
                }
                release();
            }
        }
    }

    /**
     * Called by dispatchEvent for successful transport replies; the server status in iRet still
     * decides whether the reply counts as a result.
     */
    public final void handleResult(String key, int code, String msg, BaseHaloBean baseHaloBean) {
        // Only an iRet equal to "1" is accepted; any other value, null included, takes the error
        // branch.
        if ("1".equals(baseHaloBean.iRet)) {
            // An unknown key stores nothing but still runs the readiness check below.
            switch (key) {
                case KEY_PICS:
                    homePics = (HomePicsBean) baseHaloBean;
                    break;
                case KEY_ARTICLES:
                    homeArticles = (ArticleListBean) baseHaloBean;
                    break;
                case KEY_POSTERS:
                    homePosters = (HomePosterBean) baseHaloBean;
                    break;
                case KEY_VIDEOS:
                    homeVideos = (HomeVideoBean) baseHaloBean;
                    break;
            }
            // Logs whether all four results and the listener are present.
            Logger.log(TAG, "success:" + key + ":" + (homePics != null && homePosters != null && homeArticles != null && homeVideos != null && uiListener != null));
            // Replies can arrive in any order. The fields are only cleared when a search starts, so
            // once all four are set, every later successful reply calls onReady again.
            if (homePics != null && homePosters != null && homeArticles != null && homeVideos != null) {
                if (uiListener != null) {
                    uiListener.onReady(this);
                }
            }
        } else {
            // The listener is told before release clears it, so the onError call still reaches it.
            ToastUtil.showToastWithoutContext(baseHaloBean.info);
            if (uiListener != null) {
                uiListener.onError();
            }
            release();
        }
    }

    /**
     * A null context or a released helper is only logged; the requests are still sent. Callbacks
     * are stored before sending because replies are routed to them. Results from an earlier search
     * are cleared from the fields.
     */
    public SearchMarketRequestHelper startSearch(String keyword, HttpCallback requestBack, SearchCallback uiCallBack) {
        if (context == null) {
            Logger.log(TAG, "context is null!");
        }
        if (!isAlive) {
            Logger.log(TAG, "is_alive is false");
        }
        // The keyword and callbacks are stored and old results cleared before any request is sent.
        this.keyword = keyword;
        homePics = null;
        homeArticles = null;
        homePosters = null;
        homeVideos = null;
        this.requestCallback = requestBack;
        this.uiListener = uiCallBack;
        // Requests go out in this order, but their replies may come back in any order.
        requestPics(keyword);
        requestArticleList(keyword);
        requestPosters(keyword);
        requestVideos(keyword);
        return this;
    }

    /**
     * All four request methods send page 0 with per_page 1000 and the keyword, and differ only in
     * URL, key and response class.
     */
    public final void requestArticleList(String keyWords) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", "0")
                .add("per_page", "1000")
                .add("keyword", keyWords)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.articleListUrl)
                .setRequestKey(KEY_ARTICLES)
                .setResponseClass(ArticleListBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(context, requestBuilder);
    }

    /**
     * 首页图片列表
     */
    public final void requestPics(String keyWords) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", "0")
                .add("per_page", "1000")
                .add("keyword", keyWords)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.picsUrl)
                .setRequestKey(KEY_PICS)
                .setResponseClass(HomePicsBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(context, requestBuilder);
    }

    /**
     * 首页海报列表
     */
    public final void requestPosters(String keyWords) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", "0")
                .add("per_page", "1000")
                .add("keyword", keyWords)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.posterUrl)
                .setRequestKey(KEY_POSTERS)
                .setResponseClass(HomePosterBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(context, requestBuilder);
    }

    /**
     * 首页视频
     */
    public final void requestVideos(String keyWords) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", "0")
                .add("per_page", "1000")
                .add("keyword", keyWords)
                .build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.videoUrl)
                .setRequestKey(KEY_VIDEOS)
                .setResponseClass(HomeVideoBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(context, requestBuilder);
    }

    @Override
    public void onError(String key, int code, String msg) {
        // The bean is null here; the EVENT_ERROR branch never reads it.
        dispatchEvent(EVENT_ERROR, key, code, msg, null);
    }

    /**
     * onReady fires once all four results are present, and onError fires when a reply's iRet is
     * not "1".
     */
    public interface SearchCallback {
        public void onReady(SearchMarketRequestHelper requestHelper);// 界面准备好

        public void onError();//更新失败
    }
}
