/*
 * Lists the user's legacy invitation cards in a two-column grid, where tapping a card opens a
 * share preview and a delete button removes a card after confirmation. Card-list and delete
 * responses both come back through onRequestError, keyed by request tag. Paging state and items
 * come from HaloBaseRecyclerActivity and are reset or advanced only when a list response arrives.
 * Delete runs as confirm dialog, loading dialog, a request 50 ms later, then removal of the item
 * whose id was stored in cardIdToDelete.
 */
package com.peltebex.invitation_card.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.PreviewCardWebViewActivity;
import com.peltebex.invitation_card.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.MyCardBean;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.invitation.MyCardChooseAdapter;
import kotlin.Unit;
import app.grid3.GridSpacingItemDecoration;
import com.afollestad.materialdialogs.MaterialDialog;
import http.HttpRequest;
import app.common.PageNavigator;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

public class OldInvitationCardActivity extends HaloBaseRecyclerActivity {
    /**
     * Same tag strings as InvitationCardActivity. Each request names this activity as its
     * callback, so the responses are routed here.
     */
    public static final String REQUEST_WEDDING_CARD_DATA = "request_wedding_card_data";
    public static final String REQUEST_DELETE_WEDDING_CARD = "request_delete_wedding_card";
    public FrameLayout titleFrame;
    /**
     * Set to null for a card without an id. The confirm dialog still opens, and deleteCardDelayed
     * reports the missing id.
     */
    public String cardIdToDelete;

    public static void startActivity(Context context) {
        PageNavigator.startPage(context, new Intent(context, OldInvitationCardActivity.class), true);
    }

    @Override
    public boolean isStatusBarPlaceholderEnabled() {
        return false;
    }

    @Override
    public void onPullRefresh() {
        // Page "0" makes the response handler reset pageIndex to 1 and clear the current items.
        requestCardList(true);
    }

    @Override
    public void loadData() {
        super.loadData();
        showEmptyLayout();
        // Only the legacy list is requested; this page has no news or badge.
        requestCardList(false);
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        MyCardChooseAdapter cardAdapter = new MyCardChooseAdapter();
        cardAdapter.setListener(new MyCardChooseAdapter.CardActionListener() {
            @Override
            public void onCardClick(View v, MyCardBeanDataList item) {
                // Opens a preview of the card's url with its share data, not the editor used for
                // current cards.
                PreviewCardWebViewActivity.startWithShareData(OldInvitationCardActivity.this, item.share, item.url, "发送");
            }

            @Override
            public void onDeleteClick(MyCardBeanDataList item) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.id)) {
                        cardIdToDelete = item.id;
                    } else {
                        cardIdToDelete = null;
                    }
                    showDeleteConfirm(cardIdToDelete);
                }
            }
        });
        adapter.register(MyCardBeanDataList.class, cardAdapter);
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        int rightMargin = (int) getResources().getDimension(R.dimen.dp_15);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, rightMargin, true));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    //我的请柬
    private void requestCardList(boolean isRefresh) {
        // Page is "0" on refresh and pageIndex + 1 otherwise. For example, pageIndex 2 asks for
        // page "3".
        HLRequestParamsEntity urlEntity = new HLRequestParamsEntity().add("page", isRefresh ? "0" : String.valueOf(pageIndex + 1)).add("per_page", String.valueOf(pageSize));
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRefreshType(isRefresh ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.INVITATION_LEGACY_URL)
                .setTag(REQUEST_WEDDING_CARD_DATA)
                .setBeanClass(MyCardBean.class)
                .setParams(urlEntity);
        RequestSender.sendRequest(getContext(), builder);
    }

    private static Unit dismissAndClose(MaterialDialog dialog) {
        dialog.dismiss();
        return null;
    }

    /**
     * The confirm dialog closes after the delayed delete is queued, with the loading dialog
     * already on screen.
     */
    private Unit onDeleteConfirmed(String cardId, MaterialDialog dialog) {
        String id = cardId;
        deleteCardDelayed(id);
        dialog.dismiss();
        return null;
    }

    private void showDeleteConfirm(String cardId) {
        // With noAutoDismiss, each button callback must dismiss the dialog itself. The back key is
        // blocked, and a touch outside cancels.
        new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                .noAutoDismiss()
                .cancelable(false)
                .cancelOnTouchOutside(true)
                .message(R.string.card_delete_hint, null, null)
                .positiveButton(R.string.dialog_ok, null, dialog -> onDeleteConfirmed(cardId, dialog))
                .negativeButton(R.string.dialog_cancel, null, dialog -> dismissAndClose(dialog))
                .show();
    }

    private void deleteCard(String cardId) {
        if (!TextUtils.isEmpty(cardId)) {
            // The id goes into the URL path of the legacy detail endpoint, not the one used for
            // current cards.
            HLRequestParamsEntity urlEntity = new HLRequestParamsEntity().addUrlPart("id", cardId).build();
            HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                    .setCallback(this)
                    .setMethod(2005)
                    .setUrl(InvitationConfig.INVITATION_LEGACY_DETAIL_URL)
                    .setTag(REQUEST_DELETE_WEDDING_CARD)
                    .setBeanClass(BaseHaloBean.class)
                    .setParams(urlEntity);
            RequestSender.sendRequest(getContext(), builder);
        } else {
            ToastUtil.showToastMsg(this, "该请柬Id不存在");
        }
    }

    /**
     * The loading dialog appears at once, and the request goes 50 ms later. The delete
     * response hides the dialog, or it is hidden at once when the id is empty.
     */
    private void deleteCardDelayed(String cardId) {
        String id = cardId;
        showLoadingDialog("正在删除请稍等···", true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(id)) {
                    deleteCard(id);
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToastMsg(OldInvitationCardActivity.this, "该请柬Id不存在");
                }
            }
        }, 50);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // titleFrame is assigned in initViews, so this depends on initViews having run first.
        ImmersionBar.setTitleBar(this, titleFrame);
        titleFrame.setBackgroundResource(R.drawable.btn_ff4ba8_f7326a_bg_45);
        topBarBackView.setImageResource(R.drawable.navbar_btn_back);
        topBarCenterTitleView.setText(getResources().getString(R.string.wedding_card));
        topBarCenterTitleView.setTextColor(Color.WHITE);
    }

    @Override
    public void initViews() {
        super.initViews();
        stateLayout.setBackgroundColor(ContextCompat.getColor(getActivityContext(), R.color.app_default_bg_color));
        // Load-more is off, so new pages come only from pull-to-refresh and loadData.
        refreshLayout.setEnableLoadMore(false);
        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);
    }

    @Override
    public void onPullLoadMore() {
        requestCardList(false);
    }

    @Override
    public void onRequestError(String requestCode, int errorType, String message, BaseHaloBean baseHaloBean) {
        switch (requestCode) {
            case REQUEST_DELETE_WEDDING_CARD:
                // The loading dialog closes on success and failure alike. On success, only the
                // first item with a matching id is removed.
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(OldInvitationCardActivity.this, "该请柬已删除");
                    if (!TextUtils.isEmpty(cardIdToDelete)) {
                        for (int i = 0; i < items.size(); i++) {
                            if (cardIdToDelete.equals(((MyCardBeanDataList) items.get(i)).id)) {
                                items.remove(i);
                                notifyAdapterChanged();
                                if (ListUtils.isEmpty(items)) {
                                    stateLayout.showEmpty(R.drawable.invitation_img_love, R.string.card_make_hint);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(OldInvitationCardActivity.this, baseHaloBean.info);
                }
                break;
            case REQUEST_WEDDING_CARD_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    MyCardBean myCardBean = (MyCardBean) baseHaloBean;
                    // A success with no data returns early, so neither pageIndex nor items change,
                    // although the content view is already shown.
                    if (myCardBean.data == null) {
                        return;
                    }
                    // 此处判断若为首次加载则清空原始数据
                    if (myCardBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        pageIndex = 1;
                        clearAllItems();
                    } else {
                        pageIndex++;
                    }
                    handleCardList(myCardBean);
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    //我的请柬
    private void handleCardList(MyCardBean myCardBean) {
        // Depends on data being non-null, which the caller has checked. A total of 0 shows the
        // empty state; otherwise every card is stamped with the current time and appended.
        if (myCardBean.data.total == 0) {
            stateLayout.showEmpty(R.drawable.invitationcard_img, R.string.card_make_hint);
            autoRefresh();
        } else {
            for (MyCardBeanDataList myCardBeanDataList :
                    myCardBean.data.list) {
                myCardBeanDataList.update_time = System.currentTimeMillis();
            }
            addItems(myCardBean.data.list);
            autoRefresh();
            autoRefreshImmediately();
            // For example, with a total of 3 after one page of 3, the count 3 ≥ 3 calls
            // autoRefreshImmediately a second time.
            if (getCachedItemCount() >= myCardBean.data.total) {
                autoRefreshImmediately();
            }
            notifyAdapterChanged();
        }
    }

    @Override
    public void applyImmersionDarkMode() {
        // Skipped when the base has not created immersionBar.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_old_invitation_card_home);
    }
}
