/*
 * Shows the invitation templates of one category in a two-column paged grid. The category arrives
 * as a fragment argument and is read in onAttach. It is then sent as the "cate" parameter of every
 * page request. Replies come back through onRequestSuccess or onRequestError and are matched by
 * request tag. The page counter only moves once a reply shows which page it answered. A broadcast
 * receiver is registered in initViews and removed in onDestroy; on either of two app-wide actions
 * it closes the hosting activity.
 */
package com.peltebex.invitation_card.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.CardBean;
import com.peltebex.invitation_card.bean.ChooseMuBanBean;

import app.invitation.CardChooseAdapter;
import cardbase.CardBaseListFragment;
import app.broadcast.BroadcastHelper;
import app.grid3.GridSpacingItemDecoration;
import http.HttpRequest;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import me.drakeet.multitype.MultiTypeAdapter;
import app.photo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseMuBanFragment extends CardBaseListFragment {
    public static final String REQUEST_WEDDING_CARD_DATA = "request_wedding_card_data";
    public static final String ARG_TYPE = "type";
    public String category;
    /**
     * Created once by registerReceiver; the null check stops a repeated initViews call from
     * registering a second receiver.
     */
    public CardBroadcastReceiver cardReceiver;


    /**
     * Stores the category under "type", the same key that onAttach reads back through ARG_TYPE.
     */
    public static ChooseMuBanFragment newInstance(String type) {
        ChooseMuBanFragment mFragment = new ChooseMuBanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    private void registerReceiver() {
        if (cardReceiver == null) {
            cardReceiver = new CardBroadcastReceiver();
            List<String> actions = new ArrayList<>();
            actions.clear();
            actions.add("stop_music");
            actions.add("create_card_success");
            BroadcastHelper.getInstance().registerActions(getActivity(), actions, cardReceiver);
        }
    }

    private void unregisterReceiver() {
        if (cardReceiver != null)
            BroadcastHelper.getInstance().unregisterAction(getActivity(), cardReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hlcard_fragment_base_smart_pull_to_refresh;
    }

    @Override
    public void refreshData() {
        loadData(true);
    }

    @Override
    public void loadMoreData() {
        loadData(false);
    }

    public final void loadData(boolean isRefresh) {
        requestCards(isRefresh);
    }

    public final void requestCards(boolean isRefresh) {

        // A refresh always asks for page "0"; a load-more asks for page + 1, so with page 2 it
        // sends "3". The page field is not changed here, only when the reply arrives.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", isRefresh ? "0" : (page + 1) + "").add("per_page", String.valueOf(pageSize)).add("cate", category).build();
        // Request ids 3001 and 3002 tell refresh and load-more apart, while the shared tag sends
        // both replies to the branches in onRequestSuccess and onRequestError.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().url(InvitationConfig.invitationTemplateUrl).requestId(isRefresh ? 3001 : 3002).type(2001).tag(REQUEST_WEDDING_CARD_DATA).responseType(ChooseMuBanBean.class).callback(this).params(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void initViews() {
        super.initViews();
        registerReceiver();
        this.stateLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_default_bg_color));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Runs before initViews, so category is already set when the first page request is
            // built.
            this.category = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public void onRequestSuccess(String tag, int requestId, String info, BaseHaloBean data) {
        super.onRequestSuccess(tag, requestId, info, data);
        if (REQUEST_WEDDING_CARD_DATA.equals(tag)) {
            showEmptyState();
            // Only iRet "1" counts as success; any other value shows the server's info text
            // instead.
            if ("1".equals(data.iRet)) {
                ChooseMuBanBean chooseMuBanBean = (ChooseMuBanBean) data;
                if (chooseMuBanBean.data == null) {
                    return;
                }
                // The reply carries the params it was sent with, so the page it answered is read
                // from there. Page "0" resets the counter to 1 and clears the old list. Any other
                // page increments the counter, so 1 becomes 2 after the first load-more.
                HLRequestParamsEntity entity = data.requestParamsEntity;
                if (entity.paramsMap.get("page").equals("0")) {
                    this.page = 1;
                    clearItems();
                } else {
                    this.page++;
                }
                showCards(chooseMuBanBean);
            } else {
                ToastUtils.showToastText(getContext(), data.info);
            }
        }
    }

    @Override
    public void onRequestError(String tag, int requestId, String info, BaseHaloBean data) {
        switch (tag) {
            case REQUEST_WEDDING_CARD_DATA:
                // If items are already shown, an error keeps them, passes false to
                // startLoadMoreDelayed and handles the error locally. If nothing is cached, the
                // base class handling is used.
                if (getCacheSize() > 0) {
                    startLoadMoreDelayed(false);
                    handleRequestError(requestId, info);
                } else {
                    super.onRequestError(tag, requestId, info, data);
                }
                break;
            default:
                super.onRequestError(tag, requestId, info, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    public final void showCards(ChooseMuBanBean data) {
        // A total of zero shows the empty state with its placeholder image and message instead of
        // adding items.
        if (data.data.total == 0) {
            this.stateLayout.showEmpty(getActivity().getString(R.string.please_wait), R.drawable.img_none, "暂无请柬模板");
            startRefresh();
        } else {
            List<CardBean> items = data.data.list;
            addItems(items);
            startRefresh();
            // startLoadMore is called once the cached count reaches the server total, for example
            // 20 of 20; with 12 of 20 it is skipped.
            if (getCacheSize() >= data.data.total) {
                startLoadMore();
            }
            notifyAdapterChanged();
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Uses loadData(false), so this requests page + 1 rather than page "0".
        loadData(false);
    }

    /**
     * Both handled actions do the same thing, which is to close the hosting activity; an empty or
     * any other action is ignored.
     */
    public class CardBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("stop_music".equals(action)) {
                getActivity().finish();

            } else if ("create_card_success".equals(action)){
                getActivity().finish();

            }

        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(CardBean.class, new CardChooseAdapter(getActivity()));
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        int spacing = (int) getResources().getDimension(R.dimen.dp_15);
        // Span count 2 must match the column count of the GridLayoutManager created below.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }
}
