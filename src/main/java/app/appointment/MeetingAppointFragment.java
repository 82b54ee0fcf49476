/*
 * Lists bookable meeting time slots for one date and account, lets the user book a free slot or
 * cancel a booked one, and reloads the list after every change. initViews reads the arguments set
 * by newInstance. loadData and onRefresh call loadMeetingInfo, whose reply comes back to
 * onRequestSuccess under TRAVEL_ORDER_MEETING_KEY and is drawn by showMeetingTimes. Confirm
 * dialogs opened by the adapter callbacks send requestAddMeeting or requestCancelAppoint, and a
 * successful reply to either fetches the list again. SpareBeanX and FlexBean events on the
 * EventBus also trigger a reload. All three requests share one URL, so the tag alone tells their
 * replies apart.
 */
package app.appointment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.TencentMeetingBean;
import com.peltebex.halozhuge.progress.bean.TencentMeetingItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.bean.FlexBean;
import app.bean.SpareBeanX;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.order.adapter.TencentMeetingAdapter;
import app.page.BaseListFragment;
import listend.ListEndAdapter;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 约见面
 */
public class MeetingAppointFragment extends BaseListFragment {

    public TextView tvDesc;
    public View viewTop;
    public TextView tvDresser;
    public LinearLayout llDesc;
    public ImageView imageDot;
    /**
     * date, account and chanceId come from the arguments; time is set by the appoint callback just
     * before requestAddMeeting reads it.
     */
    public String date, account, type, chanceId, time;
    public CommonTextDialog infoDialog;
    /**
     * These tags route each reply in onRequestSuccess; since the URL is the same for all three
     * requests, a wrong tag would send a reply to the wrong branch.
     */
    public final static String TRAVEL_ORDER_MEETING_KEY = "REQUEST_TRAVEL_ORDER_MEETING";
    public final static String ADD_MEETING_REQUEST_KEY = "request_data_add_tencent_meeting";
    public final static String CANCEL_APPOINT_KEY = "REQUEST_CLOTHES_APPOINT_CANLE";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clothes_appoint_list;
    }


    /**
     * The bundle keys must match the ones initViews reads, including "chance_id" for chanceId.
     */
    public static Fragment newInstance(String date, String account, String type, String chanceId) {
        Fragment fragment = new MeetingAppointFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putString("account", account);
        args.putString("type", type);
        args.putString("chance_id", chanceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends only date and account, and asks for the reply to be parsed as TencentMeetingBean,
     * which the list branch of onRequestSuccess relies on when it casts; loadData, onRefresh, both
     * event handlers and both successful write replies reach the server through here.
     */
    private void loadMeetingInfo() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("date", date)
                .add("account", account)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderMeetingUrl)
                .setTag(TRAVEL_ORDER_MEETING_KEY)
                .setResultClass(TencentMeetingBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * The transparent dialog shown here is dismissed in the ADD_MEETING_REQUEST_KEY branch of
     * onRequestSuccess; time must already hold the chosen slot, since it is read from the field
     * and not passed in.
     */
    private void requestAddMeeting() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("date", date);
        entity.add("time", time);
        entity.add("account", account);
        entity.add("chance_id", chanceId);
        entity.build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderMeetingUrl)
                .setTag(ADD_MEETING_REQUEST_KEY)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendAltRequest(getContext(), builder);
    }

    /**
     * The meeting id goes both into the URL path and into the parameters; the dialog shown first
     * is dismissed in the shared cancel/add branch of onRequestSuccess.
     */
    public final void requestCancelAppoint(String id) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .add("id", id)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setRequestCode(2005)
                .setUrl(AppConfig.marketTravelOrderMeetingUrl)
                .setTag(CANCEL_APPOINT_KEY)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onRequestSuccess(String tag, int type, String msg, BaseHaloBean b) {
        super.onRequestSuccess(tag, type, msg, b);
        // Cancel and add share one branch. On iRet "1" a new transparent dialog is shown before
        // the reload, so it stays up until the list reply dismisses it; any other result shows the
        // server's info text.
        switch (tag) {
            case CANCEL_APPOINT_KEY:
            case ADD_MEETING_REQUEST_KEY:
                dismissTransparentDialog();
                if ("1".equals(b.iRet)) {
                    showTransparentDialog();
                    loadMeetingInfo();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), b.info);
                }
                break;
            case TRAVEL_ORDER_MEETING_KEY:
                dismissTransparentDialog();
                // The list branch first dismisses the dialog and sets the loading state; a failure
                // then shows the message and hides the state layout instead of drawing rows.
                showLoadingState();
                if ("1".equals(b.iRet)) {
                    // The cast holds because loadMeetingInfo registers TencentMeetingBean as the
                    // result class for this tag.
                    TencentMeetingBean bean = (TencentMeetingBean) b;
                    showMeetingTimes(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), b.info);
                    hideStateLayout();
                }
                break;
        }
    }


    @Override
    public void setupAdapter(final MultiTypeAdapter multiTypeAdapter) {
        // Each slot row gets three callbacks: appoint opens a booking confirm, cancel opens a
        // cancel confirm, and view does nothing.
        multiTypeAdapter.register(TencentMeetingItem.class, new TencentMeetingAdapter()
                .setOnAppointListener(new Callback<TencentMeetingItem>() {
                    @Override
                    public void onResult(TencentMeetingItem data) {
                        // The slot is stored in the field because requestAddMeeting reads it
                        // there; tapping a slot with time "10:00" sets time to "10:00" and shows
                        // "确认预约 10:00 的会议?".
                        time = data.time;
                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                .message(null, "确认预约 " + time + " 的会议?", null)
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                    requestAddMeeting();
                                    return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                }).setOnCancelListener(new Callback<TencentMeetingItem>(){
                    @Override
                    public void onResult(TencentMeetingItem value) {
                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                .message(null, "确认取消 " + value.time + " 的预约?", null)
                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                    // Cancels by the id of the meeting attached to the slot, not
                                    // by the slot time.
                                    requestCancelAppoint(value.meeting.id);
                                    return null;
                                })
                                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                })
                .setOnViewListener(new Callback<TencentMeetingItem>() {
                    @Override
                    public void onResult(TencentMeetingItem value) {
                    }
                }));
        // Renders the list-end footer that showMeetingTimes appends after the slots.
        multiTypeAdapter.register(ListEndItem.class, new ListEndAdapter());
    }


    @Override
    public void onRefresh() {
        loadMeetingInfo();
    }

    /**
     * Load-more is turned off in initViews, so there is no next page to fetch.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // The content state is set before the first fetch; the reply later switches to loading,
        // empty or hidden as the list branch decides.
        showContentState();
        loadMeetingInfo();
    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        date = getArguments().getString("date");
        account = getArguments().getString("account");
        type = getArguments().getString("type");
        chanceId = getArguments().getString("chance_id");
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        // The whole list comes back in one reply, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        tvDesc = (TextView) getView().findViewById(R.id.tv_des);
        viewTop = getView().findViewById(R.id.view_top);
        tvDresser = (TextView) getView().findViewById(R.id.tv_dresser);
        llDesc = (LinearLayout) getView().findViewById(R.id.ll_des);
        imageDot = (ImageView) getView().findViewById(R.id.image_dot);
        // The shared layout carries header views that this screen does not use, so they are hidden
        // up front.
        tvDesc.setVisibility(View.GONE);
        tvDresser.setVisibility(View.GONE);
        imageDot.setVisibility(View.GONE);
        viewTop.setVisibility(View.GONE);
    }

    /**
     * Any SpareBeanX event reloads, whatever it carries; the FlexBean handler below also requires
     * a non-null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanX bean) {
        showTransparentDialog();
        loadMeetingInfo();
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    public final void setMoreDrawable(TextView textView) {
        // setCompoundDrawables draws nothing useful unless the drawable has bounds, so they are
        // set to its minimum size first; the same drawable is then placed in both the top and
        // right slots.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_small_more);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, drawable, null);
    }

    /**
     * A null bean, null data or an empty times list all show the empty state and start an auto
     * refresh. Otherwise the rows are replaced by the slots, a list-end footer is added, and the
     * adapter is notified last.
     */
    public final void showMeetingTimes(TencentMeetingBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.times)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }

        clearItems();
        addItems(bean.data.times);
        ListEndItem item = new ListEndItem();
        showEndItem(item);
        addEndItemAfterLayout(item);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    /**
     * Opens a bottom sheet for one clothes appointment, passing this fragment's date. The width of
     * -1 equals MATCH_PARENT, and the sheet can be closed by tapping outside or pressing back.
     */
    public void showAppointDialog(ClothesAppointListItem item) {
        new ClothesAppointInfoDialog(getActivity(), item, date)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setOutsideCancelable(true)
                .setBackCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setDimBehind(true)
                .setWidth(-1)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show();
    }

    /**
     * A null FlexBean is ignored; any other value shows the transparent dialog and reloads the
     * slots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean bean) {
        if (bean != null) {
            showTransparentDialog();
            loadMeetingInfo();
        }
    }
}
