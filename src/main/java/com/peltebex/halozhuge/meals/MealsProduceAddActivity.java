/*
 * Lets the user add a batch of produced meals, either boxed meals (type "0") or self-heating rice
 * (type "1"). loadData sends a stock request and a default-servings request, and onNetworkError
 * sorts both replies by tag. The stock reply fills the three picker lists and keeps the bean that
 * submit later checks counts against. For boxed meals the user picks three different main dishes,
 * one side dish and an optional fruit, each with its own count, plus an overall serving count.
 * Submit validates the choices, asks for confirmation and sends a create request; on success it
 * posts an event and closes the screen.
 */
package com.peltebex.halozhuge.meals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.meals.bean.MealsProduceNumBean;
import com.peltebex.halozhuge.meals.bean.MealsStockBean;
import com.peltebex.halozhuge.meals.bean.MealsStockItem;
import com.peltebex.halozhuge.meals.bean.MealsStockTypeItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import event.MealsProduceAddedEvent;

import bus.EventBusHelper;

import http.HttpRequest;

import number.NumberParser;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MealsProduceAddActivity extends HaloBaseHttpAppActivity {
    /**
     * Used both as the request tag and as a switch key in onNetworkError, so each request's reply
     * is routed back to the right branch.
     */
    public static final String MEALS_STOCK_DATA_REQUEST = "REQUEST_MEALS_STOCK_DATA";
    public static final String MEALS_PRODUCE_NUM_DATA_REQUEST = "REQUEST_MEALS_PRODUCE_NUM_DATA";
    public static final String MEALS_CREATE_PRODUCE_DATA_REQUEST = "REQUEST_MEALS_CREATE_PRODUCE_DATA";

    private HLEndLayout ll_end;
    private TextView tv_main_meal_1, tv_main_meal_2, tv_main_meal_3, tv_second_meal, tv_fruit;
    private EditText et_main_meal_num_1, et_main_meal_num_2, et_main_meal_num_3, et_second_meal_num, et_fruit_num;
    private ImageView iv_num_reduce, iv_num_add;
    private TextView tv_num, tv_reset, tv_submit;
    private CommonInputDialog dialog;
    /**
     * Stock reply saved by onNetworkError; submit walks its category list again to check the
     * entered counts, so it must have loaded before a boxed-meal submit.
     */
    private MealsStockBean bean;

    /**
     * Picker entries rebuilt from each stock reply; the value is the dish id and the name includes
     * the remaining stock.
     */
    private List<CommonData> mainMeal = new ArrayList<>();
    private List<CommonData> secondMeal = new ArrayList<>();
    private List<CommonData> fruit = new ArrayList<>();
    /**
     * Selected dish ids, with "" meaning nothing picked yet; they are sent as the goods ids on
     * submit and cleared by reset.
     */
    private String mainMeal1Id = "";
    private String mainMeal2Id = "";
    private String mainMeal3Id = "";
    private String secondMealId = "";
    private String fruitId = "";
    /**
     * Overall serving count shown in tv_num, kept between 1 and 999 by the plus and minus buttons
     * and replaced by the server default once it arrives.
     */
    private int ing_num = 1;

    private TextView tv_choose_type;
    private LinearLayout ll_meal_select;
    private List<CommonData> mealType = new ArrayList<>();
    /**
     * Value of the chosen meal type, "0" or "1"; it stays null until the type picker is used, and
     * submit refuses to continue while it is empty.
     */
    private String type;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meals_produce_add);
    }

    /**
     * Launches the screen through the navigator's login-checked start instead of calling
     * startActivity directly.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MealsProduceAddActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }


    /**
     * 重置
     */
    public final void reset() {
        // Clears all five dish picks and their labels. The per-dish count fields and the chosen
        // type are left unchanged.
        tv_main_meal_1.setText("");
        tv_main_meal_2.setText("");
        tv_main_meal_3.setText("");
        tv_second_meal.setText("");
        tv_fruit.setText("");
        mainMeal1Id = "";
        mainMeal2Id = "";
        mainMeal3Id = "";
        secondMealId = "";
        fruitId = "";
        // Returns the serving count to the server default if that reply has arrived, or to 1 if it
        // has not.
        if (produceNumBean == null) {
            ing_num = 1;
        } else {
            ing_num = produceNumBean.data.num;
        }
        tv_num.setText(ing_num + "");
    }

    /**
     * 提交
     */
    private void submit() {
        // Validation stops at the first failure, shows one toast and returns without sending
        // anything.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToastWithoutContext("请制作餐食类型");
            return;
        }
        // Dish checks apply only to boxed meals; self-heating rice goes straight to confirmation
        // with just the serving count.
        if ("0".equals(type)) {
            if (TextUtils.isEmpty(mainMeal1Id)) {
                ToastUtil.showToastWithoutContext("请选择主菜一");
                return;
            } else if (TextUtils.isEmpty(mainMeal2Id)) {
                ToastUtil.showToastWithoutContext("请选择主菜二");
                return;
            } else if (TextUtils.isEmpty(mainMeal3Id)) {
                ToastUtil.showToastWithoutContext("请选择主菜三");
                return;
            } else if (TextUtils.isEmpty(secondMealId)) {
                ToastUtil.showToastWithoutContext("请选择配菜");
                return;
            } else {
                // Re-checks each category in the saved stock reply. checkStock only acts on the
                // item whose id matches a selection, so in the main-dish category every item is
                // tested against all three main picks.
                for (MealsStockTypeItem item : bean.data.list) {
                    switch (item.title) {
                        case "主菜":
                            for (int i = 0; i < item.list.size(); i++) {
                                if (!checkStock(item.list.get(i), mainMeal1Id, NumberParser.parseInt(et_main_meal_num_1.getText().toString()))) {
                                    return;
                                }
                                if (!checkStock(item.list.get(i), mainMeal2Id, NumberParser.parseInt(et_main_meal_num_2.getText().toString()))) {
                                    return;
                                }
                                if (!checkStock(item.list.get(i), mainMeal3Id, NumberParser.parseInt(et_main_meal_num_3.getText().toString()))) {
                                    return;
                                }
                            }
                            break;
                        case "配菜":
                            for (int i = 0; i < item.list.size(); i++) {
                                if (!checkStock(item.list.get(i), secondMealId, NumberParser.parseInt(et_second_meal_num.getText().toString()))) {
                                    return;
                                }
                            }
                            break;
                        case "水果":
                            for (int i = 0; i < item.list.size(); i++) {
                                if (!checkStock(item.list.get(i), fruitId, NumberParser.parseInt(et_fruit_num.getText().toString()))) {
                                    return;
                                }
                            }
                            break;
                    }
                }
            }
        }
        // Submission starts only after the user presses confirm, and the dialog shows the serving
        // count that will be sent.
        DetailDialogFactory.createCommonTextDialogWithFourTexts(MealsProduceAddActivity.this, "请确认", "是否确认添加" + ing_num + "份餐食\n提交后不可修改", "取消", "确认", new DialogButtonListener() {
            @Override
            public void onConfirm(CommonTextDialog dialog) {
                dialog.dismiss();
                // 确认添加
                showTransparentDialog();
                HLRequestParamsEntity entity = new HLRequestParamsEntity();
                // num is put in first and build() is called; the remaining fields are then added
                // to the built entity, which is the one passed to the request.
                HLRequestParamsEntity buildEntity = entity.add("num", ing_num + "").build();
                if ("0".equals(type)) {
                    buildEntity.add("main_1_goods_id", mainMeal1Id)
                            .add("main_2_goods_id", mainMeal2Id)
                            .add("main_3_goods_id", mainMeal3Id)
                            .add("second_goods_id", secondMealId)
                            .add("fruits_goods_id", fruitId)
                            .add("main_1_num", NumberParser.parseInt(et_main_meal_num_1.getText().toString()) + "")
                            .add("main_2_num", NumberParser.parseInt(et_main_meal_num_2.getText().toString()) + "")
                            .add("main_3_num", NumberParser.parseInt(et_main_meal_num_3.getText().toString()) + "")
                            .add("second_num", NumberParser.parseInt(et_second_meal_num.getText().toString()) + "")
                            .add("fruits_num", TextUtils.isEmpty(fruitId) ? "" : NumberParser.parseInt(et_fruit_num.getText().toString()) + "");
                } else {
                    // The self-heating rice request sends no dish fields; it adds the "rice" URL
                    // part to the same endpoint.
                    buildEntity.addUrlPart("rice");
                }

                // 发起请求
                HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                        .listener(MealsProduceAddActivity.this).requestType(2002).url(AppConfig.marketTravelMenuMakeAltUrl).tag(MEALS_CREATE_PRODUCE_DATA_REQUEST).beanClass(BaseHaloBean.class).params(buildEntity);
                // The reply arrives in onNetworkError under MEALS_CREATE_PRODUCE_DATA_REQUEST, and
                // that branch closes the transparent dialog opened above.
                ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
            }

            @Override
            public void onCancel(CommonTextDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 检查库存
     *
     * @param id  商品id
     * @param num 每件商品输入的数量
     */
    public final boolean checkStock(MealsStockItem item, String id, int num) {
        // Items that do not match the selected id pass straight through, so the caller can run
        // every stock item through this check.
        if (item.id.equals(id)) {
            // A parsed count of 0 is rejected even if stock is available.
            if (num == 0) {
                ToastUtil.showToastWithoutContext("《" + item.name + "》不能选择0份");
                return false;
            }
            // Compares against the parsed stock: with stock_num "5", a count of 6 fails here and 5
            // passes.
            if (NumberParser.parseInt(item.stock_num) < num) {
                ToastUtil.showToastWithoutContext("库存不足，《" + item.name + "》库存仅剩" + item.stock_num + "份");
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadData() {
        // Shows the loading state and fires both requests at once; the stock reply calls
        // showContent, and the servings reply only updates the count.
        super.loadData();
        showLoading();
        requestStockData();
        requestProduceNum();
        ll_end.show();
    }

    /**
     * Returns a new list without the entries whose value equals id1 or id2, so a main-dish slot
     * cannot offer a dish already picked in the other two slots. With values "11","12","13", slot
     * 2 holding "12" and slot 3 empty, slot 1 offers "11" and "13".
     */
    public List<CommonData> filterData(List<CommonData> data, String id1, String id2) {
        List<CommonData> list = new ArrayList<>();
        for (CommonData item : data) {
            if (!id1.equals(item.getValue()) && !id2.equals(item.getValue())) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("添加新制作餐食");
        tv_main_meal_1 = findViewById(R.id.tv_main_meal_1);
        tv_main_meal_2 = findViewById(R.id.tv_main_meal_2);
        tv_main_meal_3 = findViewById(R.id.tv_main_meal_3);
        tv_second_meal = findViewById(R.id.tv_second_meal);
        tv_fruit = findViewById(R.id.tv_fruit);
        et_main_meal_num_1 = findViewById(R.id.et_main_meal_num_1);
        et_main_meal_num_2 = findViewById(R.id.et_main_meal_num_2);
        et_main_meal_num_3 = findViewById(R.id.et_main_meal_num_3);
        et_second_meal_num = findViewById(R.id.et_second_meal_num);
        et_fruit_num = findViewById(R.id.et_fruit_num);
        iv_num_reduce = findViewById(R.id.iv_num_reduce);
        tv_num = findViewById(R.id.tv_num);
        iv_num_add = findViewById(R.id.iv_num_add);

        tv_reset = findViewById(R.id.tv_reset);
        tv_submit = findViewById(R.id.tv_submit);
        tv_choose_type = findViewById(R.id.tv_choose_type);
        ll_meal_select = findViewById(R.id.ll_meal_select);
        ll_end = findViewById(R.id.ll_end);

        // Shows the starting count of 1 until the servings reply replaces it.
        tv_num.setText(ing_num + "");
        initNumListeners(this);

        // 添加餐食类型
        mealType.add(new CommonData(0L, "盒饭", "0"));
        mealType.add(new CommonData(1L, "自热米饭", "1"));
        tv_choose_type.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // selectedTypeIndex defaults to 0, so the picker first opens on the first type.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", mealType, selectedTypeIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Boxed meals show the dish selection block. Self-heating rice hides it
                        // and calls reset, so dish ids picked earlier are not kept while that
                        // block is hidden.
                        if (mealType.get(options1) != null) {
                            selectedTypeIndex = options1;
                            type = mealType.get(options1).getValue();
                            tv_choose_type.setText(mealType.get(options1).getName());
                            if ("0".equals(type)) {
                                ll_meal_select.setVisibility(View.VISIBLE);
                            } else {
                                // 自热米饭
                                ll_meal_select.setVisibility(View.GONE);
                                reset();
                            }
                        }
                    }
                }, null);

            }
        });
        tv_main_meal_1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(mainMeal)) {
                    ToastUtil.showToastWithoutContext("暂无主菜库存");
                    return;
                }
                // The filtered list is built each time the picker opens, and the callback indexes
                // that same list, so the chosen position matches the list that was shown.
                List<CommonData> data = filterData(mainMeal, mainMeal2Id, mainMeal3Id);
                // indexOf falls back to 0 when the current id is not in the filtered list, so the
                // picker then starts on the first entry.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", data, indexOf(mainMeal1Id, data), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (CollectionUtils.isEmpty(data)) {
                            return;
                        }
                        if (data.get(options1) != null) {
                            tv_main_meal_1.setText(data.get(options1).getName());
                            mainMeal1Id = data.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });
        tv_main_meal_2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(mainMeal)) {
                    ToastUtil.showToastWithoutContext("暂无主菜库存");
                    return;
                }
                List<CommonData> data = filterData(mainMeal, mainMeal1Id, mainMeal3Id);
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", data, indexOf(mainMeal2Id, data), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (CollectionUtils.isEmpty(data)) {
                            return;
                        }
                        if (data.get(options1) != null) {
                            tv_main_meal_2.setText(data.get(options1).getName());
                            mainMeal2Id = data.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });
        tv_main_meal_3.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(mainMeal)) {
                    ToastUtil.showToastWithoutContext("暂无主菜库存");
                    return;
                }
                List<CommonData> data = filterData(mainMeal, mainMeal1Id, mainMeal2Id);
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", data, indexOf(mainMeal3Id, data), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (CollectionUtils.isEmpty(data)) {
                            return;
                        }
                        if (data.get(options1) != null) {
                            tv_main_meal_3.setText(data.get(options1).getName());
                            mainMeal3Id = data.get(options1).getValue();
                        }
                    }
                }, null);

            }
        });
        tv_second_meal.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(secondMeal)) {
                    ToastUtil.showToastWithoutContext("暂无配菜库存");
                    return;
                }
                // Side dishes and fruit use the full list with no filtering, since each has only
                // one slot.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", secondMeal, indexOf(secondMealId, secondMeal), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (secondMeal.get(options1) != null) {
                            tv_second_meal.setText(secondMeal.get(options1).getName());
                            secondMealId = secondMeal.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });
        tv_fruit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (CollectionUtils.isEmpty(fruit)) {
                    ToastUtil.showToastWithoutContext("暂无水果库存");
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", fruit, indexOf(fruitId, fruit), new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        if (fruit.get(options1) != null) {
                            tv_fruit.setText(fruit.get(options1).getName());
                            fruitId = fruit.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });
        tv_submit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submit();
            }
        });
        tv_reset.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reset();
            }
        });
    }

    /**
     * 份数的加减和输入
     */
    public final void initNumListeners(Context context) {
        iv_num_reduce.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The minus button stops at 1 and the plus button at 999; both update tv_num right
                // after changing the count.
                if (ing_num == 1) {
                    ToastUtil.showToastWithoutContext("数量不能小于1");
                    return;
                }
                ing_num = --ing_num;
                tv_num.setText(ing_num + "");
            }
        });
        iv_num_add.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (ing_num == 999) {
                    ToastUtil.showToastWithoutContext("数量不能大于999");
                    return;
                }
                ing_num = ++ing_num;
                tv_num.setText(ing_num + "");
            }
        });
        tv_num.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog is stored in the activity field, and the confirm callback closes it
                // through that field, not through its own parameter, which has the same name.
                dialog = DetailDialogFactory.createCommonInputDialog(context, "请输入添加新制作餐食份数", "份数", ing_num + "", "请输入", "确认", 3, new CommonInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputString, HLBaseCustomDialog dialog) {
                        // Only a parsed value of 0 is rejected here; any other parsed value
                        // becomes the serving count and the dialog closes.
                        if (NumberParser.parseInt(inputString) == 0) {
                            ToastUtil.showToastWithoutContext("数量不能小于1");
                        } else {
                            MealsProduceAddActivity.this.dialog.hideKeyboard();
                            MealsProduceAddActivity.this.dialog.dismiss();
                            ing_num = NumberParser.parseInt(inputString);
                            tv_num.setText(ing_num + "");
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Returns the position of the entry whose value equals data, or 0 when data is empty or not
     * found, which the pickers use as their starting selection.
     */
    public final int indexOf(String data, List<CommonData> arr) {
        if (!TextUtils.isEmpty(data)) {
            for (CommonData item : arr) {
                if (data.equals(item.getValue())) {
                    return arr.indexOf(item);
                }
            }
        }
        return 0;
    }


    /**
     * Position of the last chosen meal type; it is passed back to the type picker so it reopens on
     * that entry.
     */
    private int selectedTypeIndex;

    /**
     * Sends no parameters; the reply is parsed as MealsStockBean and handled under
     * MEALS_STOCK_DATA_REQUEST.
     */
    private void requestStockData() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        // 发起请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this).requestType(2001).url(AppConfig.marketTravelMenuStockUrl).tag(MEALS_STOCK_DATA_REQUEST).beanClass(MealsStockBean.class).params(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Asks for the default serving count; the reply is parsed as MealsProduceNumBean and sets
     * ing_num when it succeeds.
     */
    public final void requestProduceNum() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity().build();
        // 发起请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this).requestType(2001).url(AppConfig.marketTravelMenuNumUrl).tag(MEALS_PRODUCE_NUM_DATA_REQUEST).beanClass(MealsProduceNumBean.class).params(requestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private MealsProduceNumBean produceNumBean;

    /**
     * Replies to all three requests are handled here by tag, and a bean whose iRet is "1" is
     * treated as success. Any other iRet shows the bean's info text.
     */
    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean baseBean) {
        super.onNetworkError(tag, type, error, baseBean);
        switch (tag) {
            case MEALS_STOCK_DATA_REQUEST:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    bean = (MealsStockBean) baseBean;
                    // The lists are cleared before refilling, so a repeated stock reply replaces
                    // the entries and does not add duplicates.
                    mainMeal.clear();
                    secondMeal.clear();
                    fruit.clear();
                    for (MealsStockTypeItem item : bean.data.list) {
                        switch (item.title) {
                            case "主菜":
                                for (int i = 0; i < item.list.size(); i++) {
                                    // Items whose stock_num is exactly "0" are left out of the
                                    // picker. The CommonData id is the item's position in the
                                    // server list, so positions can skip numbers.
                                    if (!"0".equals(item.list.get(i).stock_num)) {
                                        mainMeal.add(new CommonData(i, item.list.get(i).name + "（剩余" + item.list.get(i).stock_num + "份）", item.list.get(i).id));
                                    }
                                }
                                break;
                            case "配菜":
                                for (int i = 0; i < item.list.size(); i++) {
                                    if (!"0".equals(item.list.get(i).stock_num)) {
                                        secondMeal.add(new CommonData(i, item.list.get(i).name + "（剩余" + item.list.get(i).stock_num + "份）", item.list.get(i).id));
                                    }
                                }
                                break;
                            case "水果":
                                for (int i = 0; i < item.list.size(); i++) {
                                    if (!"0".equals(item.list.get(i).stock_num)) {
                                        fruit.add(new CommonData(i, item.list.get(i).name + "（剩余" + item.list.get(i).stock_num + "份）", item.list.get(i).id));
                                    }
                                }
                                break;
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    // A failed stock load shows the empty layout, because the pickers would have
                    // nothing to offer.
                    showEmptyLayout();
                }
                break;
            case MEALS_PRODUCE_NUM_DATA_REQUEST:
                if ("1".equals(baseBean.iRet)) {
                    produceNumBean = (MealsProduceNumBean) baseBean;
                    // Overwrites whatever count the user may have set before this reply arrived,
                    // and keeps the bean so reset can restore this default.
                    ing_num = produceNumBean.data.num;
                    tv_num.setText(ing_num + "");
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case MEALS_CREATE_PRODUCE_DATA_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.showToastWithoutContext("添加成功");
                    // Posts MealsProduceAddedEvent before finishing, so any screen subscribed to
                    // it can refresh.
                    EventBusHelper.getDefault().post(new MealsProduceAddedEvent());
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

}
