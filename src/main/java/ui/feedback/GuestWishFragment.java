/*
 * Shows a paged list of guest entries for one invitation, fetched with cate "0", using the page,
 * pageSize, item list and refresh helpers inherited from BaseListFragment. A CardOptionHolder
 * event whose first is "wish" sets invitationId and reloads from page "0". Refresh and load-more
 * go through requestWishes, and each list reply comes back in onRequestSucceeded, which picks
 * clear or append from the requested page before handleWishData fills the list. Tapping a row
 * opens a bottom sheet offering a reply screen, delete or cancel. Delete passes a confirmation
 * dialog, performDelete and deleteWish, and a successful delete reloads from page "0".
 */
package ui.feedback;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.base.BaseListFragment;
import app.invitation.GuestWishAdapter;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import cardmodel.CardOptionHolder;
import ui.click.DebouncedClickListener;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.GuestReturnActivity;
import com.peltebex.invitation_card.activity.GuestReturnEditActivity;
import com.peltebex.invitation_card.bean.InvitationGuestWishBean;
import com.peltebex.invitation_card.bean.InvitationGuestWishItem;

import com.afollestad.materialdialogs.MaterialDialog;

import http.HttpRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;

import screen.ScreenUtils;

public class GuestWishFragment extends BaseListFragment {

    /**
     * Tags given to setTag and matched again in the reply callbacks. REQUEST_WISH_DELETE has the
     * same text as the constant of that name in GuestFeastFragment.
     */
    public static final String REQUEST_WISH_DATA = "request_invite_guest_wish_data";
    public static final String REQUEST_WISH_DELETE = "request_invite_guest_wish_delete";

    /**
     * Empty until a "wish" event sets it; sent as invitation_id.
     */
    public String invitationId = "";

    public static GuestWishFragment newInstance() {
        return new GuestWishFragment();
    }

    /**
     * Positive button of the confirmation dialog. It starts the delete, then dismisses the dialog,
     * because noAutoDismiss keeps the button from closing it.
     */
    private Unit onConfirmDelete(String id, MaterialDialog dialog) {
        performDelete(id);
        dialog.dismiss();
        return null;
    }

    private static Unit onCancelDelete(MaterialDialog dialog) {
        dialog.dismiss();
        return null;
    }

    /**
     * A null or empty id shows a toast and sends nothing. Otherwise the id goes into the URL, and
     * the reply comes back under REQUEST_WISH_DELETE, where the loading dialog is hidden.
     */
    private void deleteWish(String id) {
        if (!TextUtils.isEmpty(id)) {
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .addUrlPart("id", id)
                    .build();
            HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                    .setCallback(this)
                    .setRequestType(3002)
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

    /**
     * Only the positive button leads on to performDelete. Back can close the dialog, but a tap
     * outside cannot.
     */
    private void showDeleteDialog(String id) {
        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                .noAutoDismiss()
                .cancelOnTouchOutside(false)
                .cancelable(true)
                .message(R.string.wish_delete_hint, null, null)
                .positiveButton(R.string.dialog_ok, null, dialog -> onConfirmDelete(id, dialog))
                .negativeButton(R.string.dialog_cancel, null, dialog -> onCancelDelete(dialog))
                .show();
    }

    private void performDelete(String id) {
        showLoadingDialog("正在删除请稍等···", true);
        // 创建一个Handler对象
        Handler handler = new Handler();
        // 使用postDelayed方法延迟50毫秒执行一个Runnable对象
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(id)){
                    callDeleteWishById(GuestWishFragment.this, id);
                }
            }
        }, 50);
    }

    @Override
    public void onRequestFailed(String params, int httpCode, String requestError, BaseHaloBean baseBean) {
        // With rows already shown, a failed list request only ends load-more through
        // startLoadMoreDelayed(false) and reports the error, returning before super. An empty list
        // and delete failures go to the base handling.
        switch (params) {
            case REQUEST_WISH_DATA:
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
        if (REQUEST_WISH_DATA.equals(params)) {
            // Shown first on every list reply, before the result is checked.
            showEmptyState();
            if ("1".equals(baseBean.iRet)) {
                InvitationGuestWishBean bean = (InvitationGuestWishBean) baseBean;
                if (bean.data == null) {
                    return;
                }
                // The requested page, read back from the reply's parameters. "0" clears the list
                // and restarts page at 1; any other page raises page by one. For example, page 1
                // makes load-more send "2", and success sets page to 2.
                if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                    page = 1;
                    clearItems();
                } else {
                    page++;
                }
                handleWishData(bean);

                // The host must be a GuestReturnActivity. This fragment fills the first count and
                // passes -1 for the second.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((GuestReturnActivity) getActivity()).updateTitleCounts(bean.data.total, -1);
                }
            } else {
                ToastUtil.showToastMsg(getActivity(), baseBean.info);
            }
        } else if (REQUEST_WISH_DELETE.equals(params)) {
            // Hides the loading dialog from performDelete on every delete reply that reaches here,
            // whether or not iRet is "1".
            hideLoadingDialog();
            if ("1".equals(baseBean.iRet)) {
                ToastUtil.showToastMsg(getActivity(), "该祝福已删除");
                requestWishes(true);
            } else {
                ToastUtil.showToastMsg(getActivity(), baseBean.info);
            }
        }
    }

    /**
     * 获取祝福数据
     */
    public final void requestWishes(boolean b) {
        // b true sends page "0"; b false sends page + 1. cate is "0" here, while
        // GuestFeastFragment sends "1".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", b ? "0" : page + 1 + "")
                .add("per_page", pageSize + "")
                .add("cate", "0")
                .add("invitation_id", invitationId)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(b ? 3001 : 3002)
                .setMethod(2001)
                .setUrl(InvitationConfig.GUEST_MESSAGE_LIST)
                .setTag(REQUEST_WISH_DATA)
                .setResponseClass(InvitationGuestWishBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), requestBuilder2);
    }

    /**
     * 设置祝福数据
     */
    public final void handleWishData(InvitationGuestWishBean bean) {
        // A total of 0 shows an empty view with its own icon and text, then returns without
        // appending.
        if (bean.data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.hlcard_icon_blank_receive, R.string.guest_wish_none);
            finishRefresh();
            return;
        }
        addItems(bean.data.list);
        finishRefresh();
        // startLoadMore is called only once the cached row count reaches total. For example, with
        // total 25 and pageSize 20 this happens on the second page.
        if (getCacheSize() >= bean.data.total) {
            startLoadMore();
        }
        notifyAdapterChanged();
    }

    /**
     * 显示操作
     */
    public final void showMoreDialog(String id, String if_reply, String reply_content) {
        // if_reply must be non-null. The edit screen opens only when if_reply is "1" and no reply
        // (reply_content) was sent yet; every other case ends in a toast.
        Dialog dialog = new Dialog(getContext(), R.style.BottomDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guest_wish_more, null);
        TextView returnView = (TextView) view.findViewById(R.id.tv_return);
        TextView deleteView = (TextView) view.findViewById(R.id.tv_delete);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        // All three buttons use debounced clicks, and each one closes the sheet.
        returnView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                boolean inList = if_reply.equals("1");//1表示具备了接收回复功能
                if (inList) {
                    boolean ifReply = reply_content != null && !reply_content.isEmpty();
                    if (!ifReply) {
                        GuestReturnEditActivity.start(getActivity(), id);
                    } else {
                        ToastUtil.showToastMsg(getContext(), "您已经给这位宾客发送过信息了");
                    }
                } else {
                    ToastUtil.showToastMsg(getContext(), "这位宾客还没有开启接受回复功能");
                }
            }
        });
        deleteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // callDeleteWish only opens the confirmation dialog; no request is sent until the
                // user confirms.
                callDeleteWish(GuestWishFragment.this, id);//删除
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        // Places the sheet at the bottom of the screen, at full screen width, with no vertical
        // offset.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  // 对话框显示在底部
        WindowManager.LayoutParams params = window.getAttributes();  // 获取对话框当前的参数值
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.y = 0;   // 新位置Y坐标
        window.setAttributes(params); // 使参数生效
        dialog.show(); // 显示对话框
    }

    @Override
    public int getLayoutId() {
        return R.layout.hlcard_fragment_base_smart_pull_to_refresh;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        setEventBusEnabled(true);
    }

    @Override
    public void onRefreshData() {
        // Sends requestWishes(false), which asks for the next page, not a page-"0" refresh.
        super.onRefreshData();
        startRefresh();
        requestWishes(false);
    }

    /**
     * List hooks: refresh asks for page "0", which clears the list on reply; load-more asks for
     * page + 1.
     */
    @Override
    public void refreshData() {
        requestWishes(true);
    }

    @Override
    public void loadMoreData() {
        requestWishes(false);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLayoutManager;
    }

    public static void callShowMoreDialog(GuestWishFragment fragment, String id,String ifReply,String replyContent) {
        fragment.showMoreDialog(id,ifReply,replyContent);
    }

    public static void callDeleteWish(GuestWishFragment fragment, String id) {
        fragment.showDeleteDialog(id);
    }
    public static void callDeleteWishById(GuestWishFragment fragment, String id) {
        fragment.deleteWish(id);
    }

    /**
     * 卡片发生更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardOptionHolder event) {
        // Only events whose first is "wish" apply. second becomes invitationId and the list
        // reloads from page "0".
        if ("wish".equals(event.first)) {
            invitationId = event.second;
            requestWishes(true);
        }
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        // The row callback opens the action sheet rather than deleting directly. A null item or an
        // empty id is ignored, so the sheet always gets an id.
        adapter.register(InvitationGuestWishItem.class, new GuestWishAdapter().setListener (new GuestWishAdapter.WishDeleteListener() {
            @Override
            public void onDelete(InvitationGuestWishItem item) {
                if(item==null || TextUtils.isEmpty(item.id)) return;
                callShowMoreDialog(GuestWishFragment.this, item.id,item.if_reply,item.reply_content);
            }
        }));
    }
}
