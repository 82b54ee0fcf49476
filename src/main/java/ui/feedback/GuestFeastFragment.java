/*
 * Shows a paged list of guest entries for one invitation, fetched with cate "1", where each row
 * can be deleted by swiping or through its own control. A CardOptionHolder event whose first is
 * "feast" sets invitationId and calls requestData(true); pull-to-refresh and load-more also end in
 * requestData. Every list reply comes back through onRequestSucceeded, which uses the requested
 * page to choose between clearing and appending, then handleData fills items and ends the
 * animations. Both delete paths pass a confirmation dialog, then performDelete and deleteFeast,
 * and a successful delete reloads from page "0". items and adapter are created in onInitView, so
 * the list methods need it to have run first.
 */
package ui.feedback;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.base.BaseFragment;
import app.invitation.GuestFeastAdapter;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import cardmodel.CardOptionHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.GuestReturnActivity;
import library.base.DynamicTimeFormat;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.InvitationGuestFeastBean;
import com.peltebex.invitation_card.bean.InvitationGuestFeastItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import http.HttpRequest;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import kotlin.Unit;

import screen.ScreenUtils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GuestFeastFragment extends BaseFragment  {

    /**
     * Tags given to setTag; the same strings come back as params in onRequestSucceeded and
     * onRequestFailed, which is how list replies are told from delete replies. REQUEST_WISH_DELETE
     * has the same text as the constant of that name in GuestWishFragment.
     */
    public static final String REQUEST_FEAST_DATA = "request_invite_guest_feast_data";
    public static final String REQUEST_WISH_DELETE = "request_invite_guest_wish_delete";

    public SwipeMenuRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Last page that loaded: set to 1 after a page "0" reply and raised by one after any other
     * page. For example, after the first reply page is 1, so load-more sends "2", and when that
     * succeeds page becomes 2.
     */
    public int page = 0;
    /**
     * Rows asked for per request, sent as per_page.
     */
    public int pageSize = 20;

    public MultiTypeAdapter adapter;
    /**
     * The adapter's own list (linked by setItems in onInitView), so swipe-menu adapter positions
     * index it directly.
     */
    public Items items;

    public ClassicsHeader header;
    public ClassicsFooter footer;

    /**
     * Null until a "feast" event sets it; requestData sends it as invitation_id.
     */
    public String invitationId;
    public ImageView gifView;

    public static GuestFeastFragment newInstance() {
        return new GuestFeastFragment();
    }

    /**
     * Positive-button handler. The dialog is built with noAutoDismiss, so the button does not
     * close it; this method starts the delete and then dismisses it, returning null for the Kotlin
     * Unit return type.
     */
    private Unit onConfirmDelete(String id, MaterialDialog dialog) {
        performDelete(id);
        dialog.dismiss();
        return null;
    }

    /**
     * Negative-button handler; because of noAutoDismiss it has to dismiss the dialog itself.
     */
    private static Unit onCancelDelete(MaterialDialog dialog) {
        dialog.dismiss();
        return null;
    }

    /**
     * Load-more asks for page + 1 and appends; refresh below asks for page "0", whose reply clears
     * the list first.
     */
    private void loadMoreData() {
        requestData(false);
    }

    private void refreshData() {
        requestData(true);
    }

    /**
     * Every delete passes through this dialog, and only the positive button leads on to
     * performDelete. cancelable(true) with cancelOnTouchOutside(false) lets back close it, but not
     * a tap outside.
     */
    private void showDeleteDialog(String id) {
        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                .noAutoDismiss()
                .cancelOnTouchOutside(false)
                .cancelable(true)
                .message(R.string.feast_delete_hint, null, null)
                .positiveButton(R.string.dialog_ok, null, dialog -> onConfirmDelete(id, dialog))
                .negativeButton(R.string.dialog_cancel, null, dialog -> onCancelDelete(dialog))
                .show();
    }

    private void performDelete(String id) {
        // The loading dialog stays up until finishRefresh or finishLoadMore hides it; after a
        // successful delete that happens when handleData processes the page-"0" reload.
        showLoadingDialog("正在删除请稍等···", true);
        // 创建一个Handler对象
        Handler handler = new Handler();
        // 使用postDelayed方法延迟50毫秒执行一个Runnable对象
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callDeleteFeast(GuestFeastFragment.this, id);
            }
        }, 50);
    }



    @Override
    public void onRequestFailed(String params, int httpCode, String requestError, BaseHaloBean baseBean) {
        // A list failure with rows already shown only ends the load-more and reports the error. It
        // returns before super.onRequestFailed, so the base handling runs only for an empty list
        // and for delete failures.
        switch (params) {
            case REQUEST_FEAST_DATA:
                if (getItemCount() > 0) { //如果已有数据则在错误时候停止加载更多
                    // Ends the load-more as failed (see finishLoadMore) without marking that there
                    // is no more data.
                    finishLoadMore(false);
                    handleRequestError(httpCode, requestError);
                    return;
                }
                break;
            case REQUEST_WISH_DELETE:
                // Delete failure: the toast is shown, then the code falls through to the base
                // handling below.
                ToastUtil.showToastMsg(getContext(), "删除失败，请稍后再试...");
                break;
        }
        super.onRequestFailed(params, httpCode, requestError, baseBean);
    }

    @Override
    public void onRequestSucceeded(String params, int code, String requestMsg, BaseHaloBean baseBean) {
        super.onRequestSucceeded(params, code, requestMsg, baseBean);
        if (REQUEST_FEAST_DATA.equals(params)) {
            // Shown first on every list reply; only a reply that adds rows replaces it, through
            // addItems.
            showEmptyState();
            // Only an iRet of "1" is read as data; any other value shows the server's info text as
            // a toast.
            if ("1".equals(baseBean.iRet)) {
                InvitationGuestFeastBean bean = (InvitationGuestFeastBean) baseBean;
                // A reply without a data body leaves the list, page and animations as they were.
                if (bean.data == null) {
                    return;
                }
                // The requested page, read back from the reply's request parameters, chooses the
                // mode. "0" is a refresh, so the list is cleared and page restarts at 1; any other
                // page appends and raises page by one. requestData always adds "page", so this
                // lookup finds a value for its replies.
                if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                    page = 1;
                    clearItems();
                } else {
                    page++;
                }
                handleData(bean);

                // The host must be a GuestReturnActivity or the cast throws. The feast total goes
                // in the second count and -1 is passed for the first, which GuestWishFragment
                // fills instead.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((GuestReturnActivity) getActivity()).updateTitleCounts(-1, bean.data.total);
                }
            } else {
                ToastUtil.showToastMsg(getActivity(), baseBean.info);
            }
        } else if (REQUEST_WISH_DELETE.equals(params)) {
            if ("1".equals(baseBean.iRet)) {
                ToastUtil.showToastMsg(getActivity(), "该宾客信息已删除");
                // Reloads from page "0" so the removed row disappears and the title count is
                // updated.
                requestData(true);
            } else {
                ToastUtil.showToastMsg(getActivity(), baseBean.info);
            }
        }
    }

    /** Ends the refresh and load-more animations, as HaloBaseRecyclerActivity.startRefresh does. */
    public void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            // The refresh animation is finished after a 1000 ms delay; load-more is finished at
            // once.
            refreshLayout.finishRefresh(1000);
        }
    }

    @Override
    public void onRefreshData() {
        // Sends requestData(false), which asks for the page after page, not a page-"0" refresh.
        super.onRefreshData();
        startRefresh();
        requestData(false);
    }

    /**
     * Null is ignored. Auto load-more at the bottom is off, over-scroll bounce and drag are off,
     * and the header pushes the content down as it is pulled.
     */
    public void setupRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);
        // Primary color 0 (fully transparent) and accent color opaque grey 0xff666666.
        refreshLayout.setPrimaryColors(0, 0xff666666);
        // header and footer are kept only when the layout uses the classic types; otherwise they
        // stay null and their styling below is skipped.
        if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
            header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        }
        if (refreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
            footer = (ClassicsFooter) refreshLayout.getRefreshFooter();
        }
        if (header != null) {
            header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            header.setSpinnerStyle(SpinnerStyle.FixedFront);
        }
        if (footer != null) {
            footer.setSpinnerStyle(SpinnerStyle.MatchLayout);
        }
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After 100 ms, clears any no-more-data flag that finishLoadMoreWithNoMore set, so
                // load-more works again, then asks for page "0".
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.setNoMoreData(false);
                        refreshData();
                    }
                }, 100);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more waits 800 ms before asking for the next page.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                }, 800);
            }
        });
    }

    public void addItems(List<?> items) {
        // Appends in order. The RecyclerView shows the new rows only after notifyAdapter.
        this.items.addAll(items);
        // Rows take down the empty page shown before them (showEmptyState), so it no longer stands above them.
        if (!items.isEmpty()) showContentState();
    }

    public void clearItems() {
        // Also clears the no-more-data flag, so load-more can run again after a refresh reply.
        items.clear();
        if (refreshLayout != null)
            refreshLayout.setNoMoreData(false);
    }

    public int getItemCount() {
        return ListUtils.getSize(items);
    }

    /**
     * Ends a refresh: hides any loading dialog (including the delete one), closes the header or
     * footer, and finishes the refresh after 100 ms.
     */
    public void finishRefresh() {
        hideLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishRefresh(100);
        }
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * isNoMore is passed to the library as the success argument of finishLoadMore(delay, success,
     * noMoreData), with noMoreData false. So false ends the load-more as failed after 800 ms, true
     * ends it as succeeded, and neither value marks that there is no more data.
     */
    public void finishLoadMore(boolean isNoMore) {
        hideLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishLoadMore(800, isNoMore, false);
        }
    }

    /**
     * Called once every row is loaded. It finishes load-more at once as successful with noMoreData
     * true, which blocks further loading until setNoMoreData(false) runs in clearItems or in the
     * refresh listener.
     */
    public void finishLoadMoreWithNoMore() {
        hideLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    public void notifyAdapter() {
        // Full rebind after any change to items. adapter is null before onInitView, and then
        // nothing happens.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain refreshLayout, gif_view and recyclerView, which onInitView looks
        // up by id.
        return R.layout.hlcard_fragment_base_smart_pull_to_refresh_slide;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        setEventBusEnabled(true);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        gifView = getView().findViewById(R.id.gif_view);
        recyclerView = (SwipeMenuRecyclerView) getView().findViewById(R.id.recyclerView);
        // The loading gif is fetched at high priority, without the fade-in animation, using
        // automatic disk caching.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(getContext()).load(R.drawable.loading_gif_header).apply(requestOptions)
                .into(gifView);
        setupRefreshLayout(refreshLayout);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Draws the btn_invitation_attend_line drawable between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_invitation_attend_line));
        recyclerView.addItemDecoration(itemDecoration);
        // Created here and linked by setItems, so every later change to items appears after
        // notifyAdapter.
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Tapping an item's own control goes through the same confirmation dialog as the swipe
        // menu path.
        adapter.register(InvitationGuestFeastItem.class, new GuestFeastAdapter().setListener (new GuestFeastAdapter.FeastClickListener() {
            @Override
            public void onItemClick(String id, int position) {
                callShowDeleteDialog(GuestFeastFragment.this, id);
            }
        }));
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Gives each row one right-side menu item, 75 dp wide and the full row height, with white
        // text on the fe3e62 color.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem editMenu = new SwipeMenuItem(getContext())
                        .setText("删除")
                        .setBackgroundColor(getResources().getColor(R.color.fe3e62))
                        .setTextColor(Color.WHITE)
                        .setTextSize(16)
                        .setWidth(ScreenUtils.dp2px(getContext(), 75.0F))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(editMenu);
            }
        };

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        // Swipe-menu delete: the menu is closed, the row is found by adapter position in items,
        // and its id goes to the confirmation dialog.
        SwipeMenuItemClickListener mItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.getDirection();
                menuBridge.getPosition();
                int position = menuBridge.getAdapterPosition();
                menuBridge.closeMenu();
                // The cast holds because InvitationGuestFeastItem is the only type registered with
                // the adapter.
                InvitationGuestFeastItem item = (InvitationGuestFeastItem) items.get(position);
                callShowDeleteDialog(GuestFeastFragment.this, item.id);//删除
            }
        };
        recyclerView.setSwipeMenuItemClickListener(mItemClickListener);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Static forwarders that let the anonymous listeners and other callers reach this fragment's
     * methods.
     */
    public static Items getItems(GuestFeastFragment fragment) {
        return fragment.items;
    }

    public static void callShowDeleteDialog(GuestFeastFragment fragment, String param) {
        fragment.showDeleteDialog(param);
    }

    public static void callDeleteFeast(GuestFeastFragment fragment, String param) {
        fragment.deleteFeast(param);
    }

    public static void callRefreshData(GuestFeastFragment fragment) {
        fragment.refreshData();
    }

    public static void callLoadMore(GuestFeastFragment fragment) {
        fragment.loadMoreData();
    }
    /**
     * 卡片发生更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardOptionHolder event) {
        // Only events whose first is "feast" apply. second becomes invitationId and the list
        // reloads from page "0"; delivery is on the main thread.
        if ("feast".equals(event.first)) {
            invitationId = event.second;
            requestData(true);
        }
    }

    /**
     * 请求数据
     */
    public final void requestData(boolean b) {
        // b true asks for page "0" (a refresh); b false asks for page + 1, so page 3 gives "4".
        // The reply arrives under the tag REQUEST_FEAST_DATA.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", b ? "0" : page + 1 + "")
                .add("per_page", pageSize + "")
                .add("cate", "1")
                .add("invitation_id", invitationId)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(b ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.GUEST_MESSAGE_LIST)
                .setTag(REQUEST_FEAST_DATA)
                .setResponseClass(InvitationGuestFeastBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), requestBuilder2);
    }

    /**
     * 设置数据
     */
    public final void handleData(InvitationGuestFeastBean bean) {
        // A total of 0 shows the dedicated empty view and returns before anything is appended.
        if (bean.data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.hlcard_icon_blank_attend, R.string.guest_feast_none);
            finishRefresh();
            notifyAdapter();
            return;
        }
        // bean.data.list must not be null here; it is appended as one page.
        addItems(bean.data.list);
        finishRefresh();
        // Once the row count reaches total, load-more is closed as having no more data. For
        // example, with total 45 and pageSize 20 this happens on the third page (20 + 20 + 5).
        if (getItemCount() >= bean.data.total) {
            finishLoadMoreWithNoMore();
        }
        notifyAdapter();
    }

    /**
     * 删除宾客赴宴
     */
    public final void deleteFeast(String id) {
        // A null or empty id sends nothing and shows a toast instead. Otherwise the id is put into
        // the URL, and the reply is handled under REQUEST_WISH_DELETE.
        if (!TextUtils.isEmpty(id)) {
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .addUrlPart("id", id)
                    .build();
            HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                    .setCallback(this)
                    .setMethod(2005)
                    .setUrl(InvitationConfig.GUEST_MESSAGE_DELETE)
                    .setTag(REQUEST_WISH_DELETE)
                    .setResponseClass(BaseHaloBean.class)
                    .setParams(entity);
            RequestSender.sendRequest(getContext(), requestBuilder2);
        } else {
            ToastUtil.showToastMsg(getActivity(), "该祝福Id不存在");
        }
    }
}
