/*
 * Displays one customer chance, loaded by the chance_id extra. It lets the owner edit single
 * fields and offers actions that depend on the chance status, such as accepting the order,
 * calling, contracts, handover and proposals. Every server call is built with
 * HttpRequest.RequestBuilder2 and a string tag, and replies are handled in onNetworkError, which
 * switches on that tag. Most successful actions end with requestDetail, so bindDetail redraws the
 * whole screen from fresh data and re-requests the picker data. detailData, the selected city and
 * hall lists and the three record caches are shared state that the click listeners read, so those
 * listeners rely on bindDetail having run first.
 */
package com.peltebex.halozhuge.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomerRecordAdapter;
import event.ChanceChangedEvent;
import app.bean.ChanceDetailCloseEvent;
import app.bean.ChanceListRefreshEvent;
import app.callback.DialogFieldListener;
import app.callback.TextResultListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util3.TextHelper;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.CreateIntentionPriceActivity;
import com.peltebex.halozhuge.customer.CreateWechatPassCertificateActivity;
import com.peltebex.halozhuge.customer.DepositCollectionActivity;
import com.peltebex.halozhuge.customer.RefundIntentionPriceActivity;
import com.peltebex.halozhuge.customer.bean.CustomerListBean;
import com.peltebex.halozhuge.customer.bean.CustomerListItem;
import com.peltebex.halozhuge.customer.dialog.CustomerChooseDialog;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialogV2;
import com.peltebex.halozhuge.detail.bean.ActiveChanceBean;
import com.peltebex.halozhuge.detail.bean.ActiveChanceData;
import com.peltebex.halozhuge.detail.bean.ContractCreateBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceDetailBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceDetailData;
import com.peltebex.halozhuge.detail.bean.CustomerChanceFollowBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordData;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordItem;
import com.peltebex.halozhuge.detail.bean.TimePeriodBean;
import com.peltebex.halozhuge.detail.bean.TimePeriodItem;
import com.peltebex.halozhuge.detail.dialog.ChanceDetailPhoneListDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.TextEditDialog;
import com.peltebex.halozhuge.detail.proposal.HistoryProposalActivityV2;
import com.peltebex.halozhuge.detail.proposal.MulProposalActivityV3;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceData;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import http.HttpRequest;

import format.ChoiceFormatter;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.view.TimePickerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import app.toast.ToastUtil;

/**
 * The activity passes itself as the listener of every request it builds, so each reply reaches the
 * onNetworkError override below. The lifecycle hooks it overrides come from
 * HaloBaseHttpAppActivity.
 */
public class CustomerChanceDetailActivity extends HaloBaseHttpAppActivity {

    /**
     * KEY_CHANCE_ID is the intent extra that carries the chance id. The other KEY_ constants serve
     * as field names sent by updateChance, and KEY_PHONE and KEY_WECHAT_NO also serve as the type
     * sent by requestTakeOrder.
     */
    public static final String KEY_CHANCE_ID = "chance_id";
    public static final String KEY_CUSTOMER_NAME = "customer_name";
    public static final String KEY_CUSTOMER_ATTR = "customer_attr";
    public static final String KEY_INTENTION_DATE = "intention_date";
    public static final String KEY_PERSONS_MIN = "persons_min";
    public static final String KEY_WECHAT_NO = "wechat_no";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_TIME_PERIOD = "time_period";

    /**
     * Each request sets one of these strings as its tag, and onNetworkError switches on it.
     * REQUEST_RECORD_DATA is only used as a prefix: recordType is appended to it so that a record
     * reply names the tab it was requested for.
     */
    public static final String REQUEST_CHANCE_DATA = "request_chance_data";
    public static final String REQUEST_CONTRACT_CANCEL_DATA = "request_contract_cancel_data";
    public static final String EDIT_CHANCE_DATA = "edit_chance_data";
    public static final String REQUEST_RECORD_DATA = "request_record_data";
    public static final String REQUEST_CONDITION_DATA = "request_condition_data";
    public static final String REQUEST_ACTIVE_CHANCE_DATA = "request_active_chance_data";
    public static final String REQUEST_CALL_DATA = "request_call_data";
    public static final String REQUEST_TAKE_ORDER = "request_take_order";
    public static final String REQUEST_CHANCE_PHONE_DATA = "request_chance_phone_data";
    public static final String REQUEST_CONTRACT_DATA = "request_contract_data";
    public static final String REQUEST_SALE_DATA = "request_sale_data";
    public static final String REQUEST_DESIGNATE_DATA = "request_designate_data";
    public static final String REQUEST_CHANCE_DATA_HANDOVER = "request_chance_data_handover";
    public static final String REQUEST_SALE_CHANCE_TIME_PERIOD = "request_sale_chance_time_period";
    private CardView cardRecord;
    private RecyclerView recyclerRecord;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Backing list of multiTypeAdapter, set once in bindViews. Tab switches and bindRecords clear
     * and refill this same instance and then notify the adapter, so it must never be reassigned.
     */
    private Items items;
    private CustomerListChooseDialogV2 customerListDialog;
    /**
     * Filled only by a successful REQUEST_SALE_DATA reply. Until then the distribute menu entry
     * just closes the popup.
     */
    private CustomerListBean saleData;
    private CustomerChooseDialog customerDialog;
    private TextEditDialog textEditDialog;
    /**
     * Rebuilt by every showPopMenu call, which bindDetail makes on each bind unless the status is
     * "-1". The top-bar button shows it.
     */
    private CustomPopWindow popWindow;
    private String chanceId = "";
    /**
     * Filter types from the conditions request. The city and scene editors do nothing while this
     * is null, which is the case until the first detail reply triggers requestConditions and that
     * reply succeeds.
     */
    private ProposalChoiceData proposalChoiceData;
    private TextView tvChannelLastTime;
    private TextView tvChannelId;
    private TextView tvChannel;
    private TextView tvGetTime;
    private TextView tvFollowName;
    private TextView tvName;
    private TextView tvIdentity;
    private TextView tvWeddingPlanDate;
    private TextView tvPeople;
    private TextView tvIntentionCity;
    private TextView tvIntentionScene;
    private TextView tvWechat;
    private TextView tvPhone;
    private LinearLayout llNameEdit;
    private LinearLayout llIdentityEdit;
    private LinearLayout llDateEdit;
    private LinearLayout llPeopleEdit;
    private LinearLayout llCityEdit;
    private LinearLayout llSceneEdit;
    private LinearLayout llWechatEdit;
    private LinearLayout llPhoneEdit;
    private ImageView ivNameEdit;
    private ImageView ivIdentityEdit;
    private ImageView ivDateEdit;
    private ImageView ivPeopleEdit;
    private ImageView ivCityEdit;
    private ImageView ivSceneEdit;
    private LinearLayout llCustomerIntention;
    private TextView tvIntentionHotel;
    private TextView tvIntentionPlace;
    private TextView tvIntentionPrice;
    private ImageView ivWechatEdit;
    private TextView tvWechatCopy;
    private ImageView ivPhoneEdit;
    private TextView tvPhoneCopy;
    private LinearLayout llWechatCheck;
    private HLLoadingImageView ivWechatCheckImage;
    private TextView tvWechatCheckTime;
    private LinearLayout llWeddingMore;
    private TextView tvWeddingDate;
    private TextView tvPlanName;
    private TimePickerView timePicker;
    /**
     * Holds the bound intention date once bindDetail parses one. The date editor passes it to the
     * picker, so the picker opens on the saved date or, before that, on the moment this field was
     * created.
     */
    private Calendar calendar = Calendar.getInstance();
    private String intentionDate;
    /**
     * bindDetail replaces these two lists with the server's lists when they are non-empty. The
     * choose dialogs clear and refill whichever list is current, and the proposal launchers read
     * the values from them.
     */
    private List<ProposalChoiceItem> selectedCities = new ArrayList<>();
    private List<ProposalChoiceItem> selectedHalls = new ArrayList<>();
    /**
     * Holds four options, values "1" to "4", in this order. The positions matter because the
     * picker returns an index into this list.
     */
    private List<CommonData> customerAttrOptions = new ArrayList<>();
    private LinearLayout llHistoryProposal;
    private ImageView ivRecordEmpty;
    private TextView tvRecordEmpty;
    private HLEndLayout endLayout;
    private LinearLayout llBottom;
    private LinearLayout llPhone;
    private TextView tvWechatCertificate;
    private TextView tvQuickNew;
    private TextView tvPlanHandOver;
    private LinearLayout llContract;
    private TextView tvContractLaunchV2;
    private TextView tvActiveChance;
    /**
     * The last bound detail. Most click listeners read it without a null check; only the phone row
     * and the update paths guard against it being missing.
     */
    private CustomerChanceDetailData detailData;
    private LinearLayout llNewAgain;
    private TextView tvSpareAction;
    private TextView tvContractLaunch;
    private TextView tvSpareLabel;
    private TextView tvIntentionSubmit;
    private LinearLayout llAppointDateEdit;
    /**
     * Options for the time-period picker. Each successful time-period reply with a non-empty list
     * replaces them, and an empty list leaves the previous options in place.
     */
    private List<CommonData> timePeriodOptions = new ArrayList<>();
    private TextView tvAppointDate;
    private ImageView ivAppointDateEdit;
    private LinearLayout llWechatIco;
    private HLLoadingImageView loadingWechatIco;
    private TextView tvRemark;
    private ImageView ivNameCopy;
    private ImageView ivPhoneCopy;
    private ImageView ivWechatCopy;
    private List<CommonData> proposalOptions = new ArrayList<>();
    private TextView tvCustomerRecord;
    private TextView tvVideoRecord;
    private TextView tvPanoramaRecord;
    /**
     * The selected record tab: "customer_record", "video_record" or "panorama_record".
     * requestRecords turns it into the URL segment and the tag suffix, and bindRecords shows a
     * reply only when the reply's tab equals this.
     */
    private String recordType = "customer_record";
    /**
     * This names the tab that the record reply being handled was requested for.
     */
    private String recordReplyType = "customer_record";
    /**
     * Per-tab caches that bindRecords fills. For the video and panorama tabs, null means nothing
     * has been cached, and selecting that tab triggers a request; an empty reply leaves a cache
     * unchanged.
     */
    private List<CustomerChanceRecordItem> customerRecords;
    private List<CustomerChanceRecordItem> videoRecords;
    private List<CustomerChanceRecordItem> panoramaRecords;
    /**
     * Passed to the certificate screen. bindDetail sets it false only when wechat_no is empty and
     * true for any non-empty value.
     */
    private boolean wechatValid;
    /**
     * Prefill for the wechat edit dialog. bindDetail sets it only in the branch where the number
     * does not pass TextHelper.isInvalidPhone, so the other branch keeps the previous value.
     */
    private String wechatNo;
    private ChanceDetailPhoneListDialog phoneListDialog;
    /**
     * Copied from the detail only for statuses "4" and "5". The second contract button reads it to
     * choose between cancelling and creating.
     */
    private String contractStatus;
    /**
     * Remembered so that the delayed copy after a successful accept knows which label to use. It
     * holds "phone" or "wechat_no", the values of the two KEY_ constants.
     */
    private String takeOrderType;

    /**
     * Puts the chance id under KEY_CHANCE_ID and starts the activity through ActivityNavigator's
     * login-checked start, not through context.startActivity directly.
     */
    public static void launch(Context context, String chanceId) {
        Intent intent = new Intent(context, CustomerChanceDetailActivity.class);
        intent.putExtra(KEY_CHANCE_ID, chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onBeforeInitViews() {

        super.onBeforeInitViews();
        initDatePicker();
        setCenterTitle("客户详情");
        chanceId = getIntent().getStringExtra(KEY_CHANCE_ID);

        CommonData unset = new CommonData(0, "未设置", "0");
        CommonData groom = new CommonData(1, "新郎", "1");
        CommonData bride = new CommonData(2, "新娘", "2");
        CommonData father = new CommonData(3, "父亲", "3");
        CommonData mother = new CommonData(4, "母亲", "4");
        // Only these four are added, so a stored customer_attr of "0" matches nothing. In that
        // case the identity picker preselects index 0 and bindDetail leaves tvIdentity as it was.
        customerAttrOptions.add(groom);
        customerAttrOptions.add(bride);
        customerAttrOptions.add(father);
        customerAttrOptions.add(mother);

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_detail);
        // Records an analytics event named "activity_customer_chance" with no extra properties
        // each time content is created.
        DeviceTracker.trackEvent(getActivityContext(), "activity_customer_chance", null);

    }

    @Override
    public void loadData() {
        // The detail and records requests run side by side. The loading state set here is cleared
        // by showContent when the detail reply arrives, whatever its result.
        super.loadData();
        showLoading();
        requestDetail();
        requestRecords();
    }

    @Override
    public void bindViews() {
        // Looks up every view, wires the record list and hides the top-bar button; bindDetail
        // decides later whether the button is shown.
        super.bindViews();
        // Event bus delivery is switched on here for the two @Subscribe handlers further down.
        setEventBusEnabled(true);
        topBarRightImage.setImageResource(R.drawable.nav_btn_more);
        topBarRightImage.setVisibility(View.GONE);

        tvChannelLastTime = findViewById(R.id.tv_channel_last_time);
        tvChannelId = findViewById(R.id.tv_channel_id);
        tvChannel = findViewById(R.id.tv_channel);
        tvGetTime = findViewById(R.id.tv_get_time);
        tvFollowName = findViewById(R.id.tv_follow_name);
        tvName = findViewById(R.id.tv_name);
        tvIdentity = findViewById(R.id.tv_identity);
        tvWeddingPlanDate = findViewById(R.id.tv_wedding_plan_date);
        tvPeople = findViewById(R.id.tv_people);
        tvIntentionCity = findViewById(R.id.tv_intention_city);
        tvIntentionScene = findViewById(R.id.tv_intention_scene);
        tvWechat = findViewById(R.id.tv_wechat);
        tvPhone = findViewById(R.id.tv_phone);
        llNameEdit = findViewById(R.id.ll_name_edit);
        llIdentityEdit = findViewById(R.id.ll_identity_edit);
        llDateEdit = findViewById(R.id.ll_date_edit);
        llPeopleEdit = findViewById(R.id.ll_people_edit);
        llCityEdit = findViewById(R.id.ll_city_edit);
        llSceneEdit = findViewById(R.id.ll_scene_edit);
        llWechatEdit = findViewById(R.id.ll_wechat_edit);
        llPhoneEdit = findViewById(R.id.ll_phone_edit);
        ivNameEdit = findViewById(R.id.iv_name_edit);
        ivIdentityEdit = findViewById(R.id.iv_identity_edit);
        ivDateEdit = findViewById(R.id.iv_date_edit);
        ivPeopleEdit = findViewById(R.id.iv_people_edit);
        ivCityEdit = findViewById(R.id.iv_city_edit);
        ivSceneEdit = findViewById(R.id.iv_scene_edit);
        llCustomerIntention = findViewById(R.id.include_customer_intention);
        tvIntentionHotel = findViewById(R.id.tv_intention_hotel);
        tvIntentionPlace = findViewById(R.id.tv_intention_place);
        tvIntentionPrice = findViewById(R.id.tv_intention_price);
        ivWechatEdit = findViewById(R.id.iv_wechat_edit);
        tvWechatCopy = findViewById(R.id.tv_wechat_copy);
        ivPhoneEdit = findViewById(R.id.iv_phone_edit);
        tvPhoneCopy = findViewById(R.id.tv_phone_copy);
        llWechatCheck = findViewById(R.id.ll_wechat_check);
        ivWechatCheckImage = findViewById(R.id.iv_wechat_check_image);
        tvWechatCheckTime = findViewById(R.id.tv_wechat_check_time);
        llWeddingMore = findViewById(R.id.ll_wedding_more);
        tvWeddingDate = findViewById(R.id.tv_wedding_date);
        tvPlanName = findViewById(R.id.tv_plan_name);
        llBottom = findViewById(R.id.ll_bottom);
        llPhone = findViewById(R.id.ll_phone);
        tvQuickNew = findViewById(R.id.tv_quick_new);
        tvWechatCertificate = findViewById(R.id.tv_wechat_certificate);
        tvPlanHandOver = findViewById(R.id.tv_plan_hand_over);
        llContract = findViewById(R.id.ll_contract);
        tvContractLaunchV2 = findViewById(R.id.tv_contract_launch_v2);
        tvActiveChance = findViewById(R.id.tv_active_chance);
        endLayout = findViewById(R.id.ll_end);
        llNewAgain = findViewById(R.id.ll_new_again);
        tvContractLaunch = findViewById(R.id.tv_contract_launch);
        tvIntentionSubmit = findViewById(R.id.tv_intention_submit);
        cardRecord = findViewById(R.id.card_record);
        ivRecordEmpty = findViewById(R.id.iv_record_empty);
        tvRecordEmpty = findViewById(R.id.tv_record_empty);
        recyclerRecord = findViewById(R.id.recycler_record);
        llHistoryProposal = findViewById(R.id.ll_history_proposal);
        recyclerRecord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        multiTypeAdapter = new MultiTypeAdapter();
        // Registers one binder for CustomerChanceRecordItem, the only item type the three record
        // lists hold.
        multiTypeAdapter.register(CustomerChanceRecordItem.class, new CustomerRecordAdapter());
        items = new Items();
        multiTypeAdapter.setItems(items);
        recyclerRecord.setAdapter(multiTypeAdapter);
        llAppointDateEdit = findViewById(R.id.ll_appoint_date_edit);
        tvAppointDate = findViewById(R.id.tv_appoint_date);
        ivAppointDateEdit = findViewById(R.id.iv_appoint_date_edit);
        llWechatIco = findViewById(R.id.ll_wechat_ico);
        loadingWechatIco = findViewById(R.id.iv_wechat_ico);
        tvRemark = findViewById(R.id.tv_remark);
        ivNameCopy = findViewById(R.id.iv_name_copy);
        ivPhoneCopy = findViewById(R.id.iv_phone_copy);
        ivWechatCopy = findViewById(R.id.iv_wechat_copy);
        tvCustomerRecord = findViewById(R.id.tv_customer_record);
        tvVideoRecord = findViewById(R.id.tv_video_record);
        tvPanoramaRecord = findViewById(R.id.tv_panorama_record);
        proposalOptions.add(new CommonData(0, "特别提案-单酒店", "1"));
        proposalOptions.add(new CommonData(1, "交叉提案", "2"));
        proposalOptions.add(new CommonData(2, "标准提案", "3"));
    }

    @Override
    public void initListener() {
        // Wires all click handlers. Most are DebouncedClickListener instances, which helps keep a
        // fast double tap from sending a request twice.
        super.initListener();
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // popWindow is not null by the time this button is visible, because every
                // bindDetail branch that shows the button also calls showPopMenu.
                popWindow.showAsDropDown(v);
            }
        });

        llNameEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog opens with the current name text and hands back its key,
                // KEY_CUSTOMER_NAME, together with the new value. The dialog stays open until a
                // successful EDIT_CHANCE_DATA reply dismisses it.
                textEditDialog = DetailDialogFactory.createTextEditDialog(CustomerChanceDetailActivity.this, KEY_CUSTOMER_NAME, tvName.getText().toString(), new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String key, String value) {
                        updateChance(key, value);
                    }
                });
                textEditDialog.show();
            }
        });

        llIdentityEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Finds the position of the stored attribute so the picker opens on it. For
                // example, customer_attr "2" matches the second option, giving index 1; an unknown
                // or null value gives index 0.
                int selectedPosition = 0;
                for (CommonData c : customerAttrOptions) {
                    if (c.getValue().equals(detailData.customer_attr)) {
                        selectedPosition = customerAttrOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", customerAttrOptions, selectedPosition, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // option1 is an index into customerAttrOptions, so the value sent is that
                        // option's value, for example "3" for index 2.
                        updateChance(KEY_CUSTOMER_ATTR, customerAttrOptions.get(option1).getValue());
                    }
                }, null);
            }
        });
        llDateEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker's onTimeSelect callback, set in initDatePicker, sends the chosen day
                // through updateChance.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        llPeopleEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Prefilled with tvPeople's text. When bindDetail only set a "-" hint, the text is
                // empty and the dialog opens blank.
                textEditDialog = DetailDialogFactory.createTextEditDialog(CustomerChanceDetailActivity.this, KEY_PERSONS_MIN, tvPeople.getText().toString(), new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String key, String value) {
                        updateChance(key, value);
                    }
                });
                textEditDialog.show();
            }
        });

        llCityEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The city list comes from the conditions reply, so this does nothing until
                // proposalChoiceData is loaded.
                if (proposalChoiceData == null) {
                    return;
                }
                // pos stays -1 when no filter type has the value "destination_code", and the click
                // then ends without a dialog.
                int pos = -1;
                for (ProposalChoiceType item : proposalChoiceData.list) {
                    if ("destination_code".equals(item.value)) {
                        pos = proposalChoiceData.list.indexOf(item);
                        // Marks each option whose value appears in selectedCities, so the dialog
                        // opens with the saved cities ticked. The flags live on the shared
                        // proposalChoiceData objects.
                        for (ProposalChoiceItem i : item.list) {
                            for (ProposalChoiceItem selectedItem : selectedCities) {
                                if (i.value.equals(selectedItem.value)) {
                                    i.is_selected = true;
                                }
                            }
                        }
                        break;
                    }
                }

                if (pos < 0) {
                    return;
                }

                customerDialog = CustomerChooseDialog.create(getContext(), "意向城市(多选)", proposalChoiceData.list.get(pos).list, new CustomerChooseDialog.ChooseCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onChosen(List<ProposalChoiceItem> choseData) {
                        // Only the list is updated here. The city text is redrawn from
                        // selectedCities when the EDIT_CHANCE_DATA reply succeeds.
                        selectedCities.clear();
                        selectedCities.addAll(choseData);
                        customerDialog.dismiss();
                        updateChance("intention_city", ChoiceFormatter.joinValues(choseData));
                    }
                });
            }
        });

        llSceneEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same lookup as the city editor, but it searches for the "hall_type" filter and
                // uses selectedHalls.
                if (proposalChoiceData == null) {
                    return;
                }
                int pos = -1;
                for (ProposalChoiceType item : proposalChoiceData.list) {
                    if ("hall_type".equals(item.value)) {
                        pos = proposalChoiceData.list.indexOf(item);
                        for (ProposalChoiceItem i : item.list) {
                            for (ProposalChoiceItem selectedItem : selectedHalls) {
                                if (i.value.equals(selectedItem.value)) {
                                    i.is_selected = true;
                                }
                            }
                        }
                        break;
                    }
                }

                if (pos < 0) {
                    return;
                }

                customerDialog = CustomerChooseDialog.create(getContext(), "意向场景(多选)", proposalChoiceData.list.get(pos).list, new CustomerChooseDialog.ChooseCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onChosen(List<ProposalChoiceItem> choseData) {
                        selectedHalls.clear();
                        selectedHalls.addAll(choseData);
                        // Unlike the city editor, the scene text is set as soon as a choice is
                        // made, before the update request is answered.
                        tvIntentionScene.setText(joinTitles(selectedHalls));
                        customerDialog.dismiss();
                        updateChance("intention_hall", ChoiceFormatter.joinValues(choseData));
                    }
                });
            }
        });

        llWechatEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Prefilled from wechatNo, not from tvWechat's text, so the dialog never shows the
                // text that bindDetail put on screen for the other wechat branch.
                textEditDialog = DetailDialogFactory.createTextEditDialog(CustomerChanceDetailActivity.this, KEY_WECHAT_NO, wechatNo, new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String key, String value) {
                        updateChance(key, value);
                    }
                });
                textEditDialog.show();
            }
        });

        tvWechatCopy.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                copyText(tvWechat.getText().toString(), "微信号");
            }
        });

        llPhoneEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The phone editor always opens empty. Its row is disabled by bindDetail whenever
                // a phone number is present.
                textEditDialog = DetailDialogFactory.createTextEditDialog(CustomerChanceDetailActivity.this, KEY_PHONE, "", new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String key, String value) {
                        updateChance(key, value);
                    }
                });
                textEditDialog.show();
            }
        });

        tvPhoneCopy.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                copyText(tvPhone.getText().toString(), "手机号");
            }
        });

        ivWechatCheckImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens every wechat image path in the photo viewer, starting at the first one;
                // with no images the tap is ignored.
                if (CollectionUtils.isEmpty(detailData.wechat_images)) {
                    return;
                }
                List<String> urls = new ArrayList<>();
                for (CustomerChanceDetailData.ChanceImageItem item : detailData.wechat_images) {
                    urls.add(item.path);
                }
                HLPhotoViewActivity.startWithUrls(v.getContext(), urls, 0, false);
            }
        });

        loadingWechatIco.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(detailData.wechat_qrcode)) {
                    return;
                }
                // An empty accept_time, or one containing "0000", counts as not yet accepted. A
                // tap on the QR code then asks the server to accept the order instead of opening
                // the image.
                if (TextUtils.isEmpty(detailData.accept_time) || detailData.accept_time.contains("0000")) {
                    requestTakeOrder(KEY_WECHAT_NO);
                    return;
                }
                List<String> urls = new ArrayList<>();
                urls.add(detailData.wechat_qrcode);
                HLPhotoViewActivity.startWithUrls(v.getContext(), urls, 0, false);
            }
        });
        llPhone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // This is the only listener that guards against a missing detail, because the
                // request below reads detailData.id.
                if (detailData == null) {
                    return;
                }
                // No sale phones sends an empty sale_phone, a single one is used directly, and two
                // or more open a chooser whose pick is sent. The reply then opens the dialer.
                if (CollectionUtils.isEmpty(detailData.sale_phone)) {
                    requestSalePhone("");
                    return;
                }
                if (detailData.sale_phone.size() == 1) {
                    requestSalePhone(detailData.sale_phone.get(0));
                    return;
                }
                phoneListDialog = DetailDialogFactory.createChanceDetailPhoneListDialog(getActivityContext(), detailData.sale_phone, new TextResultListener() {
                    @Override
                    public void onResult(String result) {
                        requestSalePhone(result);
                    }
                });
                phoneListDialog.show();
            }
        });

        tvWechatCertificate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Two guards in order: the order must be accepted, then wechat_images_status "1"
                // blocks a second certificate while one is pending approval.
                if (TextUtils.isEmpty(detailData.accept_time) || detailData.accept_time.contains("0000")) {
                    ToastUtil.showToastWithoutContext("请先完成接单操作");
                    return;
                }
                if ("1".equals(detailData.wechat_images_status)) {
                    ToastUtil.showToastWithoutContext("质检正在审批中");
                    return;
                }
                CreateWechatPassCertificateActivity.launchWithId(v.getContext(), chanceId, wechatValid);
            }
        });

        tvQuickNew.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // A proposal needs an intention date and a time period. "-" counts as missing,
                // matching the placeholder values bindDetail can write.
                if (TextUtils.isEmpty(detailData.intention_date) || "-".equals(detailData.intention_date)) {
                    ToastUtil.showToastWithoutContext("请完善预计婚期");
                    return;
                }

                if (TextUtils.isEmpty(detailData.time_period_str) || "-".equals(detailData.time_period_str)) {
                    ToastUtil.showToastWithoutContext("请完善预计时段");
                    return;
                }

                ArrayList<String> cities = new ArrayList<>();
                ArrayList<String> halls = new ArrayList<>();
                // The add runs only while cities is empty, so only the first selected city's value
                // is passed. For example, selected values a, b and c give [a]. All hall values are
                // passed.
                for (ProposalChoiceItem item : selectedCities) {
                    if (CollectionUtils.isEmpty(cities)) {
                        cities.add(item.value);
                    }
                }
                for (ProposalChoiceItem item : selectedHalls) {
                    halls.add(item.value);
                }
                MulProposalActivityV3.start(v.getContext(), detailData.id, detailData.title, cities, halls, detailData.intention_date);
            }
        });
        tvIntentionSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CreateIntentionPriceActivity.start(v.getContext(), chanceId);
            }
        });

        tvContractLaunch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Confirming sends requestCreateContract, and cancelling only dismisses. The reply
                // refreshes the detail so the button text follows the new contract status.
                new MaterialDialog(CustomerChanceDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "创建合同前置审批").message(null, "发起审批后请到钉钉-我发起的审批中补全信息", null).positiveButton(null, "确定", dialog -> {
                    requestCreateContract();
                    return null;
                }).negativeButton(null, "取消", dialog -> {
                    dialog.dismiss();
                    return null;
                }).show();
            }
        });

        tvPlanHandOver.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Confirming sends requestHandover. A successful reply refreshes the detail, and
                // status "4" with a non-zero handover_status then shows the button disabled.
                new MaterialDialog(CustomerChanceDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "创建移交统筹审批").message(null, "发起审批后请到钉钉-我发起的审批中补全信息？", null).positiveButton(null, "确定", dialog -> {
                    requestHandover();
                    return null;
                }).negativeButton(null, "取消", dialog -> {
                    dialog.dismiss();
                    return null;
                }).show();
            }
        });

        tvContractLaunchV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" offers to cancel the contract; any other value offers to start a
                // contract approval.
                if (!"1".equals(contractStatus)) {
                    new MaterialDialog(CustomerChanceDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "创建合同前置审批").message(null, "发起审批后请到钉钉-我发起的审批中补全信息", null).positiveButton(null, "确定", dialog -> {
                        requestCreateContract();
                        return null;
                    }).negativeButton(null, "取消", dialog -> {
                        dialog.dismiss();
                        return null;
                    }).show();
                } else {
                    new MaterialDialog(CustomerChanceDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "撤销合同").message(null, "确认撤销合同？", null).positiveButton(null, "确定", dialog -> {
                        requestCancelContract();
                        return null;
                    }).negativeButton(null, "取消", dialog -> {
                        dialog.dismiss();
                        return null;
                    }).show();
                }
            }
        });

        tvActiveChance.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sent without a confirmation dialog. This button is only shown for status "-1".
                requestActivate();
            }
        });

        llHistoryProposal.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HistoryProposalActivityV2.start(CustomerChanceDetailActivity.this, "历史提案", chanceId);
            }
        });

        llAppointDateEdit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same preselect rule as the identity picker, matched against
                // detailData.time_period. With the options not yet loaded, the list is empty and
                // the index stays 0.
                int selectedPosition = 0;
                for (CommonData c : timePeriodOptions) {
                    if (c.getValue().equals(detailData.time_period)) {
                        selectedPosition = timePeriodOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "请选择", timePeriodOptions, selectedPosition, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        updateChance(KEY_TIME_PERIOD, timePeriodOptions.get(option1).getValue());
                    }
                }, null);
            }
        });

        tvCustomerRecord.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Selecting the already active tab does nothing. The active tab gets 15-size bold
                // dark text, and the other two get 13-size regular grey text.
                if ("customer_record".equals(recordType)) {
                    return;
                }

                recordType = "customer_record";
                tvCustomerRecord.setTextSize(15.0f);
                tvVideoRecord.setTextSize(13.0f);
                tvPanoramaRecord.setTextSize(13.0f);

                tvCustomerRecord.setTextColor(Color.parseColor("#373c42"));
                tvCustomerRecord.setTypeface(Typeface.DEFAULT_BOLD);
                tvVideoRecord.setTextColor(Color.parseColor("#697280"));
                tvVideoRecord.setTypeface(Typeface.DEFAULT);
                tvPanoramaRecord.setTextColor(Color.parseColor("#697280"));
                tvPanoramaRecord.setTypeface(Typeface.DEFAULT);
                // This tab never starts a request. It shows the customerRecords cache, which the
                // initial requestRecords call in loadData fills, or the empty state.
                if (CollectionUtils.isEmpty(customerRecords)) {
                    tvRecordEmpty.setVisibility(View.VISIBLE);
                    ivRecordEmpty.setVisibility(View.VISIBLE);
                    recyclerRecord.setVisibility(View.GONE);
                } else {
                    tvRecordEmpty.setVisibility(View.GONE);
                    ivRecordEmpty.setVisibility(View.GONE);
                    recyclerRecord.setVisibility(View.VISIBLE);
                    items.clear();
                    items.addAll(customerRecords);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }
        });

        tvVideoRecord.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("video_record".equals(recordType)) {
                    return;
                }

                recordType = "video_record";
                tvCustomerRecord.setTextSize(13.0f);
                tvVideoRecord.setTextSize(15.0f);
                tvPanoramaRecord.setTextSize(13.0f);

                tvVideoRecord.setTextColor(Color.parseColor("#373c42"));
                tvVideoRecord.setTypeface(Typeface.DEFAULT_BOLD);
                tvCustomerRecord.setTextColor(Color.parseColor("#697280"));
                tvCustomerRecord.setTypeface(Typeface.DEFAULT);
                tvPanoramaRecord.setTextColor(Color.parseColor("#697280"));
                tvPanoramaRecord.setTypeface(Typeface.DEFAULT);
                // The first visit sends a request with a transparent dialog. recordType is already
                // "video_record", so the reply is tagged for this tab and bindRecords displays it.
                if (videoRecords == null) {
                    showTransparentDialog();
                    requestRecords();
                } else if (CollectionUtils.isEmpty(videoRecords)) {
                    tvRecordEmpty.setVisibility(View.VISIBLE);
                    ivRecordEmpty.setVisibility(View.VISIBLE);
                    recyclerRecord.setVisibility(View.GONE);
                } else {
                    tvRecordEmpty.setVisibility(View.GONE);
                    ivRecordEmpty.setVisibility(View.GONE);
                    recyclerRecord.setVisibility(View.VISIBLE);
                    items.clear();
                    items.addAll(videoRecords);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }
        });

        tvPanoramaRecord.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if ("panorama_record".equals(recordType)) {
                    return;
                }
                recordType = "panorama_record";
                tvCustomerRecord.setTextSize(13.0f);
                tvVideoRecord.setTextSize(13.0f);
                tvPanoramaRecord.setTextSize(15.0f);

                tvPanoramaRecord.setTextColor(Color.parseColor("#373c42"));
                tvPanoramaRecord.setTypeface(Typeface.DEFAULT_BOLD);
                tvVideoRecord.setTextColor(Color.parseColor("#697280"));
                tvVideoRecord.setTypeface(Typeface.DEFAULT);
                tvCustomerRecord.setTextColor(Color.parseColor("#697280"));
                tvCustomerRecord.setTypeface(Typeface.DEFAULT);

                // Mirrors the video tab: a null cache fetches and an empty cache shows the empty
                // state. Otherwise the cached panorama items are shown.
                if (panoramaRecords == null) {
                    showTransparentDialog();
                    requestRecords();
                } else if (CollectionUtils.isEmpty(panoramaRecords)) {
                    tvRecordEmpty.setVisibility(View.VISIBLE);
                    ivRecordEmpty.setVisibility(View.VISIBLE);
                    recyclerRecord.setVisibility(View.GONE);
                } else {
                    tvRecordEmpty.setVisibility(View.GONE);
                    ivRecordEmpty.setVisibility(View.GONE);
                    recyclerRecord.setVisibility(View.VISIBLE);
                    items.clear();
                    items.addAll(panoramaRecords);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds one picker that is reused for every date edit. selectedDate starts at now and is
     * moved to each confirmed date.
     */
    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 are January and December, and the allowed
        // range covers whole years at both ends.
        startDate.set(2020, 0, 1);
        endDate.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedDate.setTime(date);
                intentionDate = DateUtils2.formatDate(date, DateUtils2.dateFormat);
                updateChance(KEY_INTENTION_DATE, intentionDate);
            }
        }).
                //年月日时分秒 的显示与否
                        setType(new boolean[]{true, true, true, false, false, false}).
                        setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                Button btn_submit = v.findViewById(R.id.btnSubmit);
                                Button btn_cancel = v.findViewById(R.id.btnCancel);
                                btn_submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData fires onTimeSelect with the wheels' current
                                        // date. Cancel dismisses without calling it, so nothing is
                                        // sent.
                                        timePicker.returnData();
                                        timePicker.dismiss();
                                    }
                                });
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        timePicker.dismiss();
                                    }
                                });
                            }
                        }).
                        isCyclic(true).
                        setDate(selectedDate).
                        setRangDate(startDate, endDate).
                        setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18))).
                        setLabel("年", "月", "日", "时", "分", "秒").
                        isCenterLabel(false).
                        isDialog(true).
                        setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee)).
                        build();
        // The submit button is looked up again in the built picker's dialog container so that its
        // label can be set after build.
        Button btn_submit = timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btn_submit.setText("确定");
    }

    /**
     * Sends one field per call: chance_id as a URL part and key=value as a parameter, using method
     * code 2004. A successful reply refreshes the detail, notifies list screens and dismisses the
     * text dialog.
     */
    public final void updateChance(String key, String value) {
        HLRequestParamsEntity mHLRequestParamsEntity = new HLRequestParamsEntity().addUrlPart("chance_id", chanceId).add(key, value).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2004).setUrl(AppConfig.CHANCE_ACTION_URL).setTag(EDIT_CHANCE_DATA).setBeanClass(CustomerChanceFollowBean.class).setParams(mHLRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The central refresh. Its reply rebinds everything and re-requests conditions, the sale list
     * and time periods, so each call costs four requests when it succeeds.
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("chance_id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.CHANCE_DETAIL_URL).setTag(REQUEST_CHANCE_DATA).setBeanClass(CustomerChanceDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    private void requestConditions() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.PROPOSAL_CONDITION_URL).setTag(REQUEST_CONDITION_DATA).setBeanClass(ProposalChoiceBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    public final void requestTimePeriods() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.TIME_PERIOD_URL).setTag(REQUEST_SALE_CHANCE_TIME_PERIOD).setBeanClass(TimePeriodBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Maps the tab to a URL segment, then tags the request with the tab. For example,
     * "video_record" adds parts chance_id, "proposal", "video", "record" and sets the tag
     * "request_record_datavideo_record"; "customer_record" adds no type segment.
     */
    public final void requestRecords() {
        String type;
        if (TextUtils.equals("video_record", recordType)) {
            type = "video";
        } else if (TextUtils.equals("panorama_record", recordType)) {
            type = "pano";
        } else {
            type = "";
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("chance_id", chanceId).addUrlPart("proposal").build();
        if (!TextUtils.isEmpty(type)) {
            entity.addUrlPart(type);
        }
        entity.addUrlPart("record");
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.CHANCE_ACTION_URL).setTag(REQUEST_RECORD_DATA + recordType).setBeanClass(CustomerChanceRecordBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Adds the parts chanceId, "call", "num" and sends id. No case in onNetworkError matches
     * REQUEST_CALL_DATA, so its reply reaches only the default branch.
     */
    public final void requestCall() {
        HLRequestParamsEntity mHLRequestParamsEntity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("call").addUrlPart("num").add("id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2004).setUrl(AppConfig.CHANCE_FOLLOW_URL).setTag(REQUEST_CALL_DATA).setBeanClass(ActiveChanceBean.class).setParams(mHLRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    private void requestActivate() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("activate").add("id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2004).setUrl(AppConfig.CHANCE_ACTIVATE_URL).setTag(REQUEST_ACTIVE_CHANCE_DATA).setBeanClass(ActiveChanceBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Uses method code 2002 with chanceId, "contract" and a chance_id parameter. The reply only
     * toasts and refreshes, and no dialog is shown while it is pending.
     */
    public final void requestCreateContract() {
        HLRequestParamsEntity mHLRequestParamsEntity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("contract").add("chance_id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.CHANCE_ACTION_URL).setTag(REQUEST_CONTRACT_DATA).setBeanClass(ContractCreateBean.class).setParams(mHLRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The cancel reply shares its case with the designate reply: success refreshes and notifies
     * list screens, and the server's info is toasted either way.
     */
    public final void requestCancelContract() {
        HLRequestParamsEntity mHLRequestParamsEntity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("cancel").addUrlPart("contract").add("id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2004).setUrl(AppConfig.CHANCE_DETAIL_URL).setTag(REQUEST_CONTRACT_CANCEL_DATA).setBeanClass(BaseHaloBean.class).setParams(mHLRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Stores the type before sending, because the delayed copy after a successful reply reads
     * takeOrderType.
     */
    public final void requestTakeOrder(String type) {
        takeOrderType = type;
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(chanceId).addUrlPart("accept").add("type", takeOrderType).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.CHANCE_FOLLOW_URL).setTag(REQUEST_TAKE_ORDER).setBeanClass(CustomerChanceFollowBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The URL uses detailData.id rather than chanceId, so the detail must be bound. An empty phone
     * is still sent as the sale_phone parameter.
     */
    public final void requestSalePhone(String phone) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(detailData.id).addUrlPart("phone").add("sale_phone", phone).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.CHANCE_FOLLOW_URL).setTag(REQUEST_CHANCE_PHONE_DATA).setBeanClass(ActiveChanceBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    public final void requestHandover() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("chance_id", chanceId).addUrlPart("handover").add("chance_id", chanceId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.CHANCE_ACTION_URL).setTag(REQUEST_CHANCE_DATA_HANDOVER).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Joins titles with "/". For example, titles A and B give "A/B" and an empty list gives "". An
     * empty first title leaves joined empty, so ["", "B"] gives "B".
     */
    public final String joinTitles(List<ProposalChoiceItem> items) {
        String joined = "";
        for (ProposalChoiceItem item : items) {
            if (TextUtils.isEmpty(joined)) {
                joined = item.title;
            } else {
                joined += "/" + item.title;
            }
        }
        return joined;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChanceChangedEvent event) {
        // Another screen changed this chance, so the detail is reloaded. Records are not reloaded.
        requestDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChanceDetailCloseEvent event) {
        finish();
    }

    @Override
    public void onNetworkError(String url, int errorCode, String errorMessage, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorCode, errorMessage, baseHaloBean);
        switch (url) {
            case REQUEST_CHANCE_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The three follow-up requests run only after a successful detail reply, so
                    // the picker data is refreshed together with each rebind.
                    bindDetail(((CustomerChanceDetailBean) baseHaloBean).data);
                    requestConditions();
                    requestSaleList();
                    requestTimePeriods();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case EDIT_CHANCE_DATA:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    CustomerChanceFollowBean bean = (CustomerChanceFollowBean) baseHaloBean;
                    requestDetail();
                    EventBusHelper.getDefault().post(new ChanceListRefreshEvent());
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    if (textEditDialog != null) {
                        textEditDialog.dismiss();
                    }
                    // City text is redrawn from selectedCities after every successful edit,
                    // whichever field was changed.
                    tvIntentionCity.setText(joinTitles(selectedCities));
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_CONDITION_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    proposalChoiceData = ((ProposalChoiceBean) baseHaloBean).data;
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_RECORD_DATA + "customer_record":
            case REQUEST_RECORD_DATA + "video_record":
            case REQUEST_RECORD_DATA + "panorama_record":
                dismissTransparentDialog();

                if ("1".equals(baseHaloBean.iRet)) {
                    // Strips the prefix to recover the tab. "request_record_data" is 19
                    // characters, so the tag "request_record_datavideo_record" yields
                    // "video_record". This must be set before bindRecords, which reads it.
                    recordReplyType = url.substring(REQUEST_RECORD_DATA.length());
                    bindRecords(((CustomerChanceRecordBean) baseHaloBean).data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }

                break;

            case REQUEST_ACTIVE_CHANCE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    ActiveChanceBean bean = (ActiveChanceBean) baseHaloBean;
                    requestDetail();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;


            case REQUEST_TAKE_ORDER:
                if ("1".equals(baseHaloBean.iRet)) {
                    // The transparent dialog shown by requestTakeOrder stays up on success; the
                    // detail reply that requestDetail triggers dismisses it.
                    requestDetail();
                    EventBusHelper.getDefault().post(new ChanceListRefreshEvent());
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "接单成功");
                    CustomerChanceFollowBean bean = (CustomerChanceFollowBean) baseHaloBean;
                    if (!TextUtils.isEmpty(bean.data.value)) {
                        // Waits 2000 ms before writing the returned phone and wechat texts and
                        // copying value. takeOrderType "phone" labels the copy as a phone number;
                        // any other type labels it as a wechat number.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bean != null && bean.data != null) {
                                    tvPhone.setText(bean.data.phone);
                                    tvWechat.setText(bean.data.wechat_no);
                                    if ("phone".equals(takeOrderType)) {
                                        copyText(bean.data.value, "手机号");
                                    } else {
                                        copyText(bean.data.value, "微信号");
                                    }
                                }
                            }
                        }, 2000);

                    }
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_CHANCE_PHONE_DATA:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ActiveChanceData data = ((ActiveChanceBean) baseHaloBean).data;
                    if (data != null) {
                        // Only a non-null data opens the dialer; a success without data closes the
                        // dialog silently.
                        callPhone(data.phone);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_CONTRACT_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    ContractCreateBean bean = (ContractCreateBean) baseHaloBean;
                    requestDetail();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_CONTRACT_CANCEL_DATA:
            case REQUEST_DESIGNATE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    requestDetail();
                    EventBusHelper.getDefault().post(new ChanceListRefreshEvent());
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;

            case REQUEST_SALE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    saleData = (CustomerListBean) baseHaloBean;
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_CHANCE_DATA_HANDOVER:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    requestDetail();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            case REQUEST_SALE_CHANCE_TIME_PERIOD:
                if ("1".equals(baseHaloBean.iRet)) {
                    TimePeriodBean bean = (TimePeriodBean) baseHaloBean;
                    if (!CollectionUtils.isEmpty(bean.data.list)) {
                        timePeriodOptions.clear();
                        for (TimePeriodItem item : bean.data.list) {
                            // The id is used both as the numeric key and as the value.
                            // Long.parseLong throws NumberFormatException if an id is not a
                            // decimal number.
                            timePeriodOptions.add(new CommonData(Long.parseLong(item.id), item.title, item.id));
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindDetail(CustomerChanceDetailData detail) {
        this.detailData = detail;
        // These resets keep controls from a previous bind visible only if the new status shows
        // them again.
        tvWechatCertificate.setVisibility(View.GONE);
        tvQuickNew.setVisibility(View.GONE);
        llNewAgain.setVisibility(View.GONE);
        tvPlanHandOver.setVisibility(View.GONE);
        llContract.setVisibility(View.GONE);
        tvActiveChance.setVisibility(View.GONE);
        llCustomerIntention.setVisibility(View.GONE);
        tvChannelLastTime.setVisibility(View.VISIBLE);
        // The long-press copy handlers are attached only when order_role is non-empty, and the
        // icons are hidden otherwise.
        if (CollectionUtils.isEmpty(detailData.order_role)) {
            ivNameCopy.setVisibility(View.GONE);
            ivPhoneCopy.setVisibility(View.GONE);
            ivWechatCopy.setVisibility(View.GONE);
        } else {
            ivNameCopy.setVisibility(View.VISIBLE);
            ivPhoneCopy.setVisibility(View.VISIBLE);
            ivWechatCopy.setVisibility(View.VISIBLE);
            ivNameCopy.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyText(tvName.getText().toString(),"客户名称");
                    return false;
                }
            });
            ivPhoneCopy.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyText(tvPhone.getText().toString(),"手机号");
                    return false;
                }
            });
            ivWechatCopy.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyText(tvWechat.getText().toString(),"微信号");
                    return false;
                }
            });
        }

        //判断当前用户是否主负责人
        boolean visibleBottomLayout = "1".equals(detail.is_owner);
        tvChannel.setVisibility(visibleBottomLayout ? View.GONE : View.VISIBLE);

        // Editing is allowed only for the owner and only when sale_status is not "-1". The wechat
        // and phone blocks below can disable their own rows again, so this call must come before
        // them.
        if (visibleBottomLayout) {
            if ("-1".equals(detail.sale_status)) {
                setActionsEnabled(false);
            } else {
                setActionsEnabled(true);
            }
        } else {
            setActionsEnabled(false);
        }

        //设置底部操作布局
        if (visibleBottomLayout) {
            llBottom.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(detail.sale_status)) {
                // Bottom actions by status: "1" shows the certificate button, "2" and "3" show the
                // new-again row, "4" and "5" show intention details with handover and contract,
                // "6" shows quick proposal, and "-1" shows activate. Other values show nothing
                // extra.
                switch (detail.sale_status) {
                    case "1":
                        tvWechatCertificate.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        llNewAgain.setVisibility(View.VISIBLE);
                        // The intention-price button is enabled only when the server allows a
                        // submission; otherwise it is greyed out with the already-submitted text.
                        if ("1".equals(detail.is_allow_submit_intention_price)) {
                            tvIntentionSubmit.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                            tvIntentionSubmit.setEnabled(true);
                            tvIntentionSubmit.setText("意向金提交");
                        } else {
                            tvIntentionSubmit.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                            tvIntentionSubmit.setEnabled(false);
                            tvIntentionSubmit.setText("意向金已交");
                        }
                        setContractButton(detail.contract_status);
                        break;
                    case "3":
                        llNewAgain.setVisibility(View.VISIBLE);
                        setContractButton(detail.contract_status);
                        // Status "3" hides the intention-price button, while status "2" only
                        // restyles it and never sets it visible again.
                        tvIntentionSubmit.setVisibility(View.GONE);
                        break;
                    case "4":
                        llCustomerIntention.setVisibility(View.VISIBLE);
                        tvIntentionHotel.setText(detail.hotel_name);
                        tvIntentionPlace.setText(detail.hall_name);
                        tvIntentionPrice.setText(detail.amount);
                        tvPlanHandOver.setVisibility(View.VISIBLE);
                        llContract.setVisibility(View.VISIBLE);
                        tvContractLaunchV2.setVisibility(View.VISIBLE);

                        // Handover can be started only when handover_status is "0"; any other
                        // value shows it as in approval and disabled.
                        if ("0".equals(detail.handover_status)) {
                            tvPlanHandOver.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
                            tvPlanHandOver.setEnabled(true);
                            tvPlanHandOver.setText("移交统筹");
                        } else {
                            tvPlanHandOver.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                            tvPlanHandOver.setEnabled(false);
                            tvPlanHandOver.setText("审批中");
                        }
                        contractStatus = detail.contract_status;
                        if ("1".equals(contractStatus)) {
                            tvContractLaunchV2.setText("撤销合同");
                        } else {
                            tvContractLaunchV2.setText("发起合同");
                        }
                        break;
                    case "5":
                        llCustomerIntention.setVisibility(View.VISIBLE);
                        tvPlanHandOver.setVisibility(View.VISIBLE);
                        llContract.setVisibility(View.VISIBLE);
                        tvContractLaunchV2.setVisibility(View.VISIBLE);
                        tvIntentionHotel.setText(detail.hotel_name);
                        tvIntentionPlace.setText(detail.hall_name);
                        tvIntentionPrice.setText(detail.amount);
                        // Status "5" always shows handover as done and disabled, whatever
                        // handover_status holds.
                        tvPlanHandOver.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                        tvPlanHandOver.setEnabled(false);
                        tvPlanHandOver.setText("已移交统筹");
                        contractStatus = detail.contract_status;
                        if ("1".equals(contractStatus)) {
                            tvContractLaunchV2.setText("撤销合同");
                        } else {
                            tvContractLaunchV2.setText("发起合同");
                        }
                        break;
                    case "6":
                        tvQuickNew.setVisibility(View.VISIBLE);
                        break;
                    case "-1":
                        tvChannelLastTime.setVisibility(View.GONE);
                        llBottom.setVisibility(View.VISIBLE);
                        tvActiveChance.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

        } else {
            llBottom.setVisibility(View.GONE);
        }

        // The popup menu's entries are chosen from the status. The arguments are delete, refund,
        // new proposal, distribute, insurance and deposit. For example, status "2" shows delete,
        // new proposal, distribute and deposit. Insurance is false in every call here.
        if (!"4".equals(detail.sale_status) && !"5".equals(detail.sale_status)) {
            if ("-1".equals(detail.sale_status)) {
                // Status "-1" hides the more-button and builds no popup, so popWindow keeps
                // whatever an earlier bind built.
                topBarRightImage.setVisibility(View.GONE);
            } else {
                topBarRightImage.setVisibility(visibleBottomLayout ? View.VISIBLE : View.GONE);
                if ("3".equals(detail.sale_status)) {
                    showPopMenu(true, true, true, true, false, false);
                } else if ("2".equals(detail.sale_status)) {
                    showPopMenu(true, false, true, true, false, true);
                } else if ("1".equals(detail.sale_status) || "6".equals(detail.sale_status)) {
                    showPopMenu(true, false, false, true, false, true);
                } else {
                    // Any other status, including an empty one, gets only delete and distribute.
                    showPopMenu(true, false, false, true, false, false);
                }
            }

            llWeddingMore.setVisibility(View.GONE);
        } else {
            llWeddingMore.setVisibility(View.VISIBLE);
            tvWeddingDate.setText(detail.wedding_date);
            tvPlanName.setText(detail.planner);

            topBarRightImage.setVisibility(visibleBottomLayout ? View.VISIBLE : View.GONE);
            // Statuses "4" and "5" also show the wedding row and offer only the new-proposal
            // entry.
            showPopMenu(false, false, true, false, false, false);
        }

        tvChannelLastTime.setText(detail.sort_datetime_title);
        // sort_datetime_status "1" picks the highlighted background; any other value picks the
        // grey one.
        if ("1".equals(detail.sort_datetime_status)) {
            tvChannelLastTime.setBackgroundResource(R.drawable.btn_f65f5d_fe8559_bg_c3);
        } else {
            tvChannelLastTime.setBackgroundResource(R.drawable.btn_939ca8_bg_c3);
        }
        //设置机会ID
        tvChannelId.setText("机会ID：" + detail.id);
        if (detail.channel != null && !TextUtils.isEmpty(detail.channel.name)) {
            tvChannel.setText("来源渠道：" + detail.channel.name);
        } else {
            tvChannel.setText("来源渠道：" + "-");
        }
        tvGetTime.setText("来源时间：" + detail.created_at);

        //设置跟进人
        if (!TextUtils.isEmpty(detail.follow_user_name)) {
            tvFollowName.setText(detail.follow_user_name);
        } else {
            tvFollowName.setHint("-");
        }

        //设置客户名称
        if (!TextUtils.isEmpty(detail.customer_name)) {
            tvName.setText(detail.customer_name);
        } else {
            tvName.setHint("-");
        }

        //设置客户角色
        if (!TextUtils.isEmpty(detail.customer_attr)) {
            // Shows the option name for the stored value. A value with no match, such as "0",
            // leaves the previous text in place.
            for (CommonData d : customerAttrOptions) {
                if (d.getValue().equals(detail.customer_attr)) {
                    tvIdentity.setText(d.getName());
                    break;
                }
            }
        } else {
            tvIdentity.setHint("-");
        }

        //设置预计婚期
        if (!TextUtils.isEmpty(detail.intention_date) && !"0000-00-00".equals(detail.intention_date) && !"-".equals(detail.intention_date)) {
            calendar.setTime(DateUtils2.parseDateOrNull(detail.intention_date, DateUtils2.dateFormat));
            // Calendar.MONTH is zero-based, so 1 is added: a stored month of 05 is held as 4 and
            // shown as 5. The day and month are not zero-padded.
            tvWeddingPlanDate.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            tvWeddingPlanDate.setText("-");
        }

        //设置预计时段
        if (!TextUtils.isEmpty(detail.time_period_str)) {
            tvAppointDate.setText(detail.time_period_str);
        } else {
            tvAppointDate.setHint("-");
        }
        //设置预计人数
        if (!TextUtils.isEmpty(detail.persons_min)) {
            tvPeople.setText(detail.persons_min);
        } else {
            tvPeople.setHint("-");
        }

        //设置意向城市
        if (!CollectionUtils.isEmpty(detail.intention_city)) {
            // The field now refers to the server's list, so later clear and addAll calls in the
            // choose dialog change that list.
            selectedCities = detail.intention_city;
            tvIntentionCity.setText(joinTitles(selectedCities));
        } else {
            tvIntentionCity.setHint("-");
        }

        //设置意向场景
        if (!CollectionUtils.isEmpty(detail.intention_hall)) {
            selectedHalls = detail.intention_hall;
            tvIntentionScene.setText(joinTitles(selectedHalls));
        } else {
            tvIntentionScene.setHint("-");
        }
        //设置微信
        if (!TextUtils.isEmpty(detail.wechat_no) && TextHelper.isInvalidPhone(detail.wechat_no)) {
            wechatValid = true;
            tvWechat.setText(detail.wechat_no);
            llWechatEdit.setEnabled(false);
            ivWechatEdit.setVisibility(View.GONE);
            if (visibleBottomLayout) {
                tvWechat.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A number containing "*" triggers an accept request on long press;
                        // otherwise the shown text is copied. Returning false lets the long press
                        // go on to other handling.
                        if (detail.wechat_no.contains("*")) {
                            requestTakeOrder(KEY_WECHAT_NO);
                        } else {
                            copyText(tvWechat.getText().toString(), "微信号");
                        }
                        return false;
                    }
                });
                tvWechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detail.wechat_no.contains("*")) {
                            requestTakeOrder(KEY_WECHAT_NO);
                        }
                    }
                });
            }

        } else {
            // An empty number clears wechatValid and shows a "-" hint. In this branch the edit row
            // keeps the state setActionsEnabled gave it.
            if (TextUtils.isEmpty(detail.wechat_no)) {
                wechatValid = false;
                tvWechat.setHint("-");
            } else {
                wechatValid = true;
                tvWechat.setText(detail.wechat_no);
                if (visibleBottomLayout) {
                    tvWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (detail.wechat_no.contains("*")) {
                                requestTakeOrder(KEY_WECHAT_NO);
                            }
                        }
                    });
                    tvWechat.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (detail.wechat_no.contains("*")) {
                                requestTakeOrder(KEY_WECHAT_NO);
                            } else {
                                copyText(tvWechat.getText().toString(), "微信号");
                            }
                            return false;
                        }
                    });
                }
            }
            wechatNo = detail.wechat_no;
            // The edit icon follows the row's enabled state, which setActionsEnabled set earlier
            // in this bind.
            ivWechatEdit.setVisibility(llWechatEdit.isEnabled() ? View.VISIBLE : View.GONE);
        }

        if (!TextUtils.isEmpty(detail.wechat_qrcode)) {
            llWechatIco.setVisibility(View.VISIBLE);
            loadingWechatIco.loadImage(detail.wechat_qrcode, HLLoadingImageView.Type.SMALL);
        } else {
            llWechatIco.setVisibility(View.GONE);
        }

        //设置手机号
        if (!TextUtils.isEmpty(detail.phone)) {
            // A present phone number disables the phone edit row, so a number can only be set when
            // none is returned. A number containing "*" triggers an accept on tap.
            llPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(detail.phone);
            llPhoneEdit.setEnabled(false);
            ivPhoneEdit.setVisibility(View.GONE);
            if (visibleBottomLayout) {
                tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detail.phone.contains("*")) {
                            requestTakeOrder(KEY_PHONE);
                        }
                    }
                });
                tvPhone.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (detail.phone.contains("*")) {
                            requestTakeOrder(KEY_PHONE);
                        } else {
                            copyText(tvPhone.getText().toString(), "手机号");
                        }
                        return false;
                    }
                });
            }
        } else {
            llPhone.setVisibility(View.GONE);
            tvPhone.setHint("-");
        }

        // The certificate thumbnail row is hidden for statuses "-1" and "1". For other statuses it
        // is shown only when images exist, with the first image and the confirm time.
        if ("-1".equals(detail.sale_status) || "1".equals(detail.sale_status)) {
            llWechatCheck.setVisibility(View.GONE);
        } else {
            if (!CollectionUtils.isEmpty(detail.wechat_images)) {
                llWechatCheck.setVisibility(View.VISIBLE);
                ivWechatCheckImage.loadImage(detail.wechat_images.get(0).path, HLLoadingImageView.Type.SMALL);
                tvWechatCheckTime.setText(detail.confirm_contact_datetime);
            }
        }
        // Status "1" shows the button as pending and disabled. It is shown at all only for
        // sale_status "1", set above.
        if ("1".equals(detailData.wechat_images_status)) {
            tvWechatCertificate.setText("凭证审批中");
            tvWechatCertificate.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            tvWechatCertificate.setEnabled(false);
        } else {
            tvWechatCertificate.setText("添加微信通过凭证");
            tvWechatCertificate.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            tvWechatCertificate.setEnabled(true);
        }

        llPhone.setVisibility(TextUtils.isEmpty(detail.phone) ? View.GONE : View.VISIBLE);

        //设置备注信息
        if (!TextUtils.isEmpty(detail.remark)) {
            tvRemark.setText(detail.remark);
        } else {
            tvRemark.setHint("-");
        }

        // Once the order is accepted and wechat_confirm_image_status is not "1", this screen hands
        // over to the certificate screen and finishes. The redirect can therefore follow directly
        // on a successful accept.
        if (!TextUtils.isEmpty(detailData.accept_time) && !detailData.accept_time.contains("0000") && !"1".equals(detailData.wechat_confirm_image_status)) {
            if (TextUtils.isEmpty(detailData.phone) && TextUtils.isEmpty(detailData.wechat_no)) {
                // Both contact values are replaced with "-" only when both are empty, so the next
                // screen always receives text.
                detailData.phone = "-";
                detailData.wechat_no = "-";
            }
            CreateWechatPassCertificateActivity.launchWithWechat(getContext(), chanceId, wechatValid, detailData.phone, detailData.wechat_no, detailData.wechat_qrcode);
            finish();
        }
    }

    /**
     * Copies non-empty text to the clipboard and toasts the label with a success suffix. Empty
     * text is not copied, and a toast says so.
     */
    private void copyText(String text, String label) {
        if (!TextUtils.isEmpty(text)) {
            // 获取剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            ToastUtil.showToastWithoutContext(label + "复制成功");
        } else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. A
     * device with no dialer gets a toast instead of a crash.
     */
    private void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL); //直接弹出拨打电话界面
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    /**
     * Toggles all nine edit rows together, hiding each pencil icon whenever its row is disabled.
     */
    public final void setActionsEnabled(boolean enabled) {
        llNameEdit.setEnabled(enabled);
        ivNameEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llIdentityEdit.setEnabled(enabled);
        ivIdentityEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llDateEdit.setEnabled(enabled);
        ivDateEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llAppointDateEdit.setEnabled(enabled);
        ivAppointDateEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llPeopleEdit.setEnabled(enabled);
        ivPeopleEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llCityEdit.setEnabled(enabled);
        ivCityEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llSceneEdit.setEnabled(enabled);
        ivSceneEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llWechatEdit.setEnabled(enabled);
        ivWechatEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);

        llPhoneEdit.setEnabled(enabled);
        ivPhoneEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void bindRecords(CustomerChanceRecordData data) {
        cardRecord.setVisibility(View.VISIBLE);
        // A non-empty list is cached for its tab and shown only if that tab is still selected. An
        // empty list changes no cache and shows the empty state only for the selected tab.
        if (CollectionUtils.size(data.list) > 0) {
            // The tab the request was made for decides which cache is filled. A reply for a tab
            // that is no longer selected is only cached, not shown.
            switch (recordReplyType) {
                case "customer_record":
                    this.customerRecords = data.list;
                    break;
                case "video_record":
                    this.videoRecords = data.list;
                    break;
                case "panorama_record":
                    this.panoramaRecords = data.list;
                    break;
                default:
                    break;
            }
            if (TextUtils.equals(recordReplyType, recordType)) {
                tvRecordEmpty.setVisibility(View.GONE);
                ivRecordEmpty.setVisibility(View.GONE);
                recyclerRecord.setVisibility(View.VISIBLE);
                items.clear();
                items.addAll(data.list);
                multiTypeAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(recordReplyType, recordType)) {
            tvRecordEmpty.setVisibility(View.VISIBLE);
            ivRecordEmpty.setVisibility(View.VISIBLE);
            recyclerRecord.setVisibility(View.GONE);
        }
        endLayout.show();
    }

    @Override
    public void onDestroy() {
        // The text dialog is dismissed after the base class has cleaned up, so an open dialog is
        // not left attached to a finished activity.
        super.onDestroy();
        if (textEditDialog != null) {
            textEditDialog.dismiss();
        }
    }

    /**
     * Builds a fresh popup for each bind; each flag only hides or shows its entry. Every entry
     * first dismisses the popup and then acts.
     */
    public final void showPopMenu(boolean deleteVisible, boolean refoundVisible, boolean newPlanVisible, boolean distributeVisible, boolean insuranceVisible, boolean deposit) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.pop_choose_customer_nav, null, false);
        View background = popView.findViewById(R.id.background);
        background.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bg_in));

        LinearLayout llDelete = popView.findViewById(R.id.ll_delete);
        llDelete.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

        LinearLayout llRefund = popView.findViewById(R.id.ll_refund);
        llRefund.setVisibility(refoundVisible ? View.VISIBLE : View.GONE);

        LinearLayout llNewPlan = popView.findViewById(R.id.ll_new_proposal);
        llNewPlan.setVisibility(newPlanVisible ? View.VISIBLE : View.GONE);

        LinearLayout llDistributeGuest = popView.findViewById(R.id.ll_distribute_guest);
        llDistributeGuest.setVisibility(distributeVisible ? View.VISIBLE : View.GONE);

        LinearLayout llInsurance = popView.findViewById(R.id.ll_insurance);
        llInsurance.setVisibility(insuranceVisible ? View.VISIBLE : View.GONE);

        LinearLayout llDeposit = popView.findViewById(R.id.ll_deposit_collection);
        llDeposit.setVisibility(deposit ? View.VISIBLE : View.GONE);

        // The popup covers the whole screen, so its background view can take outside taps, and a
        // tap on it dismisses the popup.
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setContentView(popView)
                .size(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        llDelete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
                ChanceSetFailActivity.start(getActivityContext(), chanceId);
            }
        });

        llRefund.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
                RefundIntentionPriceActivity.launch(v.getContext(), chanceId);
            }
        });

        llNewPlan.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
                // Same checks and argument building as the quick-proposal button: a date and a
                // time period are required, and only the first city is passed.
                if (TextUtils.isEmpty(detailData.intention_date) || "-".equals(detailData.intention_date)) {
                    ToastUtil.showToastWithoutContext("请完善预计婚期");
                    return;
                }

                if (TextUtils.isEmpty(detailData.time_period_str) || "-".equals(detailData.time_period_str)) {
                    ToastUtil.showToastWithoutContext("请完善预计时段");
                    return;
                }

                ArrayList<String> cities = new ArrayList<>();
                ArrayList<String> halls = new ArrayList<>();
                for (ProposalChoiceItem item : selectedCities) {
                    if (CollectionUtils.isEmpty(cities)) {
                        cities.add(item.value);
                    }
                }
                for (ProposalChoiceItem item : selectedHalls) {
                    halls.add(item.value);
                }
                MulProposalActivityV3.start(v.getContext(), detailData.id, detailData.title, cities, halls, detailData.intention_date);
            }
        });

        llDistributeGuest.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
                // Without a loaded sale list the entry only closes the popup. Choosing a seller
                // sends requestDesignate with that seller's id.
                if (saleData == null) {
                    return;
                }
                customerListDialog = CustomerListChooseDialogV2.create(getContext(), "销售", saleData.data.list, new CustomerListChooseDialogV2.ItemChooseCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItemChosen(CustomerListItem item) {
                        requestDesignate(item.id);
                    }
                });
            }
        });

        llDeposit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
                DepositCollectionActivity.launch(getContext(), chanceId);
            }
        });
    }

    /**
     * Used by statuses "2" and "3": contract_status "1" shows in approval and disabled; any other
     * value, including null, shows the enabled launch button.
     */
    public final void setContractButton(String contractStatus) {
        if ("1".equals(contractStatus)) {
            tvContractLaunch.setText("合同审批中");
            tvContractLaunch.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            tvContractLaunch.setEnabled(false);
        } else {
            tvContractLaunch.setText("发起合同");
            tvContractLaunch.setBackgroundResource(R.drawable.btn_daeeff_bg_c6);
            tvContractLaunch.setEnabled(true);
        }
    }

    /**
     * Fetches the seller list used by the distribute entry. It is re-requested after every
     * successful detail reply.
     */
    public final void requestSaleList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.SALE_LIST_URL).setTag(REQUEST_SALE_DATA).setBeanClass(CustomerListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    public final void requestDesignate(String uId) {
        // Adds the URL part "allot" and sends chance_id with the chosen user_id. The reply
        // refreshes the detail and notifies list screens on success.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("allot").add("chance_id", chanceId).add("user_id", uId).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.CHANCE_ACTION_URL).setTag(REQUEST_DESIGNATE_DATA).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

}
