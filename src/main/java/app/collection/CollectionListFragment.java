/*
 * Fetches a paged list from AppConfig.travelCollectUrl, 20 entries per request, and keeps the
 * current page number in currentPage. A refresh always asks for page "0", while loadData and
 * loadMoreData ask for currentPage+1. A successful response either resets to page 1 and clears the
 * items, or moves currentPage forward by one. initView turns off both pull-to-refresh and
 * load-more gestures and registers for EventBus, so a ChangeEvent reloads the list, or marks it
 * for reload while the fragment is hidden.
 */
package app.collection;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import event.ChangeEvent;

import app.page.BaseListFragment;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionListFragment extends BaseListFragment {
    /**
     * Tag that routes both the success and the failure callbacks of the list request back to the
     * switch cases below.
     */
    public static final String REQUEST_COLLECTION_LIST = "REQUEST_COLLECTION_LIST";

    public static Fragment newInstance() {
        Fragment fragment = new CollectionListFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_smart_pull_to_refresh_rvr;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

    }


    @Override
    public void onRequestFailed(String tag, int type, String msg, BaseHaloBean entity) {
        switch (tag) {
            case REQUEST_COLLECTION_LIST:
                // When items are already on screen, the code stops the refresh, reports the error
                // and returns early, so super.onRequestFailed is skipped for this tag.
                if (getAllItemCount() > 0) {
                    autoRefreshWithOffset(false);
                    handleRequestError(type, msg);
                    return;
                }
                break;
        }

        super.onRequestFailed(tag, type, msg, entity);
    }

    @Override
    public void onRequestSuccess(String url, int statusCode, String json, BaseHaloBean entity) {
        // The base class handles the response first, and only then is the tag checked.
        super.onRequestSuccess(url, statusCode, json, entity);

        switch (url) {
            case REQUEST_COLLECTION_LIST:
                // Only an iRet of exactly "1" counts as success; any other value hides the state
                // layout and toasts entity.info.
                if ("1".equals(entity.iRet)) {
                    // The page value sent with the request is read back from the request params
                    // carried on the response, and it decides between resetting and appending.
                    if (isFirstPage(entity.requestParamsEntity.paramsMap.get("page"))) {
                        // Example: after a first-page success currentPage is 1, so the next
                        // requestPage(false) sends page "2".
                        currentPage = 1;
                        clearItems();
                        onDataLoaded();
                    } else {
                        // currentPage advances only after a successful later page, so a failed
                        // load-more asks for the same page number again.
                        currentPage++;
                        onDataLoaded();
                    }
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), entity.info);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestPage(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Unlike onRefresh, this sends currentPage+1 rather than "0".
        requestPage(false);
    }

    public final void requestPage(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", "20")
                .build();

        // 2001: request method; 3001/3002: refresh or load-more; 5002: state type
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.travelCollectUrl)
                .setTag(REQUEST_COLLECTION_LIST)
                .setBeanClass(BaseHaloBean.class)
                .setLoadType(isRefresh ? 3001 : 3002)
                .setStateType(5002)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void loadMoreData() {
        requestPage(false);
    }

    @Override
    public void initView() {
        super.initView();

        // Must be enabled for onChangeEvent below to receive events.
        setEventBusEnabled(true);

        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void onDataLoaded() {
    }

    /**
     * Runs on the main thread; a visible fragment reloads at once, while a hidden one only marks
     * that it needs a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        if (isFragmentVisible()) {
            reloadData();
        } else {
            markNeedReload();
        }
    }

}
