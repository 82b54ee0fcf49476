/*
 * Builds a form of yes/no rows plus a multi-select style row. Each row opens a picker or dialog
 * when tapped. Every yes/no row shares the two-entry options list filled in initData. A choice
 * writes the entry's name into the row's label and, for some rows, its value into a field of the
 * shared scriptBean; the bean is then posted on the EventBus so subscribers see the current
 * answers. The style row opens a CustomerListChooseDialog over filterTitles and joins the checked
 * values into selectedStyle. loadStyleData sends a request whose reply comes back through
 * onRequestResult under STYLE_REQUEST_TAG.
 */
package script.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.customer.bean.ImageScriptCreateBean;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.execute.bean.WeatherBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import app.page.BaseStateFragment;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.Callback;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import ui.click.DebouncedClickListener;

/**
 * 类描述：制定脚本
 */
public class ImageScriptCreateFragment extends BaseStateFragment {
    /**
     * Attached to the request in loadStyleData and matched in the switch of onRequestResult, which
     * is how that reply is told apart from other results reaching the base class.
     */
    public static final String STYLE_REQUEST_TAG = "REQUEST_DATA_STYLE";
    private TextView personNumView;
    private TextView weddingTypeView;
    private TextView outdoorNightView;
    private TextView dinnerView;
    private TextView teaView;
    private TextView firstLookView;
    private TextView dressView;
    private TextView xiuheView;
    private LinearLayout styleLayout;
    private TextView styleView;
    /**
     * Single bean that every picker writes into and reposts, so each post carries all answers made
     * so far rather than just the latest one.
     */
    private ImageScriptCreateBean scriptBean;
    /**
     * Taken from the "type" argument; the value "摄影" makes initData show the empty state and leave
     * options unfilled.
     */
    private String scriptType;
    /**
     * Position 0 is "是" with value "1" and position 1 is "否" with value "0"; picker indexes are
     * used directly as positions here, so the order must not change.
     */
    private List<CommonData> options = new ArrayList<>();
    /**
     * Category list handed to the style dialog; onConfirm reads the checked entries back from the
     * list the dialog passes in, looking only at the entry whose field is "style".
     */
    private List<FilterTitleItem> filterTitles;
    /**
     * Comma-joined values of the checked style entries, for example "a" and "c" checked gives
     * "a,c"; set to "" on reset or when nothing is checked.
     */
    private String selectedStyle;

    /**
     * Stores the type under key "type"; initViews reads it back with "" as the default when the
     * key is absent.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new ImageScriptCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_image_script_create;
    }

    @Override
    public void initData() {
        super.initData();
        // A new bean on each run, so answers from an earlier setup are not carried into this one.
        scriptBean = new ImageScriptCreateBean();
        // With the "摄影" type only the empty state is shown and options gets no entries; any other
        // value, including "", fills the yes/no pair.
        if ("摄影".equals(scriptType)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
        } else {
            //增加数据
            scriptBean = new ImageScriptCreateBean();
            // add appends, so running this branch a second time would leave four entries and shift
            // nothing else; the first two positions still map to 是 and 否.
            options.add(new CommonData(1, "是", "1"));
            options.add(new CommonData(2, "否", "0"));
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Turns on EventBus handling for this fragment, as the @Subscribe method onEvent below
        // expects.
        this.setEventBusEnabled(true);
        // getString falls back to "" when the arguments hold no "type" key.
        scriptType = getArguments().getString("type", "");


        // Each yes/no label doubles as that row's state: its text is read back on the next tap to
        // choose where the picker opens.
        personNumView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_person_num);
        weddingTypeView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_wedding_type);
        outdoorNightView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_outdoor_shooting_night);
        dinnerView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_dinner);
        teaView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_tea);
        firstLookView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_first_look);
        dressView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_dress);
        xiuheView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_xiuhe);
        styleLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_style);
        styleView = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_style);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Each yes/no row follows this pattern: work out the start index from the label, open the
        // picker over options, then on a choice update the label and the bean and repost the bean.
        personNumView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Empty label or "是" opens on position 0; any other text opens on position 1. For
                // example, a label of "否" gives index 1, so the picker starts on 否.
                int index = 0;
                if (!TextUtils.isEmpty(personNumView.getText().toString())) {
                    if (!"是".equals(personNumView.getText().toString())) {
                        index = 1;
                    }
                }
                // Empty title and the shared options list; the last argument is passed as null.
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the picked position in options, so it selects the matching
                        // CommonData entry.
                        if (options.get(options1) != null) {
                            personNumView.setText(options.get(options1).getName());
                            // Stores the entry's value, "1" for 是 or "0" for 否, rather than its
                            // display name.
                            scriptBean.is_multiple_people = options.get(options1).getValue();
                            // The whole bean is posted after each single change, so receivers get
                            // every field at once.
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow as the row above; a choice here is stored in is_soldier.
        weddingTypeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(weddingTypeView.getText().toString())) {
                    if (!"是".equals(weddingTypeView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            weddingTypeView.setText(options.get(options1).getName());
                            scriptBean.is_soldier = options.get(options1).getValue();
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; a choice here is stored in is_evening.
        outdoorNightView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(outdoorNightView.getText().toString())) {
                    if (!"是".equals(outdoorNightView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            outdoorNightView.setText(options.get(options1).getName());
                            scriptBean.is_evening = options.get(options1).getValue();
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; a choice here is stored in is_dinner.
        dinnerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(dinnerView.getText().toString())) {
                    if (!"是".equals(dinnerView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            dinnerView.setText(options.get(options1).getName());
                            scriptBean.is_dinner = options.get(options1).getValue();
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; a choice here is stored in is_tea.
        teaView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(teaView.getText().toString())) {
                    if (!"是".equals(teaView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            teaView.setText(options.get(options1).getName());
                            scriptBean.is_tea = options.get(options1).getValue();
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; here the choice changes only this label, and the bean is reposted as it
        // stands.
        firstLookView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(firstLookView.getText().toString())) {
                    if (!"是".equals(firstLookView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            firstLookView.setText(options.get(options1).getName());
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; here the choice changes only this label before the bean is reposted.
        dressView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(dressView.getText().toString())) {
                    if (!"是".equals(dressView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            dressView.setText(options.get(options1).getName());
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // Same flow; here the choice changes only this label before the bean is reposted.
        xiuheView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int index = 0;
                if (!TextUtils.isEmpty(xiuheView.getText().toString())) {
                    if (!"是".equals(xiuheView.getText().toString())) {
                        index = 1;
                    }
                }
                PickerDialogs.showOptionPicker(ImageScriptCreateFragment.this.getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", options, index, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options.get(options1) != null) {
                            xiuheView.setText(options.get(options1).getName());
                            EventBusHelper.getInstance().post(scriptBean);
                        }
                    }
                }, null);
            }
        });
        // The style row uses a multi-select dialog instead of the yes/no picker, and its result
        // stays in selectedStyle and the label rather than in the bean.
        styleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Empty title, the current filterTitles as categories, a FilterCallback for
                // confirm and reset, and a Callback whose onResult does nothing.
                CustomerListChooseDialog.createWithSecondary(getContext(), "", filterTitles, new CustomerListChooseDialog.FilterCallback() {
                    @Override
                    public void onConfirm(List<FilterTitleItem> filterTitles) {
                        // Walks every category the dialog returns but acts only on the one whose
                        // field is "style"; other categories are ignored.
                        for (FilterTitleItem filterTitle : filterTitles) {
                            if ("style".equals(filterTitle.field)) {
                                List<String> values = new ArrayList<>();
                                for (ProposalChoiceItem listItem : filterTitle.list) {
                                    if (listItem.is_selected) {
                                        values.add(listItem.value);
                                    }
                                }
                                // Worked example: checked values ["a", "b", "c"] give size 3, and
                                // the loop builds "a", then "a,b", then "a,b,c".
                                int size = values.size();
                                // Cleared before joining so values from an earlier confirm do not
                                // pile up in front of the new ones.
                                selectedStyle = "";
                                for (int i = 0; i < size; i++) {
                                    String style = values.get(i);
                                    // With nothing selected the loop does not run, and
                                    // selectedStyle and the label are left empty.
                                    if (i == 0) {
                                        selectedStyle = style;
                                    } else {
                                        selectedStyle = selectedStyle + "," + style;
                                    }
                                }
                                // The label shows the raw joined values, not display names.
                                styleView.setText(selectedStyle);
                            }
                        }
                    }

                    // Reset clears both the stored selection and its label; nothing is posted.
                    @Override
                    public void onReset(List<FilterTitleItem> filterTitles) {
                        selectedStyle = "";
                        styleView.setText("");
                    }
                }, new Callback() {
                    @Override
                    public void onResult(Object o) {
                    }
                });
            }
        });
    }

    /**
     * Receives ImageScriptCreateBean events on the main thread; the body is empty, so handling
     * them has no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageScriptCreateBean listBean) {

    }

    /**
     * Shows the loading state, then sends a request with no extra parameters; the reply is parsed
     * as WeatherBean and comes back through onRequestResult under STYLE_REQUEST_TAG.
     */
    private void loadStyleData() {
        showLoadingState();
        HLRequestParamsEntity p = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketAllHistoryReserveUserUrl)
                .setTag(STYLE_REQUEST_TAG)
                .setResponseClass(WeatherBean.class)
                .setParams(p);
        ApiRequestHelper.sendRequest(getContext(), request);
    }

    /**
     * The base handler runs first for every result; after that only STYLE_REQUEST_TAG is handled
     * here, and any other tag falls through the switch unchanged.
     */
    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, code, msg, baseHaloBean);
        switch (tag) {
            case STYLE_REQUEST_TAG:
                showLoadingState();
                // iRet "1" takes the success branch, which has no statements; any other value
                // shows the server's info text as a toast through the application context.
                if ("1".equals(baseHaloBean.iRet)) {
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }
}
