/*
 * Lets the user add a page to an invitation card by picking from template pages fetched from the
 * server. A refresh first requests the current-page list. Its success handler rebuilds the list
 * and then requests the other-page list from page 0, so the two sections arrive in that order.
 * Picking a page downloads its resources through the shared BatchFileDownloader, then sends a save
 * request. A successful save posts the new page on the event bus and closes the activity. Each
 * request reports back through onRequestSuccess or onRequestFailed, which tell the requests apart
 * by their tag.
 */
package app.invitation.cardpage;

import android.os.Bundle;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.AddPageBean;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageAddContentItem;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageAddTypeItem;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageBean;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageData;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;

import app.invitation2.InvitationCardHelper;

import app.invitation2.InvitationConfig;

import me.drakeet.multitype.MultiTypeAdapter;

import download.BatchFileDownloader;

import bus.EventBusHelper;

import cardbase.CardBaseListFragment;

import http.HttpRequest;

import app.invitation2.RequestSender;

import card.imagemaker.CardImageMaker;

import app.toast.ToastUtil;

import cardmodel.CardPageHolder;

import cardpage.CardPageAddAdapter;

import cardpage.CardPageTypeAdapter;

public class CardPageEditFragment extends CardBaseListFragment {
    public static final String EXTRA_TEMPLATE_ID = "template_id";
    public static final String EXTRA_CATE_ID = "cate_id";
    public static final String EXTRA_CARD_ID = "card_id";
    /**
     * Request tags: each request sets one of these, and the response handlers switch on it.
     */
    public static final String REQUEST_CURRENT_PAGE_LIST = "request_card_page_list_current_data";
    public static final String REQUEST_OTHER_PAGE_LIST = "request_card_page_list_other_data";
    public static final String REQUEST_SAVE_CURRENT_PAGE = "request_save_current_page";
    public String templateId;
    public String cateId;
    public String cardId;
    //图片下载
    public BatchFileDownloader adapter3;

    public static CardPageEditFragment newInstance(String cardId, String cateId, String templateId) {
        CardPageEditFragment fragment = new CardPageEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CATE_ID, cateId);
        bundle.putString(EXTRA_TEMPLATE_ID, templateId);
        bundle.putString(EXTRA_CARD_ID, cardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRequestFailed(String url, int iStat, String info, BaseHaloBean data) {
        // Only the two list requests are handled here; the case has no break, so with an empty
        // cache control leaves the switch and reaches the default handling below.
        switch (url) {
            case REQUEST_CURRENT_PAGE_LIST:
            case REQUEST_OTHER_PAGE_LIST:
                // With items already shown, the error is reported without the default failure
                // path, and load-more is stopped so the shown list stays.
                if (getCacheSize() > 0) {//已有数据时不走默认失败处理
                    startLoadMoreDelayed(false);
                    handleRequestError(iStat, info);
                    return;
                }
        }

        super.onRequestFailed(url, iStat, info, data);

    }

    @Override
    public void onRequestSuccess(String url, int iRet, String info, BaseHaloBean data) {
        // The base class runs first, then the tag picks the branch; each branch acts only when
        // iRet is the string "1".
        super.onRequestSuccess(url, iRet, info, data);
        switch (url) {
            case REQUEST_CURRENT_PAGE_LIST:
                if ("1".equals(data.iRet)) {
                    CardPageBean currentBean = (CardPageBean) data;
                    // The list is rebuilt on each current-page response, and the other-page
                    // request below always starts again from page 0.
                    clearItems();
                    if (currentBean.data.total > 0) {
                        addCurrentPageItems(currentBean.data);
                    }
                    requestOtherPageList(true);
                }
                break;
            case REQUEST_SAVE_CURRENT_PAGE:
                // Closes the dialog opened in addPage, whether the save succeeded or not.
                dismissLoadingDialog();
                if ("1".equals(data.iRet)) {
                    AddPageBean bean = (AddPageBean) data;
                    // The saved page from the response is broadcast as a CardPageHolder before the
                    // hosting activity is closed.
                    EventBusHelper.getDefault().post(new CardPageHolder(bean.data));
                    getActivity().finish();
                } else {
                    ToastUtil.showToastMsg(getActivity(), data.info);
                }

                break;
            case REQUEST_OTHER_PAGE_LIST:
                if ("1".equals(data.iRet)) {
                    CardPageBean currentBean = (CardPageBean) data;
                    // The page number is read back from the request's own parameters. Page "0" is
                    // the refresh: currentPage becomes 1 and, if any pages exist, a header item
                    // with is_show true is added. Trace: a refresh sends "0", so currentPage
                    // becomes 1; the next loadMoreData sends currentPage + 1 = "2", and its
                    // success makes currentPage 2.
                    if (data.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        if (currentBean.data.total > 0) {
                            CardPageAddTypeItem cardPageAddTypeItem = new CardPageAddTypeItem();
                            cardPageAddTypeItem.is_show = true;
                            addItem(cardPageAddTypeItem);
                        }
                    } else {
                        currentPage++;
                    }
                    showOtherPages(currentBean.data);

                }

                break;
            default:
                break;
        }
    }


    public final void addPage(CardPageItem cardPageItem) {
        // The dialog stays up through the download and is dismissed in onFailure or when the save
        // response arrives.
        showLoadingDialog();
        CardImageMaker.downloadPageResources(getActivity(), cardPageItem, adapter3, new BatchFileDownloader.DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "添加失败，请检查网络后重试！");
                dismissLoadingDialog();
            }

            // Both a finished download and a page with nothing to download go on to the save
            // request.
            @Override
            public void onSuccess() {
                savePage(cardPageItem);
            }

            @Override
            public void onEmpty() {
                savePage(cardPageItem);
            }
        });
    }

    public final void savePage(CardPageItem cardPageItem) {
        // The URL carries an invitation_id part with cardId and a page part, and the chosen page's
        // id is sent as page_id; the response is parsed as AddPageBean.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("invitation_id", cardId)
                .addUrlPart("page")
                .add("page_id", cardPageItem.id);
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this)
                .setMethod(2002).setUrl(InvitationConfig.invitationQueryUrl)
                .setTag(REQUEST_SAVE_CURRENT_PAGE)
                .setBeanClass(AddPageBean.class).setParams(entity);
        //请求服务器完成网络请求
        RequestSender.sendRequest(getContext(), requestBuilder);
    }


    public final void requestCurrentPageList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("current")
                .add("cate", cateId)
                .add("template_id", templateId);
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this)
                .setMethod(2001).setUrl(InvitationConfig.templatePageUrl)
                .setTag(REQUEST_CURRENT_PAGE_LIST)
                .setBeanClass(CardPageBean.class).setParams(entity);
        //请求服务器完成网络请求
        RequestSender.sendRequest(getContext(), requestBuilder);
    }

    public final void requestOtherPageList(boolean isRefresh) {
        // isRefresh sends page "0", otherwise the page after currentPage; per_page is fixed at
        // 9999.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : "" + (currentPage + 1))
                .add("per_page", "9999")
                .add("cate", cateId)
                .add("template_id", templateId);
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001)
                .setUrl(InvitationConfig.templatePageUrl)
                .setTag(REQUEST_OTHER_PAGE_LIST)
                .setBeanClass(CardPageBean.class).setParams(entity);
        //请求服务器完成网络请求
        RequestSender.sendRequest(getContext(), requestBuilder);
    }

    public final void addCurrentPageItems(CardPageData bean) {
        // Adds a header item with default fields, then one content item holding every current
        // page.
        CardPageAddTypeItem cardPageAddTypeItem = new CardPageAddTypeItem();
        addItem(cardPageAddTypeItem);
        CardPageAddContentItem cardPageAddContentItem = new CardPageAddContentItem();
        cardPageAddContentItem.list = bean.list;
        addItem(cardPageAddContentItem);
        notifyAdapterChanged();
    }

    public final void showOtherPages(CardPageData bean) {
        // With no other pages only startRefresh runs, so no content item is added and
        // startLoadMore is not called.
        if (bean.total == 0) {
            startRefresh();
            return;
        }
        CardPageAddContentItem cardPageAddContentItem = new CardPageAddContentItem();
        cardPageAddContentItem.list = bean.list;
        addItem(cardPageAddContentItem);
        startRefresh();
        startLoadMore();
        notifyAdapterChanged();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        requestCurrentPageList();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        CardPageAddAdapter cardPageAddAdapter = new CardPageAddAdapter();
        // Picking a page in a content item goes straight to addPage, which downloads and then
        // saves it.
        cardPageAddAdapter.setListener(new CardPageAddAdapter.OnPageAddListener() {
            @Override
            public void onPageAdd(CardPageItem cardPageItem) {
                addPage(cardPageItem);
            }
        });
        adapter.register(CardPageAddContentItem.class, cardPageAddAdapter);

        adapter.register(CardPageAddTypeItem.class, new CardPageTypeAdapter());
    }

    @Override
    public void readArguments() {
        super.readArguments();
        templateId = getArguments().getString(EXTRA_TEMPLATE_ID);
        cateId = getArguments().getString(EXTRA_CATE_ID);
        cardId = getArguments().getString(EXTRA_CARD_ID);

    }

    @Override
    public void loadMoreData() {
        // Load-more continues the other-page list; the current-page list is fetched only on
        // refresh.
        requestOtherPageList(false);
    }

    @Override
    public void initView() {
        super.initView();
        adapter3 = new BatchFileDownloader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hlcard_fragment_base_smart_pull_to_refresh;
    }

    @Override
    public void refreshData() {
        requestCurrentPageList();
    }
}
