/*
 * Shows the signed-in user's invitation cards in a two-column grid, keeps a badge and dialog for
 * new guest replies, and reveals an entry to the legacy card list when that list has entries.
 * loadData fires three requests (current cards, guest news, legacy cards), and every response
 * comes back through onRequestError, where the request tag picks the handler. Paging state
 * (pageIndex, pageSize, items) lives in HaloBaseRecyclerActivity and is advanced only when a
 * card-list response arrives. Card deletion runs as confirm dialog, loading dialog, delayed
 * request, then removal of the matching item, with cardIdToDelete carrying the id across those
 * steps. Local broadcasts and EventBus events trigger reloads or per-card updates.
 */
package com.peltebex.invitation_card.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.EditCardHomeWebViewActivity;
import com.peltebex.invitation_card.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.InvitationGuestWithNewsBean;
import com.peltebex.invitation_card.bean.MyCardBean;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;
import com.peltebex.invitation_card.view.bageview.QBadgeView;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.invitation.MyCardChooseAdapter;
import app.broadcast.BroadcastHelper;
import ui.click.DebouncedClickListener;
import kotlin.Unit;
import app.grid3.GridSpacingItemDecoration;
import com.afollestad.materialdialogs.MaterialDialog;
import event.CardRefreshEvent;
import cardmodel.CardTagHolder;
import http.HttpRequest;
import app.common.PageNavigator;
import storage.SpUtil;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationCardActivity extends HaloBaseRecyclerActivity {

    public TextView dotView;
    public LinearLayout topLayout;
    public FrameLayout titleFrame;
    public static final String HALO_BEAR = "halo_bear";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String EXIT_LOGIN_SUCCESS = "exit_login_success";
    /**
     * Joined with no separator, giving "halo_bearinvitation_user_info_is_changed".
     */
    public static final String USER_INFO_CHANGED_ACTION = HALO_BEAR + "invitation_user_info_is_changed";
    /**
     * Created once in registerCardReceiver and kept so that onDestroy can unregister the same
     * instance.
     */
    public CardBroadcastReceiver cardReceiver;
    /**
     * These tags are set on each request and are the case labels in onRequestError, so a changed
     * value must match in both places.
     */
    public static final String REQUEST_WEDDING_CARD_DATA = "request_wedding_card_data";
    public static final String REQUEST_GUEST_RESPONSE = "request_guest_response";
    public static final String REQUEST_DELETE_WEDDING_CARD = "request_delete_wedding_card";
    public static final String REQUEST_NEWS = "request_news";
    public static final String REQUEST_WEDDING_CARD_DATA_OLD = "request_wedding_card_data_old";
    public QBadgeView badgeView;
    /**
     * Set when a card's delete button is tapped and read again when the delete response arrives,
     * because that response carries only a status and not the id.
     */
    public String cardIdToDelete;
    /**
     * Stays as laid out until a legacy-list response with a non-empty list makes it visible;
     * nothing here hides it again.
     */
    public FrameLayout oldCardFrame;

    public static void start(Context context) {
        PageNavigator.startPage(context, new Intent(context, InvitationCardActivity.class), true);
    }

    private void registerCardReceiver() {
        // The null check keeps the same receiver from being registered twice if initViews runs
        // again.
        if (cardReceiver == null) {
            cardReceiver = new CardBroadcastReceiver();

            List<String> actionList = new ArrayList<>();
            actionList.clear();
            actionList.add(LOGIN_SUCCESS);
            actionList.add(EXIT_LOGIN_SUCCESS);
            actionList.add("refresh_card_list_data");
            actionList.add(USER_INFO_CHANGED_ACTION);
            BroadcastHelper.getInstance().registerActions(this, actionList, cardReceiver);
        }
    }

    private void unregisterCardReceiver() {
        if (cardReceiver != null) {
            BroadcastHelper.getInstance().unregisterAction(this, cardReceiver);
        }
    }

    @Override
    public boolean isStatusBarPlaceholderEnabled() {
        return false;
    }

    /**
     * Delivered on the main thread because loadData touches views; delivery needs
     * setEventBusEnabled(true) from initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardRefreshEvent refresh) {
        loadData();
    }

    /**
     * Each of the four registered actions does the same thing: it ends the load-more state and
     * reloads the list.
     */
    public class CardBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (LOGIN_SUCCESS.equals(action)) {
                    finishLoadMore();
                    loadData();
                } else if (EXIT_LOGIN_SUCCESS.equals(action)) {
                    finishLoadMore();
                    loadData();
                } else if (USER_INFO_CHANGED_ACTION.equals(action)) {
                    finishLoadMore();
                    loadData();
                } else if ("refresh_card_list_data".equals(action)) {
                    finishLoadMore();
                    loadData();
                }
            }
        }
    }

    @Override
    public void onPullRefresh() {
        // Page "0" marks a refresh, so the response handler resets pageIndex and clears items. The
        // legacy list is not asked for again here.
        requestCardList(true);
        requestNewsData();
    }

    @Override
    public void loadData() {
        // The three requests run in parallel and may answer in any order. Each tag's handler
        // touches only its own part of the screen, so the order does not matter.
        super.loadData();
        showEmptyLayout();
        requestCardList(false);
        requestNewsData();
        requestOldCardList(false);
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        MyCardChooseAdapter cardAdapter = new MyCardChooseAdapter();
        // Only MyCardBeanDataList is registered with the adapter, which is what lets
        // onRequestError cast every entry of items to that type.
        cardAdapter.setListener(new MyCardChooseAdapter.CardActionListener() {
            @Override
            public void onCardClick(View v, MyCardBeanDataList item) {
                EditCardHomeWebViewActivity.start(InvitationCardActivity.this, item.id);
            }

            @Override
            public void onDeleteClick(MyCardBeanDataList item) {
                // A tap on a card with a null or empty id does nothing, so no dialog opens.
                if (item != null) {
                    if (!TextUtils.isEmpty(item.id)) {
                        cardIdToDelete = item.id;
                        showDeleteConfirm(cardIdToDelete);
                    }
                }
            }
        });
        adapter.register(MyCardBeanDataList.class, cardAdapter);
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        // The span count of 2 must match the GridLayoutManager span in createLayoutManager, or the
        // spacing is worked out for the wrong column count.
        int rightMargin = (int) getResources().getDimension(R.dimen.dp_15);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, rightMargin, true));
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    //请柬消息
    private void requestNewsData() {
        // The request carries no parameters. Its answer drives dotView and showReturnDialog in the
        // REQUEST_NEWS branch.
        HLRequestParamsEntity urlEntity = new HLRequestParamsEntity();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(InvitationConfig.ATTEND_NEWS_URL)
                .setTag(REQUEST_NEWS)
                .setBeanClass(InvitationGuestWithNewsBean.class)
                .setParams(urlEntity);
        RequestSender.sendRequest(getContext(), builder);
    }

    //我的请柬
    private void requestCardList(boolean isRefresh) {
        // Page is "0" on refresh and pageIndex + 1 otherwise. For example, after a refresh sets
        // pageIndex to 1, the next call asks for page "2", and that response raises pageIndex to
        // 2.
        HLRequestParamsEntity urlEntity = new HLRequestParamsEntity().add("page", isRefresh ? "0" : String.valueOf(pageIndex + 1)).add("per_page", String.valueOf(pageSize));
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRefreshType(isRefresh ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.INVITATION_CREATE_URL)
                .setTag(REQUEST_WEDDING_CARD_DATA)
                .setBeanClass(MyCardBean.class)
                .setParams(urlEntity);
        RequestSender.sendRequest(getContext(), builder);
    }

    /**
     * The Unit return type fits the Kotlin callback the dialog button expects. The dialog is built
     * with noAutoDismiss, so the callback has to dismiss it itself.
     */
    public static Unit dismissAndIgnore(MaterialDialog d) {
        d.dismiss();
        return null;
    }

    /**
     * The dialog is dismissed after the delayed delete is queued, so the loading dialog from
     * deleteCardDelayed is already showing when this one closes.
     */
    private Unit onDeleteConfirmed(String cardId, MaterialDialog dialog) {
        String id = cardId;
        deleteCardDelayed(id);
        dialog.dismiss();
        return null;
    }

    private static Unit dismissAndClose(MaterialDialog dialog) {
        dialog.dismiss();
        return null;
    }

    /**
     * Hides the badge before opening the guest-reply page, so the dot is cleared whether the user
     * gets there through this dialog or through the tv_guest_recover button.
     */
    public final Unit onReturnGuestConfirmed(MaterialDialog dialog) {
        dotView.setVisibility(View.GONE);
        GuestReturnActivity.start(InvitationCardActivity.this);
        dialog.dismiss();
        return null;
    }

    private void showDeleteConfirm(String cardId) {
        // With noAutoDismiss, a button press closes the dialog only because each callback calls
        // dismiss. cancelable(false) blocks the back key, while a touch outside still cancels.
        new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                .noAutoDismiss()
                .cancelable(false)
                .cancelOnTouchOutside(true)
                .message(R.string.card_delete_hint, null, null)
                .positiveButton(R.string.dialog_ok, null, dialog -> onDeleteConfirmed(cardId, dialog))
                .negativeButton(R.string.dialog_cancel, null, dialog -> dismissAndClose(dialog))
                .show();
    }

    public final void showReturnDialog() {
        new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                .noAutoDismiss()
                .cancelable(false)
                .cancelOnTouchOutside(true)
                .message(R.string.new_return, null, null)
                .positiveButton(R.string.go_look, null, this::onReturnGuestConfirmed)
                .negativeButton(R.string.ignore, null, InvitationCardActivity::dismissAndIgnore)
                .show();
    }

    public final void deleteCard(String cardId) {
        // An empty id sends no request and shows a toast instead. The loading dialog is hidden
        // only when a delete response arrives.
        if (!TextUtils.isEmpty(cardId)) {
            // The id goes into the URL path, not into the query parameters.
            HLRequestParamsEntity urlEntity = new HLRequestParamsEntity()
                    .addUrlPart("id", cardId) // 拼接请柬id
                    .build();
            HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                    .setCallback(this)
                    .setMethod(2005)
                    .setUrl(InvitationConfig.INVITATION_UPDATE_URL)
                    .setTag(REQUEST_DELETE_WEDDING_CARD)
                    .setBeanClass(BaseHaloBean.class)
                    .setParams(urlEntity);
            RequestSender.sendRequest(getContext(), builder);
        } else {
            ToastUtil.showToastMsg(this, "该请柬Id不存在");
        }
    }

    private void deleteCardDelayed(String cardId) {
        String id = cardId;
        showLoadingDialog("正在删除请稍等···", true);
        // The Handler is created on the calling thread, which is the main thread when called from
        // a dialog button, so deleteCard runs there 50 ms after the loading dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(id)) {
                    deleteCard(id);
                }
            }
        }, 50);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Uses titleFrame and topLayout, which initViews assigns, so this depends on initViews
        // having run first.
        titleFrame.setBackground(null);
        topLayout.setBackgroundResource(R.drawable.btn_ff4ba8_f7326a_bg_45);
        ImmersionBar.setTitleBar(this, topLayout);
        topBarBackView.setImageResource(R.drawable.navbar_btn_back);
        topBarCenterTitleView.setText(getResources().getString(R.string.wedding_card));
        topBarCenterTitleView.setTextColor(Color.WHITE);
    }

    @Override
    public void initViews() {
        super.initViews();
        stateLayout.setBackgroundColor(ContextCompat.getColor(getActivityContext(), R.color.app_default_bg_color));
        // Needed for both onEvent subscribers to receive anything.
        setEventBusEnabled(true);
        dotView = (TextView) findViewById(R.id.view_dot);
        // Load-more is off, so only pull-to-refresh and the explicit loads fill the grid, even
        // though onPullLoadMore is still overridden.
        refreshLayout.setEnableLoadMore(false);
        // Paired with unregisterCardReceiver in onDestroy.
        registerCardReceiver();
        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        findViewById(R.id.tv_help_feedback).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HelpFeedbackActivity.start(InvitationCardActivity.this);
            }
        });
        findViewById(R.id.tv_guest_recover).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GuestReturnActivity.start(InvitationCardActivity.this);
                dotView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.iv_card_add).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChooseImageTypeActivity.start(InvitationCardActivity.this, 4104, null, true);
            }
        });
        oldCardFrame = (FrameLayout) findViewById(R.id.fl_old_invite_card);
        oldCardFrame.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OldInvitationCardActivity.startActivity(InvitationCardActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asking for news on every resume re-checks last_id, so coming back to this page can show
        // the badge or the return dialog again.
        requestNewsData();
    }

    @Override
    public void onPullLoadMore() {
        requestCardList(false);
    }

    @Override
    public void onRequestError(String requestCode, int errorType, String message, BaseHaloBean baseHaloBean) {
        switch (requestCode) {
            case REQUEST_DELETE_WEDDING_CARD:
                hideLoadingDialog();
                // The loading dialog is hidden before the result is checked, so it closes on
                // success and on failure alike.
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(InvitationCardActivity.this, "该请柬已删除");
                    if (!TextUtils.isEmpty(cardIdToDelete)) {
                        // Removes only the first item whose id matches, then stops. When the last
                        // card goes, the empty state replaces the grid.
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
                    ToastUtil.showToastMsg(InvitationCardActivity.this, baseHaloBean.info);
                }
                break;
            case REQUEST_WEDDING_CARD_DATA_OLD:
                // Only the visibility of the legacy entry is touched; the current list and
                // pageIndex stay as they are.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // 有旧版请柬时显示入口
                    if (!ListUtils.isEmpty(((MyCardBean) baseHaloBean).data.list)) {
                        oldCardFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            case REQUEST_WEDDING_CARD_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    MyCardBean myCardBean = (MyCardBean) baseHaloBean;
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
            case REQUEST_NEWS:
                if (baseHaloBean.iRet.equals("1")) {
                    InvitationGuestWithNewsBean guestBean = (InvitationGuestWithNewsBean) baseHaloBean;
                    if (guestBean.data != null) {
                        String num = guestBean.data.num;
                        // The badge is shown for any count other than null, empty or "0".
                        if (num != null && !TextUtils.isEmpty(num) && !guestBean.data.num.equals("0")) {
                            dotView.setVisibility(View.VISIBLE);
                            // The dialog shows when no last_id is stored yet, or when the server's
                            // last_id differs from the stored one, and the new id is saved first.
                            // For example, stored "a" and server "b" stores "b" and shows the
                            // dialog; the next response with "b" shows nothing.
                            if (SpUtil.getInstance().getString("last_id", null) != null) {
                                String id = SpUtil.getInstance().getString("last_id", null);
                                if (guestBean.data.last_id != null && !id.equals(guestBean.data.last_id)) {
                                    SpUtil.getInstance().putString("last_id", guestBean.data.last_id);
                                    showReturnDialog();
                                }
                            } else {
                                SpUtil.getInstance().putString("last_id", guestBean.data.last_id);
                                showReturnDialog();
                            }
                        } else {
                            dotView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(getActivityContext(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    //我的请柬
    public final void handleCardList(MyCardBean myCardBean) {
        // A null bean, null data or a total of 0 shows the empty state. Otherwise the page is
        // appended.
        if (myCardBean != null && myCardBean.data != null && myCardBean.data.total != 0) {
            for (MyCardBeanDataList myCardBeanDataList :
                    myCardBean.data.list) {
                // Each card on the new page gets the current time as its update_time.
                myCardBeanDataList.update_time = System.currentTimeMillis();
            }
            addItems(myCardBean.data.list);
            autoRefresh();
            // The number of items held is compared with the server total. For example, with a
            // total of 5 after pages of 4 and 1, the count reaches 5 and autoRefreshImmediately is
            // called.
            if (getCachedItemCount() >= myCardBean.data.total) {
                autoRefreshImmediately();
            }
            notifyAdapterChanged();
        } else {
            stateLayout.showEmpty(R.drawable.invitationcard_img, R.string.card_make_hint);
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the base teardown.
        unregisterCardReceiver();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardTagHolder holder) {
        // Finds the first card whose id equals holder.tag and stamps it with the current time. The
        // adapter is notified even when nothing matched.
        for (Object o :
                items) {
            if (o instanceof MyCardBeanDataList) {
                MyCardBeanDataList myCardBeanDataList = (MyCardBeanDataList) o;
                if (myCardBeanDataList.id.equals(holder.tag)) {
                    myCardBeanDataList.update_time = System.currentTimeMillis();
                    break;
                }
            }
        }
        notifyAdapterChanged();
    }

    @Override
    public void applyImmersionDarkMode() {
        // The null check skips status-bar setup when the base has not created immersionBar.
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.hl_activity_invitation_card_home);
    }

    public final void requestOldCardList(boolean isRefresh) {
        // Reads the same pageIndex as the current-card list. The response only toggles
        // oldCardFrame and never changes pageIndex.
        HLRequestParamsEntity urlEntity = new HLRequestParamsEntity().add("page", isRefresh ? "0" : String.valueOf(pageIndex + 1)).add("per_page", String.valueOf(pageSize));
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRefreshType(isRefresh ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.INVITATION_LEGACY_URL)
                .setTag(REQUEST_WEDDING_CARD_DATA_OLD)
                .setBeanClass(MyCardBean.class)
                .setParams(urlEntity);
        RequestSender.sendRequest(getContext(), builder);
    }
}
