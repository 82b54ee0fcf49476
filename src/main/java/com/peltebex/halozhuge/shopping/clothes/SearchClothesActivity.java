/*
 * A dress search screen whose launch extras (city code, choose mode, max count, category id) are
 * read in onCreateView. Each request sends the keyword, city code and category id. On load, a
 * request goes out only when the keyword or category is non-empty, so a category launch lists
 * items at once. Replies come back through onNetworkError under REQUEST_DATA and fill the list or
 * show the empty state. Tapping a row opens ClothesDetailActivity in one of two modes, chosen by
 * whether a category is set. The screen closes on any ClothesSetMealChooseEvent.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesListGoodsItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.clothes.adapter.GoodsListAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchClothesActivity extends HaloBaseRecyclerActivity {

    public View statusBarView;
    public ImageView backButton;
    public ImageView clearButton;
    public EditText searchEdit;
    public TextView cancelView;
    public String cityCode;
    public ImageView historyButton;
    public TextView inputCustomerView;
    /**
     * Kept equal to the trimmed box text by the text watcher and sent as-is by requestGoods.
     */
    public String keyword = "";
    /**
     * Category id from the "cate_id" extra, null when absent; it decides whether loading searches
     * at once, whether the box takes focus, and which detail screen a tap opens.
     */
    public String cateId;

    /**
     * Choose mode and the max count (kept as a String, null when absent) are passed unchanged to
     * GoodsListAdapter and ClothesDetailActivity.
     */
    public boolean chooseMode = false;
    public String maxNum = null;

    public static final String REQUEST_DATA = "request_data";

    /**
     * Sets only the city, so chooseMode stays false and maxNum and cateId stay null; a
     * slide-from-right transition is applied when the caller is an Activity.
     */
    public static void startWithCity(Context context, String cityCode) {
        Intent intent = new Intent(context, SearchClothesActivity.class);
        intent.putExtra("city_code", cityCode);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void startChooseWithCity(Context context, String maxNum, String cityCode) {
        Intent intent = new Intent(context, SearchClothesActivity.class);
        intent.putExtra("is_choose", true);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("city_code", cityCode);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Sets a category as well, so loadData requests right away even with an empty keyword, and the
     * search box is not focused.
     */
    public static void startChooseWithCate(Context context, String max, String cityCode, String cateId) {
        Intent intent = new Intent(context, SearchClothesActivity.class);
        intent.putExtra("is_choose", true);
        intent.putExtra("max_num", max);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("cate_id", cateId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Keyword, city code and category id are always added, even when null or empty; the reply is
     * parsed as ClothesListGoodsBean.
     */
    private void requestGoods() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("keyword", keyword)
                .add("city_code", cityCode)
                .add("cate_id", cateId)
                .build();
        ApiRequestHelper.sendZhugeAltRequest(
                getContext(),
                new HttpRequest.RequestBuilder2()
                        .setCallback(this)
                        .setRequestType(2001)
                        .setUrl(AppConfig.marketWeddingDressSearchUrl)
                        .setTag(REQUEST_DATA)
                        .setBeanClass(ClothesListGoodsBean.class)
                        .setParams(entity)
        );
    }


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
        // Extras are read while the content is set up, because bindViews, loadData and
        // onAdapterReady read these fields and need them in place first; a missing "is_choose"
        // gives false.
        chooseMode = getIntent().getBooleanExtra("is_choose", false);
        maxNum = getIntent().getStringExtra("max_num");
        cityCode = getIntent().getStringExtra("city_code");
        cateId = getIntent().getStringExtra("cate_id");
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onNetworkError(String requestId, int error, String msg, BaseHaloBean baseBeen) {
        // Same flow as the customer search: close the transparent dialog, restore content, then
        // show results for iRet "1" or toast the info text otherwise.
        super.onNetworkError(requestId, error, msg, baseBeen);
        switch (requestId) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBeen.iRet)) {
                    showGoodsResult((ClothesListGoodsBean) baseBeen);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBeen.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // For example, startWithCity gives keyword "" and cateId null, so nothing is sent and the
        // list stays blank until a search; with cateId "12", items load at once.
        if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(cateId)) {
            showLoading();
            requestGoods();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive ClothesSetMealChooseEvent.
        setEventBusEnabled(true);
        // Refresh and load-more are off, matching the empty onRefresh and onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_close);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        historyButton = (ImageView) findViewById(R.id.iv_history);
        inputCustomerView = (TextView) findViewById(R.id.tv_input_customer);
        statusBarView = findViewById(R.id.view_status_bar);
        // 设置状态栏占位的高度
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        searchEdit.setHint("输入婚纱礼服编号/名称搜索");

        // 默认请求焦点，准备搜索
        if (TextUtils.isEmpty(cateId)) {
            searchEdit.requestFocus();
        }

        // Cancel is shown and the back and history icons are hidden, so cancel is the visible way
        // to close.
        cancelView.setVisibility(View.VISIBLE);
        historyButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        // An empty trimmed entry is consumed without a request; otherwise the keyboard is hidden,
        // the keyword stored, and the transparent dialog shown until onNetworkError closes it.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = getSearchEditText(SearchClothesActivity.this).getText().toString().trim();

                    if (TextUtils.isEmpty(search)) {
                        return true;
                    }

                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getSearchEditText(SearchClothesActivity.this).getWindowToken(), 0);

                    setKeyword(SearchClothesActivity.this, search);

                    showTransparentDialog();
                    requestSearch(SearchClothesActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Visibility follows the raw length while the keyword is trimmed, so spaces alone show
            // the clear button yet leave the keyword "".
            @Override
            public void afterTextChanged(Editable s) {
                if (getSearchEditText(SearchClothesActivity.this).length() == 0) {
                    getSearchCloseView(SearchClothesActivity.this).setVisibility(View.GONE);
                } else {
                    getSearchCloseView(SearchClothesActivity.this).setVisibility(View.VISIBLE);
                }

                String text = getSearchEditText(SearchClothesActivity.this).getText().toString().trim();
                setKeyword(SearchClothesActivity.this, text);
            }
        });
    }

    public static void setKeyword(SearchClothesActivity self, String search) {
        self.keyword = search;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * A non-empty list replaces the shown items; a null bean, null data or empty list shows the
     * empty state instead.
     */
    public final void showGoodsResult(ClothesListGoodsBean clothesListGoodsBean) {
        if (null != clothesListGoodsBean && null != clothesListGoodsBean.data && !CollectionUtils.isEmpty(clothesListGoodsBean.data.list)) {
            resetItems();
            appendItems(clothesListGoodsBean.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The third argument is true only when a category id is set.
        GoodsListAdapter requestAdapter = new GoodsListAdapter(chooseMode, maxNum, !TextUtils.isEmpty(cateId));

        adapter.register(ClothesListGoodsItem.class, requestAdapter.setItemClickListener(new Callback<ClothesListGoodsItem>() {
            @Override
            public void onResult(ClothesListGoodsItem clothesInstanceListItem) {
                // Without a category the item opens through startForChoose; with one,
                // startForTopSelect is used with two extra true flags. Both pass the current
                // choose mode and max count.
                if (TextUtils.isEmpty(getCateId(SearchClothesActivity.this))) {
                    ClothesDetailActivity.startForChoose(getContext(), clothesInstanceListItem.id, isChoose(SearchClothesActivity.this), getMaxNum(SearchClothesActivity.this));
                } else {
                    ClothesDetailActivity.startForTopSelect(getContext(), clothesInstanceListItem.id, isChoose(SearchClothesActivity.this), getMaxNum(SearchClothesActivity.this), true, true);
                }
            }
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // Empties the box, hides the keyboard and requests again with keyword ""; with a category
        // set this still returns that category's items.
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getSearchCloseView(SearchClothesActivity.this).setVisibility(View.GONE);
                getSearchEditText(SearchClothesActivity.this).setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSearchEditText(SearchClothesActivity.this).getWindowToken(), 0);

                String text = getSearchEditText(SearchClothesActivity.this).getText().toString().trim();
                setKeyword(SearchClothesActivity.this, text);
                requestSearch(SearchClothesActivity.this);
            }
        });

        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    /**
     * Static accessors take the activity explicitly; the anonymous listeners use them to read and
     * write its fields.
     */
    public static EditText getSearchEditText(SearchClothesActivity self) {
        return self.searchEdit;
    }

    public static ImageView getSearchCloseView(SearchClothesActivity self) {
        return self.clearButton;
    }

    public static void requestSearch(SearchClothesActivity activity) {
        activity.requestGoods();
    }

    public static boolean isChoose(SearchClothesActivity self) {
        return self.chooseMode;
    }

    public static String getMaxNum(SearchClothesActivity self) {
        return self.maxNum;
    }

    public static String getCateId(SearchClothesActivity self) {
        return self.cateId;
    }

    /**
     * Every ClothesSetMealChooseEvent delivered on the main thread closes this screen, whatever
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesSetMealChooseEvent event) {
        finish();
    }

}
