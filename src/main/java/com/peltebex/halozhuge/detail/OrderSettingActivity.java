/*
 * Shows and edits one order's photo-delivery settings: whether the customer selects the photos,
 * how many retouched photos there are, two staff remarks, early delivery, and six visibility
 * switches for the accepting supplier. The order id arrives as the "id" intent extra and goes into
 * both requests. Both requests use the same URL and are told apart by their tag. loadData fetches
 * the current settings, and the reply is stored in status and drawn by bindStatusView, which locks
 * or unlocks widgets by status and attaches picker listeners. The top-bar Save button checks the
 * inputs, asks for confirmation when status is "0", then calls submitStatus, which turns the
 * visible labels back into values through the option lists. The server's reply to a save replaces
 * status and the screen is drawn again.
 */
package com.peltebex.halozhuge.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.DialogButtonListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.KeyboardUtil;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;
import number.NumberParser;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.OrderSettingStatusBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the base activity's onCreateLayout, initStatusBar, bindViews, loadData and
 * onNetworkError hooks; the base class decides when each one runs, and this class supplies only
 * the screen-specific work.
 */
public class OrderSettingActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag of the initial fetch; onNetworkError switches on it to send that reply to the load
     * branch.
     */
    public static final String REQUEST_ORDER_SETTING_STATUS_DATA = "REQUEST_ORDER_SETTING_STATUS_DATA";
    /**
     * Tag of the save request; onNetworkError switches on it to dismiss the progress dialog and
     * rebind from the save reply.
     */
    public static final String REQUEST_ORDER_SETTING_STATUS_ACT_DATA = "REQUEST_ORDER_SETTING_STATUS_ACT_DATA";
    /**
     * Read once from the intent and sent as the "id" parameter of both the fetch and the save.
     */
    private String orderId;
    private TextView contentText;
    private TextView copyText;
    private TextView descText;

    private LinearLayout chooseLayout;
    private LinearLayout chooseMoreLayout;
    /**
     * Label of the photo-selection choice. Its text is also the selection state: the save check
     * and the picker's start index both compare it against option names and the "Please select"
     * string.
     */
    private TextView refuseText;
    /**
     * Number of retouched photos. It is editable only while status is not "1" or "-1", and
     * submitStatus parses it into the "photo_num" parameter.
     */
    private EditText picNumEdit;
    private ImageView chooseMoreIcon;
    private ImageView picNumMoreIcon;
    private LinearLayout picNumLayout;

    private EditText photographerRemarkEdit;
    private EditText cameramanRemarkEdit;

    // 版权用途
    private LinearLayout authLayout;
    private TextView contentAuthText;
    private TextView refuseAuthText;
    private ImageView chooseMoreAuthIcon;

    // 是否提前交片
    private LinearLayout earlyDeliveryLayout;
    private TextView contentEarlyDeliveryText;
    private TextView refuseEarlyDeliveryText;
    private ImageView earlyDeliveryIcon;

    /**
     * Two photo-selection choices, built in bindViews. The picker lists them and the save check
     * matches refuseText against their names.
     */
    private List<CommonData> photoStatusOptions = new ArrayList<>();
    /**
     * Four authorisation choices; server values "0" to "3" map to display names for
     * refuseAuthText.
     */
    private List<CommonData> authOptions = new ArrayList<>();
    /**
     * Early-delivery choices. The list order is Yes then No, while the server values are "1" and
     * "0", so the position in the list and the value sent differ.
     */
    private List<CommonData> earlyDeliveryOptions = new ArrayList<>();

    // 接单供应商角色，可见项控制项
    private LinearLayout supplierControl1Layout;
    private TextView supplierControl1Text;
    private ImageView supplierControl1Icon;

    private LinearLayout supplierControl2Layout;
    private TextView supplierControl2Text;
    private ImageView supplierControl2Icon;

    private LinearLayout supplierControl3Layout;
    private TextView supplierControl3Text;
    private ImageView supplierControl3Icon;

    private LinearLayout supplierControl4Layout;
    private TextView supplierControl4Text;

    private LinearLayout supplierControl5Layout;
    private TextView supplierControl5Text;
    private ImageView supplierControl5Icon;

    private LinearLayout supplierControl6Layout;
    private TextView supplierControl6Text;
    private ImageView supplierControl6Icon;

    /**
     * Two choices shared by all six supplier visibility rows: Show sends "1" and Un_Show sends
     * "-1".
     */
    private List<CommonData> supplierControlOptions = new ArrayList<>();

    /**
     * The "id" extra key must match the one read in onCreateLayout.
     */
    public static void start(Context context,String id) {
        // The order id travels as the "id" extra, and the intent is passed to the app navigator
        // together with the true flag.
        Intent intent = new Intent(context, OrderSettingActivity.class);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onCreateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_setting);
        // Stored before any request is built, because both requestStatusData and submitStatus read
        // orderId.
        orderId = getIntent().getStringExtra("id");
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        statusBar.keyboardEnable(true).init();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state set here is replaced by showContent when the fetch reply reaches
        // onNetworkError, whether it succeeded or failed.
        showLoading();
        requestStatusData();
    }

    private void requestStatusData() {
        // The fetch sends only the order id; the save sends the same id plus every edited field.
        HLRequestParamsEntity p = new HLRequestParamsEntity().add("id", orderId).build();
        // Request code 2001 and the fetch tag mark this as the load; the reply is parsed into
        // OrderSettingStatusBean.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketPlannerCustomerImageStatusUrl)
                .setTag(REQUEST_ORDER_SETTING_STATUS_DATA)
                .setBeanClass(OrderSettingStatusBean.class)
                .setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        contentText = findViewById(R.id.tv_content);
        copyText = findViewById(R.id.tv_copy);
        descText = findViewById(R.id.tv_desc);

        chooseLayout = findViewById(R.id.ll_choose);
        chooseMoreLayout = findViewById(R.id.ll_choose_more);
        refuseText = findViewById(R.id.tv_refuse);
        picNumEdit = findViewById(R.id.et_pic_num);
        chooseMoreIcon = findViewById(R.id.iv_choose_more);
        picNumMoreIcon = findViewById(R.id.iv_pic_num_more);
        picNumLayout = findViewById(R.id.ll_pic_num);

        photographerRemarkEdit = findViewById(R.id.et_remark_photo);
        cameramanRemarkEdit = findViewById(R.id.et_remark_video);

        authLayout = findViewById(R.id.ll_choose_auth);
        contentAuthText = findViewById(R.id.tv_content_auth);
        refuseAuthText = findViewById(R.id.tv_refuse_auth);
        chooseMoreAuthIcon = findViewById(R.id.iv_choose_more_auth);

        earlyDeliveryLayout = findViewById(R.id.ll_choose_early_delivery);
        contentEarlyDeliveryText = findViewById(R.id.tv_content_early_delivery);
        refuseEarlyDeliveryText = findViewById(R.id.tv_refuse_early_delivery);
        earlyDeliveryIcon = findViewById(R.id.iv_choose_more_early_delivery);

        supplierControl1Layout = findViewById(R.id.ll_supplier_work_view_control_1);
        supplierControl1Text = findViewById(R.id.tv_supplier_work_view_control_1);
        supplierControl1Icon = findViewById(R.id.iv_supplier_work_view_control_1);

        supplierControl2Layout = findViewById(R.id.ll_supplier_work_view_control_2);
        supplierControl2Text = findViewById(R.id.tv_supplier_work_view_control_2);
        supplierControl2Icon = findViewById(R.id.iv_supplier_work_view_control_2);

        supplierControl3Layout = findViewById(R.id.ll_supplier_work_view_control_3);
        supplierControl3Text = findViewById(R.id.tv_supplier_work_view_control_3);
        supplierControl3Icon = findViewById(R.id.iv_supplier_work_view_control_3);

        supplierControl4Layout = findViewById(R.id.ll_supplier_work_view_control_4);
        supplierControl4Text = findViewById(R.id.tv_supplier_work_view_control_4);

        supplierControl5Layout = findViewById(R.id.ll_supplier_work_view_control_5);
        supplierControl5Text = findViewById(R.id.tv_supplier_work_view_control_5);
        supplierControl5Icon = findViewById(R.id.iv_supplier_work_view_control_5);

        supplierControl6Layout = findViewById(R.id.ll_supplier_work_view_control_6);
        supplierControl6Text = findViewById(R.id.tv_supplier_work_view_control_6);
        supplierControl6Icon = findViewById(R.id.iv_supplier_work_view_control_6);


        // The authorisation row is hidden here, and bindStatusView fills its label and listener
        // without changing its visibility.
        authLayout.setVisibility(View.GONE);
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
        topBarRightTitle.getPaint().setFakeBoldText(true);
        topBarRightTitle.setText(ResourceUtil.getStringValue(R.string.Save));
        // Save stays hidden until bindStatusView shows it, so status has been set from a
        // successful reply before the click handler below can read status.data.
        topBarRightTitle.setVisibility(View.GONE);
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only status "0" (nothing chosen yet) checks and confirms. For "1" or "-1" the
                // current status is sent again along with the edited remarks, count,
                // early-delivery and supplier values.
                if ("0".equals(status.data.status)) {
                    // The checks run in order (photo count, photo-selection choice, early-delivery
                    // choice), and only the first failure is shown.
                    if (TextUtils.isEmpty(picNumEdit.getText().toString())) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_enter_the_number_of_refinished_photos));
                    } else if (ResourceUtil.getStringValue(R.string.Please_select).equals(refuseText.getText().toString())) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_whether_to_send_the_film_to_the_customer));
                    } else if (ResourceUtil.getStringValue(R.string.Please_select).equals(refuseEarlyDeliveryText.getText().toString())) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_whether_to_deliver_the_image_in_advance));
                    } else if (ResourceUtil.getStringValue(R.string.Do_not_select_photos).equals(refuseText.getText().toString())) {
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderSettingActivity.this, ResourceUtil.getStringValue(R.string.Are_you_sure_not_to_select_films_by_customers), ResourceUtil.getStringValue(R.string.This_operation_cannot_be_modified), ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                // The dialog is dismissed before the transparent progress dialog
                                // appears. onNetworkError dismisses that progress dialog when the
                                // save reply arrives.
                                dialog.dismiss();
                                showTransparentDialog();
                                submitStatus("-1");
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // Any other chosen label (only "Select photos" is left) is saved as status
                        // "1" after confirmation.
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(OrderSettingActivity.this, ResourceUtil.getStringValue(R.string.Are_you_sure_you_want_to_send_the_film_to_the_customer), ResourceUtil.getStringValue(R.string.This_operation_cannot_be_modified), ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismiss();
                                showTransparentDialog();
                                submitStatus("1");
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    // Resaving an already settled status shows the same progress dialog and waits
                    // for the same save reply.
                    showTransparentDialog();
                    submitStatus(status.data.status);
                }
            }
        });

        setCenterTitle(ResourceUtil.getStringValue(R.string.Order_Settings));

        // Each list is cleared before it is filled, so running bindViews again does not duplicate
        // entries. Duplicates would break the indexOf lookups in the pickers.
        photoStatusOptions.clear();
        photoStatusOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Do_not_select_photos), "0"));
        // The third constructor argument is the value sent to or compared with the server, and
        // getName is the label shown and matched.
        photoStatusOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Select_photos), "1"));

        authOptions.clear();
        authOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Authorization_not_confirmed), "0"));
        authOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Unauthorized), "1"));
        authOptions.add(new CommonData(2L, ResourceUtil.getStringValue(R.string.Authorized), "2"));
        authOptions.add(new CommonData(3L, ResourceUtil.getStringValue(R.string.The_portrait_can_use_the_field_cloth_without_authorization), "3"));

        earlyDeliveryOptions.clear();
        // Server value "1" shows as Yes and "0" as No. For example, image_early_delivery "0"
        // selects index 1.
        earlyDeliveryOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Yes), "1"));
        earlyDeliveryOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.No), "0"));

        supplierControlOptions.clear();
        supplierControlOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Show), "1"));
        // For example, supplier_work_view_control_3 "-1" from the server shows the Un_Show label,
        // and saving that label sends "-1" back.
        supplierControlOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Un_Show), "-1"));
    }

    /**
     * Latest successful reply from the fetch or the save. bindStatusView and the Save handler read
     * status.data, so it must be non-null before either runs.
     */
    private OrderSettingStatusBean status;

    /**
     * Draws the whole screen from status in three modes keyed on status.data.status: "1" (sent to
     * the customer), "-1" (customer does not select) and any other value (still editable). It then
     * fills the remaining fields and attaches picker listeners that apply in every mode.
     */
    private void bindStatusView() {
        // Sent-for-selection mode: the photo choice and count are locked, and the copy button is
        // shown for the selection address.
        if ("1".equals(status.data.status)) {
            // 已发送给新人选片
            contentText.setText(ResourceUtil.getStringValue(R.string.Order_selection_address));
            chooseMoreLayout.setVisibility(View.GONE);
            // Removing the listener stops a picker from opening when the choice can no longer
            // change, for example after a save reply turns status "0" into "1".
            chooseLayout.setOnClickListener(null);
            copyText.setVisibility(View.VISIBLE);
            picNumEdit.setEnabled(false);
            picNumMoreIcon.setVisibility(View.GONE);
            picNumLayout.setOnClickListener(null);
            descText.setText(ResourceUtil.getStringValue(R.string.You_have_sent_the_film_to_the_customer_for_selection));
            topBarRightTitle.setVisibility(View.VISIBLE);
            // With no url the copy button is greyed out and only shows a toast, so an empty
            // address is never put on the clipboard.
            if (TextUtils.isEmpty(status.data.url)) {
                copyText.setBackgroundResource(R.drawable.btn_f4f5f7_bg_e8ecf2_w1px_c16);
                copyText.setTextColor(ContextCompat.getColor(this, R.color.c7ccd4));
                copyText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.The_original_film_has_not_been_uploaded_yet));
                    }
                });
            } else {
                copyText.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c16);
                copyText.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
                copyText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copied text is a fixed Chinese prefix followed by the url, and the
                        // clip carries no label.
                        ClipData mClipData = ClipData.newPlainText(null, "精修选片" + status.data.url);
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                    }
                });
            }
        } else if ("-1".equals(status.data.status)) {
            // 新人未选择照片
            contentText.setText(ResourceUtil.getStringValue(R.string.Whether_to_send_the_film_to_the_customer));
            chooseMoreLayout.setVisibility(View.VISIBLE);
            refuseText.setVisibility(View.VISIBLE);
            refuseText.setText(ResourceUtil.getStringValue(R.string.Do_not_select_photos));
            refuseText.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
            chooseMoreIcon.setVisibility(View.GONE);
            copyText.setVisibility(View.GONE);
            picNumEdit.setEnabled(false);
            picNumMoreIcon.setVisibility(View.GONE);
            picNumLayout.setOnClickListener(null);
            descText.setText(ResourceUtil.getStringValue(R.string.You_have_selected_not_to_be_selected_by_the_customer));
            chooseLayout.setOnClickListener(null);
            topBarRightTitle.setVisibility(View.VISIBLE);
        } else {
            contentText.setText(ResourceUtil.getStringValue(R.string.Whether_to_send_the_film_to_the_customer));
            chooseMoreLayout.setVisibility(View.VISIBLE);
            refuseText.setVisibility(View.VISIBLE);
            refuseText.setText(ResourceUtil.getStringValue(R.string.Please_select));
            refuseText.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
            chooseMoreIcon.setVisibility(View.VISIBLE);
            copyText.setVisibility(View.GONE);
            picNumEdit.setEnabled(true);
            picNumMoreIcon.setVisibility(View.VISIBLE);
            topBarRightTitle.setVisibility(View.VISIBLE);
            // Tapping anywhere on the count row opens the keyboard for the edit field and moves
            // the caret to the end.
            picNumLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    KeyboardUtil.showKeyboard(picNumEdit);
                    picNumEdit.setSelection(picNumEdit.getText().toString().length());
                }
            });
            picNumEdit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    picNumEdit.setSelection(picNumEdit.getText().toString().length());
                }
            });
            descText.setText(ResourceUtil.getStringValue(R.string.After_opening_the_customer_will_select_photos_by_himself));
            chooseLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    KeyboardUtil.hideKeyboard(picNumEdit);
                    // Starting index of the picker: 0 when the label still reads "Please select",
                    // otherwise the position of the matching name. For example, a label of "Select
                    // photos" opens the picker at index 1.
                    int pickValue = 0;
                    for (CommonData c : photoStatusOptions) {
                        if (c.getName().equals(refuseText.getText().toString())) {
                            pickValue = photoStatusOptions.indexOf(c);
                            break;
                        }
                    }
                    // The callback writes only the name into refuseText. That label is the only
                    // place the choice is kept until Save reads it back.
                    PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", photoStatusOptions, pickValue, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            refuseText.setText(photoStatusOptions.get(options1).getName());
                            refuseText.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                        }
                    }, null);
                }
            });
        }
        // The count field is overwritten only when the server sends a non-empty value, so an empty
        // photo_num keeps whatever the field already holds.
        if (!TextUtils.isEmpty(status.data.photo_num)) {
            picNumEdit.setText(status.data.photo_num);
        }
        // TextView.setText treats a null CharSequence as empty, so missing remarks clear the
        // fields.
        photographerRemarkEdit.setText(status.data.photographer_remark);
        cameramanRemarkEdit.setText(status.data.cameraman_remark);
        // The label is reset first. A value that matches no option then leaves "Please select",
        // and a match shows the option name in the dark colour.
        refuseAuthText.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.is_auth)) {
            for (CommonData c : authOptions) {
                if (status.data.is_auth.equals(c.getValue())) {
                    refuseAuthText.setText(c.getName());
                    refuseAuthText.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        authLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The keyboard is hidden before each picker opens so the count field's keyboard
                // does not cover the picker.
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : authOptions) {
                    if (c.getName().equals(refuseAuthText.getText().toString())) {
                        pickValue = authOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", authOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        refuseAuthText.setText(authOptions.get(options1).getName());
                        refuseAuthText.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Same reset-then-match rule as for authorisation. A missing or unknown early-delivery
        // value leaves "Please select", which blocks the save while status is "0".
        refuseEarlyDeliveryText.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.image_early_delivery)) {
            for (CommonData c : earlyDeliveryOptions) {
                if (status.data.image_early_delivery.equals(c.getValue())) {
                    refuseEarlyDeliveryText.setText(c.getName());
                    refuseEarlyDeliveryText.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        earlyDeliveryLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : earlyDeliveryOptions) {
                    if (c.getName().equals(refuseEarlyDeliveryText.getText().toString())) {
                        pickValue = earlyDeliveryOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", earlyDeliveryOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        refuseEarlyDeliveryText.setText(earlyDeliveryOptions.get(options1).getName());
                        refuseEarlyDeliveryText.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // 接单供应商角色可见项控制
        supplierControl1Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        // An empty or unknown supplier_work_view_control_1 leaves "Please select", so submitStatus
        // omits that parameter.
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_1)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_1.equals(c.getValue())) {
                    supplierControl1Text.setText(c.getName());
                    supplierControl1Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl1Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl1Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl1Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl1Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Row 2 follows the same rules with supplier_work_view_control_2.
        supplierControl2Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_2)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_2.equals(c.getValue())) {
                    supplierControl2Text.setText(c.getName());
                    supplierControl2Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl2Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl2Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl2Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl2Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Row 3 follows the same rules with supplier_work_view_control_3.
        supplierControl3Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_3)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_3.equals(c.getValue())) {
                    supplierControl3Text.setText(c.getName());
                    supplierControl3Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl3Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl3Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl3Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl3Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Row 4 has no arrow icon but is otherwise identical, reading
        // supplier_work_view_control_4.
        supplierControl4Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_4)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_4.equals(c.getValue())) {
                    supplierControl4Text.setText(c.getName());
                    supplierControl4Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl4Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl4Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl4Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl4Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Row 5 follows the same rules with supplier_work_view_control_5.
        supplierControl5Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_5)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_5.equals(c.getValue())) {
                    supplierControl5Text.setText(c.getName());
                    supplierControl5Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl5Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl5Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl5Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl5Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
        // Row 6 follows the same rules with supplier_work_view_control_6.
        supplierControl6Text.setText(ResourceUtil.getStringValue(R.string.Please_select));
        if (!TextUtils.isEmpty(status.data.supplier_work_view_control_6)) {
            for (CommonData c : supplierControlOptions) {
                if (status.data.supplier_work_view_control_6.equals(c.getValue())) {
                    supplierControl6Text.setText(c.getName());
                    supplierControl6Text.setTextColor(ContextCompat.getColor(this, R.color.a373C42));
                    break;
                }
            }
        }
        supplierControl6Layout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtil.hideKeyboard(picNumEdit);
                int pickValue = 0;
                for (CommonData c : supplierControlOptions) {
                    if (c.getName().equals(supplierControl6Text.getText().toString())) {
                        pickValue = supplierControlOptions.indexOf(c);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", supplierControlOptions, pickValue, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        supplierControl6Text.setText(supplierControlOptions.get(options1).getName());
                        supplierControl6Text.setTextColor(ContextCompat.getColor(OrderSettingActivity.this, R.color.a373C42));
                    }
                }, null);
            }
        });
    }

    // status(0 未选择(不能保存) 1 已发送给新人选片 -1新人未选择照片)

    private void submitStatus(String statusValue) {
        // Each value is recovered by matching the visible label to an option name. A label still
        // reading "Please select" matches nothing and leaves the empty string.
        String statusEarlyDelivery = "";
        // Unlike the supplier controls, the early-delivery value is sent even when empty.
        for (CommonData c : earlyDeliveryOptions) {
            if (c.getName().equals(refuseEarlyDeliveryText.getText().toString())) {
                statusEarlyDelivery = c.getValue();
                break;
            }
        }
        // 供应商角色可见项控制
        String control1 = "";
        // For example, a row label of "Show" gives "1", "Un_Show" gives "-1", and "Please select"
        // gives "" so the parameter is left out below.
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl1Text.getText().toString())) {
                control1 = c.getValue();
                break;
            }
        }
        String control2 = "";
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl2Text.getText().toString())) {
                control2 = c.getValue();
                break;
            }
        }
        String control3 = "";
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl3Text.getText().toString())) {
                control3 = c.getValue();
                break;
            }
        }
        String control4 = "";
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl4Text.getText().toString())) {
                control4 = c.getValue();
                break;
            }
        }
        String control5 = "";
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl5Text.getText().toString())) {
                control5 = c.getValue();
                break;
            }
        }
        String control6 = "";
        for (CommonData c : supplierControlOptions) {
            if (c.getName().equals(supplierControl6Text.getText().toString())) {
                control6 = c.getValue();
                break;
            }
        }
        // status参数（0 未选择(不能保存) 1 已发送给新人选片 -1新人未选择照片）
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("id", orderId)
                .add("photographer_remark", photographerRemarkEdit.getText().toString())
                .add("cameraman_remark", cameramanRemarkEdit.getText().toString())
                .add("image_early_delivery", statusEarlyDelivery)
                .add("status", statusValue);
        // The count is parsed from the raw field text and turned back into a string, so the server
        // gets the parsed form rather than the typed text.
        p.add("photo_num", "" + NumberParser.parseNumber(picNumEdit.getText().toString()));
        // Only supplier rows that hold a chosen option are sent, so an unset row does not send an
        // empty value.
        if (!TextUtils.isEmpty(control1)) {
            p.add("supplier_work_view_control_1", control1);
        }
        if (!TextUtils.isEmpty(control2)) {
            p.add("supplier_work_view_control_2", control2);
        }
        if (!TextUtils.isEmpty(control3)) {
            p.add("supplier_work_view_control_3", control3);
        }
        if (!TextUtils.isEmpty(control4)) {
            p.add("supplier_work_view_control_4", control4);
        }
        if (!TextUtils.isEmpty(control5)) {
            p.add("supplier_work_view_control_5", control5);
        }
        if (!TextUtils.isEmpty(control6)) {
            p.add("supplier_work_view_control_6", control6);
        }
        // build is called after every conditional add, so the optional parameters are included in
        // the built request.
        p.build();
        // Same URL as the fetch, but with request code 2002 and the save tag. The reply is parsed
        // into the same bean type, so it can replace status directly.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketPlannerCustomerImageStatusUrl)
                .setTag(REQUEST_ORDER_SETTING_STATUS_ACT_DATA)
                .setBeanClass(OrderSettingStatusBean.class)
                .setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String requestTag, int reqCode, String reqMsg, BaseHaloBean httpBean) {
        super.onNetworkError(requestTag, reqCode, reqMsg, httpBean);
        switch (requestTag) {
            case REQUEST_ORDER_SETTING_STATUS_DATA:
                // The loading state is cleared before branching, so a failed fetch shows either
                // the empty layout or the bound content.
                showContent();
                if ("1".equals(httpBean.iRet)) {
                    // The cast works because the fetch was built with OrderSettingStatusBean as
                    // its bean class.
                    status = (OrderSettingStatusBean) httpBean;
                    bindStatusView();
                } else {
                    ToastUtil.showToastWithoutContext(httpBean.info);
                    // On a failed fetch status stays unset and Save stays hidden, so no save can
                    // be attempted.
                    showEmptyLayout();
                }
                break;
            case REQUEST_ORDER_SETTING_STATUS_ACT_DATA:
                // Dismisses the progress dialog that the Save handler showed before calling
                // submitStatus, whatever the result.
                dismissTransparentDialog();
                if ("1".equals(httpBean.iRet)) {
                    // A successful save replaces status with the server's reply and redraws the
                    // screen. For example, saving "1" from status "0" locks the photo fields.
                    status = (OrderSettingStatusBean) httpBean;
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Saved_successfully));
                    bindStatusView();
                } else {
                    // On a failed save the screen is not redrawn, so the user's unsaved labels and
                    // text stay on screen for another attempt.
                    ToastUtil.showToastWithoutContext(httpBean.info);
                }
                break;
        }
    }
}
