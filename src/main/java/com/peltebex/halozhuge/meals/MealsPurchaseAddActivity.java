/*
 * A form that records a new purchase: a date, a category, an item within that category, and a
 * count. loadData requests stock data, and the response arrives in onNetworkError under
 * STOCK_DATA_REQUEST, where it fills typeOptions from the categories in stockBean. Picking a
 * category rebuilds nameOptions from that category's items and clears any chosen item. Picking an
 * item sets selectedGoodsId. The count stays between 1 and 999 through the buttons, or is typed
 * into an input dialog. Submit checks the fields, asks for confirmation, sends goods_id, date and
 * num, and finishes the screen once the response reports success.
 */
package com.peltebex.halozhuge.meals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callback.DialogButtonListener;
import app.bean.SpareBeanV1;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.meals.bean.MealsStockBean;
import com.peltebex.halozhuge.meals.bean.MealsStockItem;
import com.peltebex.halozhuge.meals.bean.MealsStockTypeItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import http.HttpRequest;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.TimePickerView;

import number.NumberParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class MealsPurchaseAddActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag strings that tell the two responses apart in onNetworkError's switch.
     */
    public static final String STOCK_DATA_REQUEST = "REQUEST_MEALS_STOCK_DATA";
    public static final String CREATE_PURCHASE_DATA_REQUEST = "REQUEST_MEALS_CREATE_PURCHASE_DATA";
    public TextView purchaseDateView, mealTypeView, mealNameView, numText, resetView, submitView;
    public ImageView reduceButton, addButton;
    public TimePickerView timePicker;
    public CommonInputDialog inputDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MealsPurchaseAddActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meals_purchase_add);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("添加新采购食材");
        purchaseDateView = (TextView) findViewById(R.id.tv_purchase_date);
        mealTypeView = (TextView) findViewById(R.id.tv_meal_type);
        mealNameView = (TextView) findViewById(R.id.tv_meal_name);
        reduceButton = (ImageView) findViewById(R.id.iv_num_reduce);
        numText = (TextView) findViewById(R.id.tv_num);
        addButton = (ImageView) findViewById(R.id.iv_num_add);
        resetView = (TextView) findViewById(R.id.tv_reset);
        submitView = (TextView) findViewById(R.id.tv_submit);
        numText.setText(count + "");
        // Builds the date picker before the date and reset handlers are attached, because both
        // call timePicker.
        initTimePicker();
        bindNumberControls(this);
        purchaseDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // If a date is already shown, the picker opens on that date. If parsing fails, the
                // calendar stays at the current time.
                if (!TextUtils.isEmpty(purchaseDateView.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(DateUtils2.dateFormat.parse(purchaseDateView.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    timePicker.setDate(calendar);
                }

                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        mealTypeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the category whose name matches the current text, or index 0 when the
                // text is empty or matches nothing.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", typeOptions, findIndexByName(mealTypeView, typeOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        mealTypeView.setText(typeOptions.get(options1).getName());
                        // Changing category drops the old item, so selectedGoodsId can never point
                        // into another category's list. nameOptions is then rebuilt from the
                        // chosen category, with each item's name as the label and its id as the
                        // value.
                        nameOptions.clear();
                        mealNameView.setText("");
                        selectedGoodsId = "";
                        for (MealsStockItem item : stockBean.data.list.get(options1).list) {
                            nameOptions.add(new CommonData(stockBean.data.list.get(options1).list.indexOf(item), item.name, item.id));
                        }
                    }
                }, null);
            }
        });
        mealNameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty nameOptions means no category has been picked yet, or the picked
                // category has no items.
                if (CollectionUtils.isEmpty(nameOptions)) {
                    ToastUtil.showToastWithoutContext("请先选择菜品类别~");
                    return;
                }
                // Reopens the picker on the item already chosen, or on the first item if none is
                // chosen.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", nameOptions, findIndexByValue(selectedGoodsId, nameOptions), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        mealNameView.setText(nameOptions.get(options1).getName());
                        selectedGoodsId = nameOptions.get(options1).getValue();
                    }
                }, null);
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                confirmAndSubmit();
            }
        });
        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Restores the starting state: picker at today, empty fields, count 1. typeOptions
                // and stockBean are kept, so the categories need no reload.
                timePicker.setDate(Calendar.getInstance());
                purchaseDateView.setText("");
                mealTypeView.setText("");
                nameOptions.clear();
                mealNameView.setText("");
                selectedGoodsId = "";
                count = 1;
                numText.setText(count + "");
            }
        });
    }


    /**
     * Returns the index of the first option whose value equals goodsId, or 0 when goodsId is null,
     * empty or not found. For example, an id held by the third option gives 2.
     */
    private int findIndexByValue(String goodsId, List<CommonData> nameOptions) {
        int result = 0;
        if (!TextUtils.isEmpty(goodsId)) {
            for (CommonData data : nameOptions) {
                if (goodsId.equals(data.getValue())) {
                    result = nameOptions.indexOf(data);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup as above, but it compares the TextView's text against option names. An empty
     * text gives 0.
     */
    private int findIndexByName(TextView textView, List<CommonData> typeOptions) {
        int result = 0;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            for (CommonData data : typeOptions) {
                if (textView.getText().toString().equals(data.getName())) {
                    result = typeOptions.indexOf(data);
                    break;
                }
            }
        }
        return result;
    }

    public List<CommonData> typeOptions = new ArrayList<>();
    public List<CommonData> nameOptions = new ArrayList<>();
    public MealsStockBean stockBean;
    /**
     * Stays null until an item is picked, and reset sets it to "". TextUtils.isEmpty treats both
     * as "nothing chosen".
     */
    public String selectedGoodsId;

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is cleared by showContent when the stock response arrives.
        showLoading();
        requestStockData();
    }

    /**
     * Starts at 1. The buttons keep it in 1..999, and typed input replaces it with any parsed
     * value other than 0.
     */
    public int count = 1;

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so (2022, 0, 1) means 1 January 2022. Dates can be picked
        // from then up to today.
        startDate.set(2022, 0, 1);
        this.timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                purchaseDateView.setText(DateUtils2.dateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View view) {
                Button submit = (Button) view.findViewById(R.id.btnSubmit);
                Button cancel = (Button) view.findViewById(R.id.btnCancel);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onTimeSelect with the picked date, which writes it into
                        // purchaseDateView. Only then is the dialog dismissed.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(selectedDate).setRangDate(startDate, endDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }

    private void bindNumberControls(Context context) {
        reduceButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // At the lower bound of 1, a toast appears instead of a decrement. The add button
                // does the same at 999.
                if (count == 1) {
                    ToastUtil.showToastWithoutContext("数量不能小于1");
                } else {
                    count--;
                    numText.setText(count + "");
                }
            }
        });
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (count == 999) {
                    ToastUtil.showToastWithoutContext("数量不能大于999");
                } else {
                    count++;
                    numText.setText(count + "");
                }
            }
        });
        numText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The input dialog opens with the current count filled in.
                inputDialog = DetailDialogFactory.createCommonInputDialog(context, "请输入添加新采购食材份数", "份数", count + "", "请输入", "确认", 3, new CommonInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, HLBaseCustomDialog dialog) {
                        // A parsed value of 0 shows a toast and leaves the dialog open. Any other
                        // value closes it and becomes the new count.
                        if (NumberParser.parseNumber(text) == 0) {
                            ToastUtil.showToastWithoutContext("数量不能小于1");
                        } else {
                            inputDialog.hideSoftInput();
                            inputDialog.dismiss();
                            count = NumberParser.parseNumber(text);
                            numText.setText(count + "");
                        }
                    }
                });
                inputDialog.show();
            }
        });
    }

    private void confirmAndSubmit() {
        // The checks run in order, date, then category, then item. The first one that fails shows
        // its toast and stops the submit.
        if (TextUtils.isEmpty(purchaseDateView.getText())) {
            ToastUtil.showToastWithoutContext("请选择采购日期");
            return;
        }
        if (CollectionUtils.isEmpty(nameOptions)) {
            ToastUtil.showToastWithoutContext("请选择菜品类别");
            return;
        }
        if (TextUtils.isEmpty(selectedGoodsId)) {
            ToastUtil.showToastWithoutContext("请选择菜品名称");
            return;
        }
        // Nothing is sent until the user confirms. The message repeats the count about to be
        // submitted.
        DetailDialogFactory.createCommonTextDialogWithFourTexts(this, "请确认", "是否确认添加" + count + "份新采购\n提交后不可修改", "取消", "确认", new DialogButtonListener() {

            @Override
            public void onConfirm(CommonTextDialog dialog) {
                dialog.dismiss();
                // This overlay is dismissed in the CREATE_PURCHASE_DATA_REQUEST branch of
                // onNetworkError.
                showTransparentDialog();
                // The date is sent exactly as displayed, in DateUtils2.dateFormat. num is the
                // count as a string.
                HLRequestParamsEntity entity = new HLRequestParamsEntity().add("goods_id", selectedGoodsId).add("date", purchaseDateView.getText().toString()).add("num", count + "").build();
                // The tag routes the response back to the purchase branch of the switch. The stock
                // request uses requestId 2001 and this one uses 2002.
                HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().context(MealsPurchaseAddActivity.this).requestId(2002).url(AppConfig.marketTravelMenuPurchaseAltUrl).tag(CREATE_PURCHASE_DATA_REQUEST).responseClass(BaseHaloBean.class).params(entity);
                ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
            }

            @Override
            public void onCancel(CommonTextDialog dialog) {
                dialog.dismiss();
            }
        }).show();

    }


    // Handles the responses of the stock and purchase requests
    @Override
    public void onNetworkError(String tag, int id, String message, BaseHaloBean baseHaloBean) {
        // Both branches treat iRet equal to "1" as success. Any other value shows the server's
        // info text.
        super.onNetworkError(tag, id, message, baseHaloBean);
        switch (tag) {
            case STOCK_DATA_REQUEST:
                // Runs before the iRet check, so the loading state ends whether or not the request
                // succeeded.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The cast relies on requestStockData naming MealsStockBean as its response
                    // class.
                    stockBean = (MealsStockBean) baseHaloBean;
                    // Both lists are cleared so a repeated response does not append duplicates.
                    // nameOptions is cleared because it was built from the old data. Each
                    // category's title is used as both its name and its value.
                    typeOptions.clear();
                    nameOptions.clear();
                    for (MealsStockTypeItem item : stockBean.data.list) {
                        typeOptions.add(new CommonData(stockBean.data.list.indexOf(item), item.title, item.title));
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case CREATE_PURCHASE_DATA_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastWithoutContext("添加成功");
                    // Posts a new SpareBeanV1 on the default EventBus before this screen closes.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SpareBeanV1());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    private void requestStockData() {
        // The stock request sends no parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().context(MealsPurchaseAddActivity.this).requestId(2001).url(AppConfig.marketTravelMenuStockUrl).tag(STOCK_DATA_REQUEST).responseClass(MealsStockBean.class).params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder2);
    }
}
