/*
 * Shows a paged help list with a single row type, InvitationHelpItem drawn by HelpAdapter, on top
 * of BaseListFragment. Refresh and load-more both call requestHelp. Each reply comes back in
 * onRequestSucceeded, which clears the list on a page-"0" reply or raises page otherwise.
 * handleHelpData then appends the rows, flags the last one of the page and notifies the adapter.
 */
package ui.feedback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.base.BaseListFragment;
import app.invitation.HelpAdapter;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.InvitationHelpBean;
import com.peltebex.invitation_card.bean.InvitationHelpItem;

import http.HttpRequest;

/**
 * 帮助列表
 */
public class InvitationHelpFragment extends BaseListFragment {

    /**
     * Tag given to setTag and matched again in both reply callbacks.
     */
    public static final String REQUEST_HELP_DATA = "request_invitation_help_data";

    public static InvitationHelpFragment newInstance() {
        return new InvitationHelpFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hl_fragment_help;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    /**
     * List hooks: refresh asks for page "0", and load-more asks for page + 1.
     */
    @Override
    public void refreshData() {
        requestHelp(true);
    }

    @Override
    public void loadMoreData() {
        requestHelp(false);
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        adapter.register(InvitationHelpItem.class, new HelpAdapter());
    }

    @Override
    public void onRequestFailed(String params, int httpCode, String requestError, BaseHaloBean baseBean) {
        // With rows already shown, a failed request only ends load-more and reports the error,
        // returning before super; an empty list goes to the base handling.
        switch (params) {
            case REQUEST_HELP_DATA:
                if (getCacheSize() > 0) {
                    startLoadMoreDelayed(false);
                    handleRequestError(httpCode, requestError);
                    return;
                }
                break;
        }
        super.onRequestFailed(params, httpCode, requestError, baseBean);
    }

    @Override
    public void onRequestSucceeded(String params, int code, String requestMsg, BaseHaloBean baseBean) {
        super.onRequestSucceeded(params, code, requestMsg, baseBean);
        if (REQUEST_HELP_DATA.equals(params)) {
            showEmptyState();
            // Only an iRet of "1" is read as data, and a missing data body leaves everything
            // unchanged.
            if ("1".equals(baseBean.iRet)) {
                InvitationHelpBean bean = (InvitationHelpBean) baseBean;
                if (bean.data == null) {
                    return;
                }
                // "0" clears the list and sets page to 1, and any other page raises it by one. For
                // example, a page-"2" reply moves page from 1 to 2.
                if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                    page = 1;
                    clearItems();
                } else {
                    page++;
                }
                handleHelpData(bean);

            } else {
                ToastUtil.showToastMsg(getContext(), baseBean.info);
            }
        }
    }

    @Override
    public void onRefreshData() {
        // Sends requestHelp(false), which asks for the next page, not a page-"0" refresh.
        super.onRefreshData();
        startRefresh();
        requestHelp(false);
    }

    /**
     * 请求帮助数据
     */
    public final void requestHelp(boolean b) {
        // Only page and per_page are sent, with no invitation id or cate.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", b ? "0" : page + 1 + "")
                .add("per_page", pageSize + "")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(b ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.HELP_LIST)
                .setTag(REQUEST_HELP_DATA)
                .setResponseClass(InvitationHelpBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), requestBuilder2);
    }

    /**
     * 设置帮助数据
     */
    public final void handleHelpData(InvitationHelpBean bean) {
        // bean.data.list must not be null. There is no total check, so an empty page adds nothing.
        addItems(bean.data.list);
        finishRefresh();
        // Flags the last item of the page just received. Each page is flagged separately, so two
        // full pages of 20 flag the 20th and the 40th rows.
        int s = bean.data.list.size();
        if (s >= 1) {
            bean.data.list.get(s - 1).isLast = true;//设置最后一个条目为isLast=true
        }
        // Called after every page, whatever its size.
        startLoadMore();
        notifyAdapterChanged();
    }

}
