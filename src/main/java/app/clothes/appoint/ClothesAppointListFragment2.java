/*
 * Shows one day's clothes-appointment time slots for a given type and region, and lets staff act
 * on each booking. loadData sends the schedule request and, for the "dress" type, also the duty
 * count and the staff list requests; each reply comes back to onRequestSuccess, which routes it by
 * request tag. Row actions from the adapter either open a screen or dialog, or send a change
 * request and then reload the schedule. A transparent dialog covers the wait until the schedule
 * reply dismisses it. Picks and edits pass through shared fields such as selectedItem, remark,
 * selectedTime and the option lists, so each reply handler relies on the values its dialog set.
 * EventBus events reload the schedule, and a city event first swaps the region codes.
 */
package app.clothes.appoint;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.api.request.UpdateTimeRequest;
import app.bean.FlexBean;
import app.bean.SpareBeanX;
import app.callback.DialogFieldListener;
import app.clothes.adapter.ClothesAppointAdapter2;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.TextEditDialog;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.DresserListActivity;
import com.peltebex.halozhuge.shopping.clothes.MakeAppointmentClothesActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListData;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.ClothesAppointInfoDialog;
import com.peltebex.halozhuge.shopping.clothes.dialog.CustomerGoodwillScoreDialog;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import kotlin.Unit;

import com.afollestad.materialdialogs.MaterialDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import http.HttpRequest.RequestBuilder2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class ClothesAppointListFragment2 extends BaseListFragment {
    /**
     * Replies are told apart only by these tag strings in onRequestSuccess, so each tag constant
     * must stay distinct within this fragment.
     */
    public static final String APPOINT_LIST_TAG = "REQUEST_CLOTHES_APPOINT_LIST_DATA";
    public static final String DRESS_DATA_TAG = "REQUEST_CLOTHES_APPOINT_DRESS_DATA";
    /**
     * date and type come from the arguments and are sent with the schedule request; type also
     * decides whether the dress-only views, requests and goodwill finish flow are used.
     */
    public String date;
    public String type;
    public TextView tvDescription;
    public CommonTextDialog commonTextDialog;

    /**
     * Duty data from the last successful DRESS_DATA_TAG reply; it stays null until then, which the
     * staff-list click handlers check before opening the list.
     */
    public ClothesAppointListData dressListData;
    public TextView dresserCountText;
    public LinearLayout descLayout;

    public String provinceCode;
    public String cityCode;
    public ImageView dotImage;
    public View viewTop;

    /**
     * The argument keys written here must match those read in initView; province and city are
     * stored under "pro_code" and "city_code".
     */
    public static Fragment newInstance(String date, String type, String provinceCode, String cityCode) {
        ClothesAppointListFragment2 fragment = new ClothesAppointListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("type", type);
        bundle.putString("pro_code", provinceCode);
        bundle.putString("city_code", cityCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clothes_appoint_list;
    }

    /**
     * Reads the arguments before the type branch, relying on the fragment having been built
     * through newInstance. EventBus is switched on here so the onChangeEvent subscribers receive
     * events.
     */
    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        date = getArguments().getString("date");
        type = getArguments().getString("type");
        provinceCode = getArguments().getString("pro_code");
        cityCode = getArguments().getString("city_code");
        endLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.f4f5f7));
        // Load-more is switched off, which is why loadMoreData is empty; the schedule request
        // carries no page parameter.
        refreshLayout.setEnableLoadMore(false);
        tvDescription = (TextView) getView().findViewById(R.id.tv_des);
        viewTop = getView().findViewById(R.id.view_top);
        dresserCountText = (TextView) getView().findViewById(R.id.tv_dresser);
        descLayout = (LinearLayout) getView().findViewById(R.id.ll_des);
        dotImage = (ImageView) getView().findViewById(R.id.image_dot);
        // For "dress", both the count text and the dot open the staff list, but only once duty
        // data with at least one user has arrived; before that, or with an empty user list, a
        // toast is shown instead.
        if ("dress".equals(type)) {
            dresserCountText.setVisibility(View.VISIBLE);
            dotImage.setVisibility(View.VISIBLE);
            dresserCountText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (dressListData != null && !CollectionUtils.isEmpty(dressListData.users)) {
                        DresserListActivity.start(getActivity(), dressListData, ResourceUtil.getStringValue(R.string.Detailed_staff_list));
                    } else {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.There_is_no_staff_on_duty));
                    }
                }
            });
            dotImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (dressListData != null && !CollectionUtils.isEmpty(dressListData.users)) {
                        DresserListActivity.start(getActivity(), dressListData, ResourceUtil.getStringValue(R.string.Detailed_staff_list));
                    } else {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.There_is_no_staff_on_duty));
                    }
                }
            });
        } else {
            // Other types have no staff count beside it, so the description text is centered
            // across the row.
            tvDescription.setGravity(Gravity.CENTER);
            dresserCountText.setVisibility(View.GONE);
            dotImage.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the day's duty count and staff. The region goes under the keys "province" and
     * "city", unlike the "province_code" and "city_code" keys of the schedule and staff-list
     * requests; the reply is handled in the DRESS_DATA_TAG branch.
     */
    public final void requestDressData() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("date", date)
                .build();
        params.add("province", provinceCode);
        params.add("city", cityCode);
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketTravelOrderDressDutyUrl)
                .setTag(DRESS_DATA_TAG)
                .setResponseClass(ClothesAppointListBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    @Override
    public void loadMoreData() {

    }

    /**
     * Pull-to-refresh reloads only the schedule. The duty count and the staff list are fetched
     * once, in loadData, and only for the "dress" type.
     */
    @Override
    public void onRefresh() {
        requestAppointList();
    }

    /**
     * showContentState comes before the requests so the list area is visible while they run; each
     * reply is then handled on its own in onRequestSuccess.
     */
    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestAppointList();
        if ("dress".equals(type)) {
            requestDressData();
            // The dresser picker offers the staff from this answer.
            requestDriverList();
        }
    }

    /**
     * Fetches the day's slots for date, type and the current region. The reloads after refresh,
     * events, changes and updates all go through here, and the APPOINT_LIST_TAG branch is what
     * dismisses their transparent dialog.
     */
    private void requestAppointList() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("date", date)
                .add("type", type)
                .build();
        params.add("province_code", provinceCode);
        params.add("city_code", cityCode);
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketTravelOrderDressScheduleUrl)
                .setTag(APPOINT_LIST_TAG)
                .setResponseClass(ClothesAppointListBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * A reply counts as successful only when iRet is "1"; any other value shows the server's info
     * text as a toast.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onRequestSuccess(String request_code, int responseCode, String requestUrl, BaseHaloBean baseBean) {
        super.onRequestSuccess(request_code, responseCode, requestUrl, baseBean);
        switch (request_code) {
            case APPOINT_LIST_TAG:
                // Closes the transparent dialog opened by whichever action asked for this reload.
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    showAppointList((ClothesAppointListBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    hideStateLayout();
                }
                break;
            // These three change requests share one outcome: on success the transparent dialog is
            // reopened and the schedule reloaded, and the APPOINT_LIST_TAG branch closes it again.
            case CANCEL_TAG:
            case REVIEW_END_TAG:
            case GOODWILL_SCORE_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    showTransparentDialog();
                    requestAppointList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REMARK_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // Writes the submitted remark into the selected row's first record instead of
                    // refetching; this relies on selectedItem and remark still holding the values
                    // set by the remark dialog.
                    selectedItem.record.get(0).info.remark = remark;
                    notifyDataChanged();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case DRESS_DATA_TAG:
                if ("1".equals(baseBean.iRet)) {
                    ClothesAppointListBean dressBean = (ClothesAppointListBean) baseBean;
                    dressListData = dressBean.data;
                    // In a Chinese locale the text is the count pair followed by a Chinese suffix;
                    // for example duty_num 3 and total 5 give "3/5" and then the suffix.
                    String dressString = dressListData.duty_num + "/"
                            + dressListData.total + "人上班";
                    // Other locales get English: a duty_num above 1 takes the plural, so 3 of 5
                    // reads "3/5 people are working", while 1 of 1 reads "1/1 person is working".
                    if (!LocaleUtil.isChineseLocale()) {
                        if (dressListData.duty_num > 1) {
                            dressString = dressListData.duty_num + "/"
                                    + dressListData.total + " people are working";
                        } else {
                            dressString = dressListData.duty_num + "/"
                                    + dressListData.total + " person is working";
                        }
                    }
                    dresserCountText.setText(dressString);
                    // A red dot marks a day with fewer staff on duty than in total, e.g. 3 of 5; a
                    // full roster such as 5 of 5 gets a green dot.
                    if (dressListData.duty_num < dressListData.total) {
                        dotImage.setImageResource(R.drawable.dot_red);
                    } else {
                        dotImage.setImageResource(R.drawable.dot_green);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case SELECT_DATA_TAG:
                // This reply only fills the dresser picker's options; no list rows are drawn from
                // it.
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    showDriverList((DriverBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null bean, null data or empty time_list shows the empty state. Otherwise the rows, the
     * time picker options and a closing end item are rebuilt from time_list.
     */
    public final void showAppointList(ClothesAppointListBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.time_list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null,
                    R.drawable.detail_default_pic,
                    R.string.no_data_detail);
            autoRefresh();
        } else {
            if (!TextUtils.isEmpty(bean.data.num_text)) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(bean.data.num_text);
            } else {
                tvDescription.setVisibility(View.INVISIBLE);
                // For "dress" the description row stays, since it also holds the staff count and
                // dot; for other types the row is hidden and the top spacer shown instead.
                if (!"dress".equals(type)) {
                    descLayout.setVisibility(View.GONE);
                    viewTop.setVisibility(View.VISIBLE);
                }
            }

            // Rows and time options are cleared before refilling so a reload replaces the day
            // rather than appending to it.
            clearItems();

            timeOptions.clear();
            // Each slot gets the fragment's date and type stamped onto it, because the row
            // callbacks read result.type to choose messages, request paths and screens. The time
            // option at index i carries that slot's time as its name, so a picked index maps
            // straight back to time_list.
            for (int i = 0; i < bean.data.time_list.size(); i++) {
                bean.data.time_list.get(i).date = date;
                bean.data.time_list.get(i).type = type;
                timeOptions.add(new CommonData(i, bean.data.time_list.get(i).time, bean.data.time_list.get(i).date));
            }
            addItems(bean.data.time_list);
            // The end item is added after the slots so it closes the list.
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
            autoRefreshImmediately();
            notifyDataChanged();
        }
    }

    /**
     * Registers the slot row binder with one callback per row action, plus the end item binder.
     * Most actions use the first entry of the row's record list as the booking, so they expect
     * that list to be non-empty. Time edits, try-on and row clicks go to the TimePicker2,
     * DresserPicker and TransportPicker classes below.
     */
    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ClothesAppointListItem.class, new ClothesAppointAdapter2().setMakeAppointmentListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem result) {
                // Opens the booking screen for this slot, passing the fragment's date with the
                // slot's own time and type.
                MakeAppointmentClothesActivity.launch(getActivity(), date, result.time, result.type);
            }
        }).setCancelReservationListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(final ClothesAppointListItem result) {
                requestCancel(result.record.get(0).id);
            }
        }).setDetailClickListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(ClothesAppointListItem result) {
                showAppointInfo(result);
            }
        }).setFinishTestListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(final ClothesAppointListItem result) {
                String message = ResourceUtil.getStringValue(R.string.Confirm_the_end_of_the_wedding_dress_trial);
                // The make_up type gets its own confirmation text; every other type uses the dress
                // wording.
                if ("make_up".equals(result.type)) {
                    message = ResourceUtil.getStringValue(R.string.Confirm_the_makeup_test_is_over);
                }
                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, message, null)
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                            // A dress trial is scored first: the row is kept in selectedItem and
                            // the goodwill dialog sends the finish request with the score.
                            if ("dress".equals(result.type)) {
                                selectedItem = result;
                                openGoodwillDialog();
                            } else {
                                // Other types finish at once; "1" makes requestReviewEnd use the
                                // finish path.
                                requestReviewEnd(result.record.get(0).id, "1");
                            }
                            return null;
                        })
                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        }).setCompleteListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(final ClothesAppointListItem result) {
                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .message(null, ResourceUtil.getStringValue(R.string.Confirm_customer_arrival), null)
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                            // "0" makes requestReviewEnd use the complete path, confirmed through
                            // the arrival message above.
                            requestReviewEnd(result.record.get(0).id, "0");
                            return null;
                        })
                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        }).setRemarkEditListener(new Callback<ClothesAppointListItem>() {
            @Override
            public void onResult(final ClothesAppointListItem result) {
                // selectedItem is set here so the REMARK_TAG reply can write the new remark back
                // into this row.
                selectedItem = result;
                // The edit dialog is prefilled from the record's remark when it has one. Otherwise
                // it starts empty.
                if (!TextUtils.isEmpty(result.record.get(0).info.remark)) {
                    remark = result.record.get(0).info.remark;
                } else {
                    remark = "";
                }

                editDialog = DetailDialogFactory.createTextEditDialog(getActivity(), "edit_remark", remark,
                        new DialogFieldListener() {
                            @Override
                            public void onDialogSubmit(HLBaseCustomDialog customDialog, String tag, String content) {
                                // The content goes into the shared remark field before the
                                // request, because requestRemark and the REMARK_TAG reply both
                                // read it from there.
                                editDialog.dismissDialog();
                                remark = content;
                                requestRemark(result.record.get(0).id);
                            }
                        });
                editDialog.showDialog();
            }
        }).setEditTimeListener(new TimePicker2(this)).setTryOnListener(new DresserPicker(this)).setItemClickListener(new TransportPicker(this)));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * 展示客户预约信息
     */
    public void showAppointInfo(ClothesAppointListItem item) {
        // The dialog gets the fragment's date along with the row and slides up from the bottom at
        // full width.
        new ClothesAppointInfoDialog(getActivity(), item, date)
                .setAnimation(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setDimBackground(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .showDialog();
    }

    /**
     * Tag for cancel replies, handled together with finish and goodwill replies.
     */
    public static final String CANCEL_TAG = "REQUEST_CLOTHES_APPOINT_CANLE";

    /**
     * Cancels one booking by id; the id and the cancel segment go into the URL rather than the
     * parameters. Success reloads the schedule.
     */
    private void requestCancel(String id) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("cancel")
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2005)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(CANCEL_TAG)
                .setResponseClass(ClothesAppointListBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Any SpareBeanX event reloads the schedule on the main thread; the event's content is not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanX item) {

        showTransparentDialog();
        requestAppointList();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean city) {
        // A null event is ignored. Otherwise the new province and city codes come from the event's
        // name and extra fields and the schedule is reloaded with them; the duty count and staff
        // list are not requested again here.
        if (city != null) {
            provinceCode = city.name;
            cityCode = city.extra;
            showTransparentDialog();
            requestAppointList();

        }
    }

    /**
     * Shared between the remark dialog, requestRemark and the REMARK_TAG reply; it holds the last
     * entered text.
     */
    public String remark = "";
    public TextEditDialog editDialog;
    /**
     * Set when a time is picked, before confirmation, and not cleared by this fragment, so later
     * time pickers preselect it rather than the row's own time.
     */
    public String selectedTime;
    //时间选项
    public List<CommonData> timeOptions = new ArrayList<>();

    /**
     * The row a pending remark edit or goodwill score refers to; set by those actions and read
     * when their reply or submission arrives.
     */
    public ClothesAppointListItem selectedItem;

    //驾车装状态选择
    public List<CommonData> transportOptions = new ArrayList<>();
    public int transportPosition;

    public static final String REMARK_TAG = "REQUEST_CLOTHES_APPOINT_REMARK";

    /**
     * Sends the shared remark for the booking id; the id and remark segment go into the URL, and
     * the text goes as a parameter.
     */
    private void requestRemark(final String id) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id", id)
                .addUrlPart("remark")
                .add("remark", remark)
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressAltUrl)
                .setTag(REMARK_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    //请求驾车装人员列表
    public static final String SELECT_DATA_TAG = "request_data_select_";
    /**
     * Once filled by showDriverList, this starts with the system allocation entry, whose value is
     * empty, and staff follow from position 1.
     */
    public List<CommonData> driverOptions = new ArrayList<>();
    public int driverPosition;

    /**
     * Requests the users with role "dress" in the current region through the alternate helper; the
     * SELECT_DATA_TAG reply fills driverOptions.
     */
    public final void requestDriverList() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("role", "dress").build();
        params.add("province_code", provinceCode);
        params.add("city_code", cityCode);
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketDepartmentUsersV2Url)
                .setTag(SELECT_DATA_TAG)
                .setResponseClass(DriverBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Rebuilds the options from scratch. With users A and B the list becomes system allocation at
     * 0, A at 1 and B at 2, each user carrying its uuid; with no users only the system entry
     * remains.
     */
    public final void showDriverList(DriverBean bean) {
        driverOptions.clear();
        driverOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.System_allocation), ""));
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            for (int i = 0; i < bean.data.list.size(); i++) {
                UserBean userBean = bean.data.list.get(i);
                driverOptions.add(new CommonData(i + 1, userBean.name, userBean.uuid));
            }
        }
    }

    /**
     * Opens the time picker for a row over the slot times from the last schedule reply.
     */
    public class TimePicker2 implements Callback<ClothesAppointListItem> {
        private final ClothesAppointListFragment2 fragment;

        public TimePicker2(ClothesAppointListFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(ClothesAppointListItem result) {
            // The default is the last option whose name matches selectedTime, or the row's time
            // when nothing has been picked yet; with no match it stays 0. With options 09:00,
            // 10:00, 11:00, a row at 10:00 and no earlier pick, the picker opens at index 1.
            int defaultPosition = 0;
            for (int m = 0; m < timeOptions.size(); m++) {
                if (TextUtils.isEmpty(selectedTime)) {
                    if (TextUtils.equals(result.time, timeOptions.get(m).getName())) {
                        defaultPosition = m;
                    }
                } else {
                    if (TextUtils.equals(selectedTime, timeOptions.get(m).getName())) {
                        defaultPosition = m;
                    }
                }
            }
            PickerDialogs.showOptionPicker(fragment.getActivity(), R.layout.pickerview_my_option, "", timeOptions, defaultPosition, new TimePickListener(this, result), null);
        }
    }

    /**
     * Records a picked time and asks for confirmation before sending the change.
     */
    public class TimePickListener implements OnOptionsSelectListener {
        private final TimePicker2 picker;
        private final ClothesAppointListItem item;

        public TimePickListener(TimePicker2 picker, ClothesAppointListItem result) {
            this.picker = picker;
            this.item = result;
        }

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // Written before the confirmation, so it keeps the pick even when the user cancels.
            selectedTime = timeOptions.get(options1).getName();

            new MaterialDialog(picker.fragment.getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                    .message(null, ResourceUtil.getStringValue(R.string.Confirm_the_modification_of_the_appointment_time), null)
                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> confirm(item, dialog))
                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                        dialog.dismiss();
                        return null;
                    })
                    .show();
        }

        /**
         * The shared update request takes a time, a dresser uuid and a transport value; a time
         * change fills only the time and sends the other two empty.
         */
        private Unit confirm(ClothesAppointListItem item, MaterialDialog dialog) {
            picker.fragment.showTransparentDialog();
            UpdateTimeRequest request = new UpdateTimeRequest();
            request.requestUpdateTime(picker.fragment.getContext(), item.record.get(0).id, selectedTime, "", "", new TimeUpdateCallback(this));
            return null;
        }
    }

    /**
     * On success the schedule is reloaded through onRefresh, whose reply dismisses the transparent
     * dialog; on failure the dialog is only dismissed.
     */
    public class TimeUpdateCallback implements UpdateTimeRequest.UpdateTimeCallback {
        private final TimePickListener pickListener;

        public TimeUpdateCallback(TimePickListener pickListener) {
            this.pickListener = pickListener;
        }

        @Override
        public void onSuccess(String date) {
            pickListener.picker.fragment.onRefresh();
        }

        @Override
        public void onFailure() {
            pickListener.picker.fragment.dismissTransparentDialog();
        }
    }

    /**
     * Shows the staff from the last SELECT_DATA_TAG reply, opening at the system allocation entry.
     */
    public class DresserPicker implements Callback<ClothesAppointListItem> {

        private final ClothesAppointListFragment2 fragment;

        public DresserPicker(ClothesAppointListFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(ClothesAppointListItem result) {
            PickerDialogs.showOptionPicker(fragment.getActivity(), R.layout.pickerview_my_option, "", driverOptions, 0, new DresserPickListener(this, result), null);
        }
    }

    public class DresserPickListener implements OnOptionsSelectListener {
        private final DresserPicker picker;
        private final ClothesAppointListItem item;

        public DresserPickListener(DresserPicker picker, ClothesAppointListItem result) {
            this.picker = picker;
            this.item = result;
        }

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // The picked entry's value is the user's uuid, or empty for system allocation.
            String uuid = driverOptions.get(options1).getValue();
            new MaterialDialog(picker.fragment.getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                    .message(null, ResourceUtil.getStringValue(R.string.Confirm_the_modification_with_the_dressmaker), null)
                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> updateDresser(item, uuid, dialog))
                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                        dialog.dismiss();
                        return null;
                    })
                    .show();
        }

        /**
         * Only the dresser slot of the update request is filled; time and transport are sent
         * empty.
         */
        private Unit updateDresser(ClothesAppointListItem item, String uuid, MaterialDialog dialog) {
            picker.fragment.showTransparentDialog();
            UpdateTimeRequest request = new UpdateTimeRequest();
            request.requestUpdateTime(picker.fragment.getContext(), item.record.get(0).id, "", uuid, "", new DresserUpdateCallback(this));
            return null;
        }
    }

    /**
     * Same outcome as the time update: reload on success, dismiss the transparent dialog on
     * failure.
     */
    public class DresserUpdateCallback implements UpdateTimeRequest.UpdateTimeCallback {
        private final DresserPickListener pickListener;

        public DresserUpdateCallback(DresserPickListener pickListener) {
            this.pickListener = pickListener;
        }

        @Override
        public void onSuccess(String date) {
            pickListener.picker.fragment.onRefresh();
        }

        @Override
        public void onFailure() {
            pickListener.picker.fragment.dismissTransparentDialog();
        }
    }

    /**
     * Rebuilds the three transport options on every open; their values "1", "2" and "3" are what
     * the update sends.
     */
    public class TransportPicker implements Callback<ClothesAppointListItem> {
        private final ClothesAppointListFragment2 fragment;

        public TransportPicker(ClothesAppointListFragment2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(ClothesAppointListItem result) {
            transportOptions.clear();
            transportOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Go_by_yourself), "1"));
            transportOptions.add(new CommonData(2, ResourceUtil.getStringValue(R.string.Vehicles_need_to_be_arranged), "2"));
            transportOptions.add(new CommonData(3, ResourceUtil.getStringValue(R.string.Not_determined_yet), "3"));
            PickerDialogs.showOptionPicker(fragment.getActivity(), R.layout.pickerview_my_option, "", transportOptions, 0, new TransportPickListener(this, result), null);
        }
    }

    public class TransportPickListener implements OnOptionsSelectListener {
        private final TransportPicker picker;
        private final ClothesAppointListItem item;

        public TransportPickListener(TransportPicker picker, ClothesAppointListItem result) {
            this.picker = picker;
            this.item = result;
        }

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // The value follows the row picked: choosing the second row, for example, sends "2".
            String staffCode = transportOptions.get(options1).getValue();
            new MaterialDialog(picker.fragment.getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                    .message(null, ResourceUtil.getStringValue(R.string.Confirm_the_modification_of_transportation_arrangements), null)
                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> updateTransport(item, staffCode, dialog))
                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                        dialog.dismiss();
                        return null;
                    })
                    .show();
        }

        /**
         * Only the third slot of the update request is filled, with the picked transport value.
         */
        private Unit updateTransport(ClothesAppointListItem item, String staffCode, MaterialDialog dialog) {
            picker.fragment.showTransparentDialog();
            UpdateTimeRequest request = new UpdateTimeRequest();
            request.requestUpdateTime(picker.fragment.getContext(), item.record.get(0).id, "", "", staffCode, new TransportUpdateCallback(this));
            return null;
        }
    }

    /**
     * Reloads on success through onRefresh and only dismisses the transparent dialog on failure.
     */
    public class TransportUpdateCallback implements UpdateTimeRequest.UpdateTimeCallback {
        private final TransportPickListener pickListener;

        public TransportUpdateCallback(TransportPickListener pickListener) {
            this.pickListener = pickListener;
        }

        @Override
        public void onSuccess(String date) {
            pickListener.picker.fragment.onRefresh();
        }

        @Override
        public void onFailure() {
            pickListener.picker.fragment.dismissTransparentDialog();
        }
    }

    public static final String REVIEW_END_TAG = "REQUEST_CLOTHES_REVIEW_END";

    /**
     * The type parameter here is the finish flag and hides the fragment's type field: "1" picks
     * the finish path and anything else the complete path. The id goes both into the URL and into
     * the parameters.
     */
    private void requestReviewEnd(String id, String type) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id", id)
                .addUrlPart("1".equals(type) ? "finish" : "complete")
                .add("id", id)
                .build();

        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(REVIEW_END_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public static final String GOODWILL_SCORE_TAG = "REQUEST_CLOTHES_GOODWILL_SCORE";

    /**
     * Same URL form as requestReviewEnd with the score and remark added; its only caller passes
     * "1", so it uses the finish path. The remark here comes from the score dialog, not the shared
     * remark field.
     */
    private void requestGoodwillScore(String id, String type, String score, String remark) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("id", id)
                .addUrlPart("1".equals(type) ? "finish" : "complete")
                .add("id", id)
                .add("goodwill_score", score)
                .add("goodwill_remark", remark)
                .build();

        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl)
                .setTag(GOODWILL_SCORE_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void setDrawableTop(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_small_more);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, drawable, null);
    }

    /**
     * Does nothing without a selected row that has records. The title joins the order's date and
     * hotel name, and the info line its chance_id and customer name, each pair with " - " between
     * them.
     */
    private void openGoodwillDialog() {
        if (selectedItem != null && !CollectionUtils.isEmpty(selectedItem.record)) {
            ClothesAppointListItem.RecordBean.OrderBean item = selectedItem.record.get(0).order;
            String title = item.date + " - " + item.hotel_name;
            String info = item.chance_id + " - " + item.customer_name;
            CustomerGoodwillScoreDialog.createDialog(getContext(), title, info, new CustomerGoodwillScoreDialog.SubmitCallback() {
                @Override
                public void submit(String score, String remark) {
                    // Sends the score for the selected row's first record; the GOODWILL_SCORE_TAG
                    // reply then reloads the schedule.
                    requestGoodwillScore(selectedItem.record.get(0).id, "1", score, remark);
                }
            });
        }
    }
}
