/*
 * Shows a banquet menu that arrives as a JSON string in the launching intent, parses it into
 * content items for the recycler list, and lets the user translate each item or export the menu as
 * a poster. The translate button sends one tagged request per non-empty item. Each result comes
 * back through onNetworkError, where the tag finds the item through translateIndexMap, the item's
 * text is replaced, the list is rebuilt, and translateDoneMap decides when the loading dialog
 * closes. Export sends the menu id and names, then opens a poster preview with the returned url.
 * Only populateMenu sets venueItem, and both buttons read it.
 */
package com.peltebex.halozhuge.execute.abroad;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueItem;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueMenuContentItem;
import com.peltebex.halozhuge.execute.abroad.bean.TranslateBean;
import com.peltebex.halozhuge.marketing.originalityposter.PosterPreviewActivityV2;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import abroad.hotel.adapter.AbroadHotelMenuAdapter;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import library.util.Callback;
import library.util.JsonUtils;

/**
 * @desc ：宴会菜单
 */
public class HotelBanquetMenuActivity extends HaloBaseRecyclerActivity {

    /**
     * Filled from the intent extras in bindViews; content holds the raw menu JSON that
     * populateMenu parses later.
     */
    public String title;
    public String subTitle;
    public String content;
    public String name;
    public String nameEn;
    //标题，地点，翻译，导出，名字，名字英文
    public TextView tvTitle, tvTitlePlace, tvTranslate, tvExport, tvName, tvNameEn;

    //解析后的宴会菜单
    public AbroadHotelBanquetVenueItem venueItem;

    //存储第几条数据在请求获取index
    public Map<String, Integer> translateIndexMap = new HashMap<>();
    //翻译完成
    public Map<String, Boolean> translateDoneMap = new HashMap<>();

    /**
     * Set true once any translate response is applied, and back to false when a translate request
     * reports an error. It switches the translate button between a full first pass and a retry of
     * unfinished items only.
     */
    public boolean translated;

    /**
     * Prefix for translate tags, with the item index appended: item 2 gets
     * "request_translate_data2". This is why the callbacks match translate tags with contains, not
     * equals.
     */
    public static final String REQUEST_TRANSLATE_DATA = "request_translate_data";
    /**
     * Tag for the export request, matched exactly in onNetworkError.
     */
    public static final String REQUEST_EXPORT_DATA = "request_export_data";

    /**
     * The extra keys here must match the ones read in bindViews; content is the menu JSON.
     */
    public static void start(Context context, String title, String subTitle, String name, String nameEn, String content) {
        Intent intent = new Intent(context, HotelBanquetMenuActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("content", content);
        intent.putExtra("name", name);
        intent.putExtra("name_en", nameEn);
        context.startActivity(intent);
        // The slide animation can only be set when the caller is an Activity, since only Activity
        // has overridePendingTransition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onRequestError(String type, int iErrCode, String strErrMsg, BaseHaloBean baseHaloBean) {
        super.onRequestError(type, iErrCode, strErrMsg, baseHaloBean);
        //翻译请求失败时标记该项未完成
        if (type.contains(REQUEST_TRANSLATE_DATA)) {
            // Because translated is reset to false, the next click takes the full pass again and
            // resends every non-empty item, including ones already translated.
            translateDoneMap.put(type, false);
            translated = false;
        }

    }

    @Override
    public void onNetworkError(String type, int iErrCode, String strErrMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, iErrCode, strErrMsg, baseHaloBean);
        // Both translate and export results arrive here and are split by tag; a response is
        // treated as a success only when iRet is "1".
        if (!type.equals(REQUEST_EXPORT_DATA)) {
            if (type.contains(REQUEST_TRANSLATE_DATA)) {
                if ("1".equals(baseHaloBean.iRet)) {
                    TranslateBean bean = (TranslateBean) baseHaloBean;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.translate)) {
                        //请求翻译的文案不为空
                        //找到当前type代表的数据索引
                        venueItem.content.get(translateIndexMap.get(type)).content = bean.data.translate;
                        //更新item
                        resetItems();
                        appendItems(venueItem.content);
                        notifyAdapter();
                        translated = true;
                        //标记当前type已经翻译完成
                        translateDoneMap.put(type, true);
                        //如果当前翻译item全部完成了
                        boolean allTrue = true;
                        // allTrue ends false if any entry is still false. Items with empty text
                        // were marked true beforehand, so the dialog closes only after every
                        // non-empty item has been applied.
                        for (Map.Entry<String, Boolean> entry : translateDoneMap.entrySet()) {
                            if (!entry.getValue()) {
                                //如果存在item没有请求完成
                                allTrue = entry.getValue();
                            }
                        }
                        if (allTrue) {
                            //请求完成，关闭dialog
                            dismissTransparentDialog();
                        }
                    }
                } else {
                    // When a translate response is not "1", the dialog closes at once and the
                    // server message is shown; the item stays marked as not done.
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
            }
        } else {
            // The dialog closes first on export, whatever the outcome.
            dismissTransparentDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                TranslateBean bean = (TranslateBean) baseHaloBean;
                if (!TextUtils.isEmpty(bean.data.url)) {
                    //生成成功
                    PosterItem item = new PosterItem();
                    item.image = bean.data.url;
                    item.preview_url = bean.data.url;
                    item.init_cover = bean.data.url;
                    item.cover = bean.data.url;

                    PosterPreviewActivityV2.startWithItem(getActivityContext(), item);
                }
            } else {
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Without an intent, all five strings stay null and the views show empty text.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            content = getIntent().getStringExtra("content");
            name = getIntent().getStringExtra("name");
            nameEn = getIntent().getStringExtra("name_en");
        }
        tvTitle = (TextView) findViewById(R.id.tv_title_data);
        tvTitlePlace = (TextView) findViewById(R.id.tv_title_place);
        tvTranslate = (TextView) findViewById(R.id.tv_translate);
        tvExport = (TextView) findViewById(R.id.tv_export);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNameEn = (TextView) findViewById(R.id.tv_name_en);

        tvTitle.setText(title);
        tvTitlePlace.setText(subTitle);
        tvName.setText(name);
        tvNameEn.setText(nameEn);

        // Pull-to-refresh and load-more are turned off because the whole menu comes from the
        // intent.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        tvTranslate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // First pass: each item gets a tag, an index entry and a false done flag before
                // any request is sent, so the done map covers every item, and empty items are
                // marked done at once. Example: three items with item 1 empty send two requests,
                // tagged ...0 and ...2.
                if (!translated) {
                    for (int i = 0; i < venueItem.content.size(); i++) {
                        String type = REQUEST_TRANSLATE_DATA + i;
                        //map中存储type对应的数据索引
                        translateIndexMap.put(type, i);
                        //标记当前type的数据没有翻译完成
                        translateDoneMap.put(type, false);
                        if (!TextUtils.isEmpty(venueItem.content.get(i).content)) {
                            //请求翻译
                            requestTranslate(type, venueItem.content.get(i).content);
                        } else {
                            translateDoneMap.put(type, true);
                        }
                    }
                } else {
                    // Retry pass: only tags still marked false are resent. translateDoneMap.get
                    // assumes the first pass already created every key.
                    for (int i = 0; i < venueItem.content.size(); i++) {
                        String type = REQUEST_TRANSLATE_DATA + i;
                        if (!translateDoneMap.get(type)) {
                            if (!TextUtils.isEmpty(venueItem.content.get(i).content)) {
                                //请求翻译
                                requestTranslate(type, venueItem.content.get(i).content);
                            } else {
                                translateDoneMap.put(type, true);
                            }
                        }
                    }
                }
            }
        });

        tvExport.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestExport();
            }
        });
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_banquet_menu);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each content item is rendered by the menu adapter; the callback passed to it does
        // nothing here.
        adapter.register(AbroadHotelBanquetVenueMenuContentItem.class, new AbroadHotelMenuAdapter(new Callback() {
            @Override
            public void onResult(Object any) {

            }
        }));
    }

    @Override
    public void loadData() {
        super.loadData();
        // The menu is parsed from the intent content and not fetched from the network.
        populateMenu();
    }

    private void populateMenu() {
        showContent();

        // The empty state is shown when the JSON is missing, or when parsing gives no object, no
        // title or no content items.
        if (TextUtils.isEmpty(content)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            venueItem = JsonUtils.fromJson(content, AbroadHotelBanquetVenueItem.class);
            if (venueItem == null || TextUtils.isEmpty(venueItem.title) || CollectionUtils.isEmpty(venueItem.content)) {
                stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            } else {
                // Only the first item carries the menu title, as title_parent.
                venueItem.content.get(0).title_parent = venueItem.title;
                //解析二维数据
                for (int i = 0; i < venueItem.content.size(); i++) {
                    AbroadHotelBanquetVenueMenuContentItem item = venueItem.content.get(i);
                    String menu_content = "";
                    // Nested entries are flattened into the item text: titles "Soup" and "Fish"
                    // become "Soup\nFish\n", with a trailing newline. Items without a list keep
                    // their existing content.
                    if (!CollectionUtils.isEmpty(item.list)) {
                        for (int j = 0; j < item.list.size(); j++) {
                            menu_content += item.list.get(j).title + "\n";
                        }
                        item.content = menu_content;
                    }
                }
                resetItems();
                appendItems(venueItem.content);
                startRefresh();
                finishLoadMoreImmediately();
                notifyAdapter();
            }
        }

    }

    /**
     * 翻译文案
     */
    public final void requestTranslate(String type, String content) {
        // Every translate call shows the dialog, so concurrent requests share it. It closes when
        // all items are done or when a request fails.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("content", content)
                .build();
        // The tag set here is the item's type string, which is how onRequestError and
        // onNetworkError know which item a response belongs to.
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelToolTranslateUrl)
                .setTag(type)
                .setBeanClass(TranslateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 导出海报
     */
    public final void requestExport() {
        showTransparentDialog();
        // venueItem.id is read here, so export needs populateMenu to have parsed a menu first;
        // hotel_name is taken from subTitle.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("menu_id", venueItem.id)
                .add("name", name)
                .add("en_name", nameEn)
                .add("hotel_name", subTitle)
                .build();
        // The export also uses TranslateBean; its data.url is read in the export branch of
        // onNetworkError.
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketForeignHotelMenuPosterUrl)
                .setTag(REQUEST_EXPORT_DATA)
                .setBeanClass(TranslateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }
}
