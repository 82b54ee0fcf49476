/*
 * Shows a web page through BridgeWebViewActivity and adds a share button to its top bar. The
 * static launchers pack the URL, title, plan id, ArticleItem and ArticleDynamicList into Intent
 * extras. onBeforeInitViews reads those extras back into fields, and bindViews wires the share
 * button to the fields. An ArticleItem takes priority: its share data is refreshed through
 * ShareRecordRequest before the dialog opens, while a dynamic list's share data is shown as it is.
 */
package com.peltebex.halozhuge.marketing.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.marketing.article.bean.ArticleDynamicList;
import com.peltebex.halozhuge.marketing.article.bean.ArticleItem;

import app.stats.ResultCallback;
import ui.click.DebouncedClickListener;
import app.api.request.ShareRecordRequest;

public class ArticleWebViewActivity extends BridgeWebViewActivity {

    // ==========================[ 常量 ]==========================

    public static final String EXTRA_ARTICLE_ITEM = "article_item";
    /**
     * Note that EXTRA_SHARE_DATA carries the whole ArticleDynamicList, not a ShareData object.
     */
    public static final String EXTRA_SHARE_DATA   = "share_data";

    // ==========================[ 字段 ]==========================

    public ImageView        shareIcon;

    /**
     * Filled from the Intent in onBeforeInitViews, and null when the launcher used did not set
     * that extra; for example, launch sets neither articleItem nor dynamicList.
     */
    public ArticleItem        articleItem;
    public ArticleDynamicList dynamicList;
    public String             planId;
    public String             recordId;

    // ==========================[ 静态启动方法 ]==========================

    public static void launch(Context context, String url, String planId) {
        // Sets no article or dynamic list, so onBeforeInitViews leaves the share button's
        // visibility alone, and a click finds both fields null and does nothing.
        Intent intent = new Intent(context, ArticleWebViewActivity.class);
        intent.putExtra("plan_id", planId);
        // record_id gets the same planId value, so recordId equals planId when the page starts
        // through launch and is null when it starts through the other two launchers.
        intent.putExtra("record_id", planId);
        intent.putExtra("web_site", url);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity Context starts the
        // page with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
            );
        }
    }

    public static ArticleDynamicList getDynamicList(ArticleWebViewActivity activity) {
        return activity.dynamicList;
    }

    public static ArticleItem getArticleItem(ArticleWebViewActivity activity) {
        return activity.articleItem;
    }

    public static String getPlanId(ArticleWebViewActivity activity) {
        return activity.planId;
    }

    /**
     * Passes no plan_id, so planId is null and shareWithPlan receives a null plan id.
     */
    public static void startWithArticle(Context context, String webUrl, String webTitle, ArticleItem item, ArticleDynamicList list) {
        Intent intent = new Intent(context, ArticleWebViewActivity.class);
        intent.putExtra("web_site", webUrl);
        intent.putExtra("website_title", webTitle);
        intent.putExtra(EXTRA_ARTICLE_ITEM, item);
        intent.putExtra(EXTRA_SHARE_DATA, list);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Like startWithArticle, but it also sets plan_id; record_id is still left unset.
     */
    public static void startWithArticleAndPlan(Context context, String webUrl, String webTitle, ArticleItem item, ArticleDynamicList list, String planId) {
        Intent intent = new Intent(context, ArticleWebViewActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("web_site", webUrl);
        intent.putExtra("website_title", webTitle);
        intent.putExtra(EXTRA_ARTICLE_ITEM, item);
        intent.putExtra(EXTRA_SHARE_DATA, list);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    // ==========================[ 生命周期 ]==========================

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // A missing extra yields null here, and the null checks below handle that case.
        articleItem = (ArticleItem)        getIntent().getSerializableExtra(EXTRA_ARTICLE_ITEM);
        dynamicList = (ArticleDynamicList) getIntent().getSerializableExtra(EXTRA_SHARE_DATA);
        planId      = getIntent().getStringExtra("plan_id");
        recordId    = getIntent().getStringExtra("record_id");

        // The button is shown when either source has share data; nothing here hides it.
        if (articleItem != null && articleItem.share != null) {
            topBarRightImage.setVisibility(View.VISIBLE);
        }
        if (dynamicList != null && dynamicList.share != null) {
            topBarRightImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        shareIcon = findViewById(R.id.iv_share_icon);

        topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // ArticleItem wins when both are present, and only this path makes a server
                // request.
                if (getArticleItem(ArticleWebViewActivity.this) != null) {
                    ShareRecordRequest request = new ShareRecordRequest();
                    request.shareWithPlan(ArticleWebViewActivity.this, getArticleItem(ArticleWebViewActivity.this).id, getArticleItem(ArticleWebViewActivity.this).type, getPlanId(ArticleWebViewActivity.this), getArticleItem(ArticleWebViewActivity.this).share, new ResultCallback<ShareData>() {
                        @Override
                        public void onSuccess(ShareData shareData) {
                            // Storing the returned ShareData on the item means the next click
                            // sends this refreshed share as the request input.
                            getArticleItem(ArticleWebViewActivity.this).share = shareData;
                            showShareDialogV2(getArticleItem(ArticleWebViewActivity.this).share, 2, 1, 4);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                } else if (getDynamicList(ArticleWebViewActivity.this) != null) {
                    // The dynamic list's stored share goes straight to the dialog with the same
                    // three arguments.
                    showShareDialogV2(getDynamicList(ArticleWebViewActivity.this).share, 2, 1, 4);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }
}
