/*
 * Shows a live event's refined images in a four-column grid inside a full-screen dialog, with a
 * browse mode and an edit mode for selecting and deleting. The constructor only caches the list,
 * the persons and the counts from CamLiveImageListData. setupViews builds the views, the Items
 * list, the adapter and the filter options. updateData replaces them later, so it only works once
 * setupViews has run. Selection lives in each item's is_select field, which the item binder
 * callback, the select-all button and the delete button all share. Deletion and recommendation
 * submission are posted as EventBus events rather than done here, and a filter choice goes out
 * through RefineCallback.
 */
package com.peltebex.halozhuge.camusb.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamFilterPersonItem;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListData;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ImageLiveDeleteIdsChangeEvent;
import com.peltebex.halozhuge.eventbus.ImageLiveSubmitSelectRecommendChangeEvent;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;

import library.util.Callback;
import library.util.JsonUtils;

import app.camera.adapter.LiveImageAdapter;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

import app.patternlock.PatternLockDialogFragment;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import storage.SpUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

public class CamLiveImageRefineListDialog extends HLBaseCustomDialog {

    /**
     * SharedPreferences key under which the JSON array of image paths is stored just before
     * HLPhotoViewActivity is started; the activity gets this key instead of the list itself.
     */
    public static final String REFINE_KEY = "cam_live_image_refine_key";

    public RecyclerView recyclerView;
    public ImageView backImage;
    public TextView titleText;
    public TextView rightText;
    public TextView selectAllText;
    public TextView deleteText;
    public TextView chooseText;
    public View topBarSpacer; // 顶部计算高度
    public TextView countText;
    public LinearLayout filterLayout;
    public LinearLayout chooseLayout;
    public TextView filterText;
    public TextView resetText;
    public TextView submitText;
    /**
     * chooseEnabled, resetEnabled, chooseClickListener and resetClickListener are not set by the
     * constructor and are read only in setupViews, so they take effect only if assigned before
     * setupViews runs.
     */
    public String chooseEnabled;
    public ImageView shareImage;
    public ImageView settingsImage;
    public String resetEnabled;
    /**
     * Source of the filter options; a null list would throw in the loops that build filterOptions.
     */
    public List<CamFilterPersonItem> persons;
    /**
     * Picker entries in display order: position 0 is the "全部" entry with an empty value, and
     * person i follows at position i + 1 with its uuid as value.
     */
    public List<CommonData> filterOptions = new ArrayList<>();
    public DebouncedClickListener shareListener;
    public DebouncedClickListener extraListener;
    public DebouncedClickListener chooseClickListener;
    public DebouncedClickListener resetClickListener;
    // 缓存展示的列表数据
    public List<CamLiveImageListItem> imageList;
    /**
     * Also supplies live_can_del_count and live_already_del_count for the count line.
     */
    public CamLiveImageListData listData;
    public String title;
    public MultiTypeAdapter adapter;
    public Items items;
    /**
     * Item binder for CamLiveImageListItem; setSelectionMode("1") is used for edit mode and "0"
     * for browse mode.
     */
    public LiveImageAdapter selectionHelper;
    public boolean deletable;
    public String liveId;
    public String customerMode;
    public String settingsEnabled;
    /**
     * Receives the live id and the chosen filter value, which is the empty string for "全部".
     */
    public RefineCallback refineCallback;

    public interface RefineCallback {
        void onFilterSelected(String liveId, String filter);
    }

    /**
     * Only stores references, since no views exist yet; listData must be non-null because its list
     * and user are read at once.
     */
    public CamLiveImageRefineListDialog(Context context, boolean deletable, CamLiveImageListData listData, String title, String liveId, String settingsEnabled, String customerMode, DebouncedClickListener shareListener, RefineCallback refineCallback) {
        super(context);
        this.deletable = deletable;
        this.listData = listData;
        this.imageList = listData.list;
        this.persons = listData.user;
        this.title = title;
        this.liveId = liveId;
        this.settingsEnabled = settingsEnabled;
        this.customerMode = customerMode;
        this.shareListener = shareListener;
        this.refineCallback = refineCallback;
    }
    
    /**
     * The label doubles as the select-all state: it reads "全选" when the list is empty or any item
     * is not "1", and "反选" only when every item is "1". For example, three items with is_select
     * "1", "1", "0" give "全选".
     */
    public void updateSelectAllLabel(){
        if (CollectionUtils.isEmpty(imageList)){
            selectAllText.setText("全选");
        }else {
            boolean isNotSelect = false;
            for (CamLiveImageListItem camLiveImageListItem : imageList) {
                if (!"1".equals(camLiveImageListItem.is_select)){
                    isNotSelect=true;
                    break;
                }
            }
            if (isNotSelect){
                selectAllText.setText("全选");
            }else {
                selectAllText.setText("反选");
            }
        }
    }

    /**
     * Must run after setupViews, because it uses items, adapter and countText, which are created
     * there.
     */
    public void updateData(CamLiveImageListData listData) {
        this.listData = listData;
        this.imageList = listData.list;
        this.persons = listData.user;
        // The adapter stays bound to this same Items instance, so it is refilled in place rather
        // than replaced.
        items.clear();
        items.addAll(imageList);
        adapter.notifyDataSetChanged();
        // Remaining count is can-delete minus already-deleted; for example 20 images,
        // live_can_del_count 10 and live_already_del_count 3 give "当前共20张 | 剩余可取消AI精修：7/10张".
        countText.setText("当前共" + imageList.size() + "张 | 剩余可取消AI精修：" + (listData.live_can_del_count - listData.live_already_del_count) + "/" + listData.live_can_del_count + "张");
        // filterText is not reset here, so if its name is gone from the new options the picker
        // falls back to preselecting index 0.
        filterOptions.clear();
        filterOptions.add(new CommonData(1L, "全部", ""));
        for (int i = 0; i < persons.size(); i++) {
            filterOptions.add(new CommonData(i + 1, persons.get(i).name, persons.get(i).uuid));
        }
        updateSelectAllLabel();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_cam_live_image_list;
    }

    /**
     * Binds the views and hides the choose, reset and filter controls; setupViews later decides
     * which to show.
     */
    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        backImage = view.findViewById(R.id.topBarBack);
        titleText = view.findViewById(R.id.topBarCenterTitle);
        rightText = view.findViewById(R.id.topBarRightTitle);
        shareImage = view.findViewById(R.id.topBarRightImage);
        settingsImage = view.findViewById(R.id.topBarRightImage2);
        countText = view.findViewById(R.id.tv_count);
        topBarSpacer = view.findViewById(R.id.view_top);

        shareImage.setImageResource(R.drawable.nav_btn_share_black);
        settingsImage.setImageResource(R.drawable.nav_btn_set_black);

        filterLayout = view.findViewById(R.id.ll_filter);
        filterText = view.findViewById(R.id.tv_filter);
        chooseText = view.findViewById(R.id.tv_choose);
        chooseLayout = view.findViewById(R.id.fl_choose);
        resetText = view.findViewById(R.id.tv_reset);
        submitText = view.findViewById(R.id.tv_submit);
        chooseLayout.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);
        chooseText.setVisibility(View.GONE);

        titleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The cast below throws ClassCastException unless the dialog's context is a
                // FragmentActivity.
                PatternLockDialogFragment mDialogFragment = new PatternLockDialogFragment();
                mDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "dialogFragment");
            }
        });

        filterLayout.setVisibility(View.GONE);
        selectAllText = view.findViewById(R.id.tv_all);
        deleteText = view.findViewById(R.id.tv_delete);
    }

    /**
     * The click handlers set here refer to adapter and selectionHelper, which are created further
     * down; this works because those handlers only run after setupViews has finished.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setupViews() {
        if ("1".equals(settingsEnabled)) {
            settingsImage.setVisibility(View.VISIBLE);
        } else {
            settingsImage.setVisibility(View.GONE);
        }
        // The current label picks the target state: "全选" marks every item "1", otherwise every
        // item becomes "0", and the label is then recomputed.
        selectAllText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                for (CamLiveImageListItem camLiveImageListItem : imageList) {
                    camLiveImageListItem.is_select = TextUtils.equals("全选", selectAllText.getText()) ? "1" : "0";
                }
                adapter.notifyDataSetChanged();
                updateSelectAllLabel();
            }
        });
        // Collects the ids of selected items; on confirm it only posts the ids with liveId, and
        // the list here is not changed until new data arrives through updateData.
        deleteText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> selectids = new ArrayList<>();
                for (CamLiveImageListItem camLiveImageListItem : imageList) {
                    if ("1".equals(camLiveImageListItem.is_select)) {
                        selectids.add(camLiveImageListItem.id);
                    }
                }
                if (CollectionUtils.isEmpty(selectids)) {
                    ToastUtil.showToastWithoutContext("请选择要删除的图片");
                } else {
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(context, "请确认", "确认删除选中的" + selectids.size() + "张照片?", "取消", "确认", new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            EventBusHelper.getDefault().post(new ImageLiveDeleteIdsChangeEvent(liveId, selectids));//执行删除
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        // The "完成" button leaves edit mode: it restores the share and settings icons and switches
        // the binder back to selection mode "0".
        rightText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareImage.setVisibility(View.VISIBLE);
                if ("1".equals(settingsEnabled)) {
                    settingsImage.setVisibility(View.VISIBLE);
                } else {
                    settingsImage.setVisibility(View.GONE);
                }
                rightText.setVisibility(View.GONE);
                if ("1".equals(customerMode)) {
                    // The first item's is_customer_select stands for the whole list when deciding
                    // whether submission is still open.
                    if (!CollectionUtils.isEmpty(imageList) && !"1".equals(imageList.get(0).is_customer_select)) {
                        submitText.setVisibility(View.VISIBLE);
                    }
                    selectAllText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                } else {
                    chooseLayout.setVisibility(View.GONE);
                }
                selectionHelper.setSelectionMode("0");
                adapter.notifyDataSetChanged();
            }
        });
        // Enters edit mode, but refuses while the host CameraUSBHomeActivity reports a connected
        // device; submitText is hidden so that edit and submit controls never show together.
        settingsImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (context instanceof CameraUSBHomeActivity && ((CameraUSBHomeActivity) context).isDeviceConnected()) {
                    ToastUtil.showToastWithoutContext("设备连接时无法删除图片，请先将外接设备移除~");
                    return;
                }
                shareImage.setVisibility(View.GONE);
                settingsImage.setVisibility(View.GONE);
                submitText.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                rightText.setText("完成");
                rightText.setTypeface(Typeface.DEFAULT_BOLD);
                rightText.setTextColor(Color.parseColor("#0C8EFF"));
                chooseLayout.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.VISIBLE);
                submitText.setVisibility(View.GONE);
                selectionHelper.setSelectionMode("1");
                adapter.notifyDataSetChanged();
                updateSelectAllLabel();
            }
        });
        shareImage.setOnClickListener(shareListener);
        // The shared layout is shown when at least one of choose or reset is enabled, and each
        // button is then shown on its own flag.
        if ("1".equals(chooseEnabled) || "1".equals(resetEnabled)) {
            chooseLayout.setVisibility(View.VISIBLE);
            if ("1".equals(chooseEnabled)) {
                chooseText.setOnClickListener(chooseClickListener);
                chooseText.setVisibility(View.VISIBLE);
            } else {
                chooseText.setVisibility(View.GONE);
            }
            if ("1".equals(resetEnabled)) {
                resetText.setVisibility(View.VISIBLE);
                resetText.setOnClickListener(resetClickListener);
            } else {
                resetText.setVisibility(View.GONE);
            }
        } else {
            chooseLayout.setVisibility(View.GONE);
        }
        // In customer mode the submit button is offered only while the first item is not marked as
        // customer-selected.
        if ("1".equals(customerMode)) {
            if (!CollectionUtils.isEmpty(imageList) && !"1".equals(imageList.get(0).is_customer_select)) {
                chooseLayout.setVisibility(View.VISIBLE);
                submitText.setVisibility(View.VISIBLE);
                submitText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(context, "请确认", "确定提交选片推荐吗?", "取消", "确认", new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                // Hiding the controls on confirm keeps the same recommendation
                                // from being submitted again from this dialog.
                                chooseLayout.setVisibility(View.GONE);
                                submitText.setVisibility(View.GONE);
                                EventBusHelper.getDefault().post(new ImageLiveSubmitSelectRecommendChangeEvent(liveId));//选片完成
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            }
        }
        // With a translucent status bar the content starts under it, so dark status icons are
        // requested and the spacer is sized to the status bar height.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        // 状态栏使用深色文字
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 顶部占位高度设为状态栏高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarSpacer.getLayoutParams();
        // Casting context to Activity assumes the dialog was created from an Activity.
        layoutParams.height = com.gyf.immersionbar.ImmersionBar.getStatusBarHeight((Activity) context);
        topBarSpacer.setLayoutParams(layoutParams);
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        titleText.setText(title);
        // Same formula as in updateData.
        countText.setText("当前共" + imageList.size() + "张 | 剩余可取消AI精修：" + (listData.live_can_del_count - listData.live_already_del_count) + "/" + listData.live_can_del_count + "张");

        // items is a separate list holding the same item objects as imageList, so is_select
        // changes made through either are visible to both.
        items = new Items();
        items.addAll(imageList);

        adapter = new MultiTypeAdapter();
        // When one cell toggles, its is_select is copied into imageList by id, and then the grid
        // and the select-all label are refreshed.
        selectionHelper = (LiveImageAdapter) new LiveImageAdapter().setListener(new Callback<CamLiveImageListItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(CamLiveImageListItem data) {
                //选中反选
                for (CamLiveImageListItem camLiveImageListItem : imageList) {
                    if (TextUtils.equals(camLiveImageListItem.id, data.id)) {
                        camLiveImageListItem.is_select = data.is_select;
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectAllLabel();
            }
        }).setActionListener(new multitype.ItemActionListener<CamLiveImageListItem>() {
            @Override
            public void onAction(CamLiveImageListItem item, String... action) {
                List<String> list = new ArrayList<>();
                List<String> idList = new ArrayList<>();
                // Items is an untyped list, so a raw cast is needed; only CamLiveImageListItem
                // objects are ever added to it here.
                for (CamLiveImageListItem liveItem : (Iterable<CamLiveImageListItem>) (Iterable) items) {
                    list.add(liveItem.path);
                    idList.add(liveItem.id);
                }
                // An item not found in items gives -1, which is turned into 0 so the viewer opens
                // on the first image.
                int position = items.indexOf(item);
                if (position == -1) {
                    position = 0;
                }
                SpUtil.getSp().putString(REFINE_KEY, JsonUtils.toJson(list));
                HLPhotoViewActivity.startByImageKey(context, REFINE_KEY, position, liveId, idList, "1".equals(settingsEnabled), true, deletable);
            }
        });

        // Binds items and the adapter to the RecyclerView on a four-column grid, with
        // selectionHelper drawing each CamLiveImageListItem.
        multitype.MultiTypeAdapterBuilder.create(recyclerView, adapter, items).setLayoutManager(new HLGridLayoutManager(context, 4)).register(CamLiveImageListItem.class, selectionHelper).attach();
        adapter.notifyDataSetChanged();
        filterText.setText("全部");
        filterOptions.clear();
        filterOptions.add(new CommonData(1L, "全部", ""));
        for (int i = 0; i < persons.size(); i++) {
            filterOptions.add(new CommonData(i + 1, persons.get(i).name, persons.get(i).uuid));
        }
        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the option whose name matches the current label, or index 0 if none
                // does.
                int i = 0;
                for (CommonData filterOption : filterOptions) {
                    if (filterOption.getName().equals(filterText.getText())) {
                        i = filterOptions.indexOf(filterOption);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(context, R.layout.pickerview_my_option, "", filterOptions, i, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // The label and the callback both use option1 only; this is a
                        // single-column picker.
                        filterText.setText(filterOptions.get(option1).getName());
                        refineCallback.onFilterSelected(liveId, filterOptions.get(option1).getValue());
                    }
                }, null);
            }
        });
    }
}
