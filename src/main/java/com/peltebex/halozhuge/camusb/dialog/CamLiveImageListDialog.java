/*
 * Shows a full-screen dialog with a four-column grid of live images. The dialog has a view mode
 * and an edit mode, switched from its top bar. The constructor only stores the lists, flags and
 * listeners. initView looks up the views, and initData wires every click handler and builds the
 * adapter and the person filter options, so initData must run before refreshData or
 * updateSelectAllText. Selection state lives in each item's is_select string, and
 * updateSelectAllText mirrors it into the select-all label. Deleting and filtering only notify
 * outside code, through an event or PersonFilterListener, and refreshData then replaces the shown
 * data.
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

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamFilterPersonItem;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ImageLiveDeleteIdsChangeEvent;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

import app.camera.adapter.LiveImageAdapter;

import app.patternlock.PatternLockDialogFragment;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import me.drakeet.multitype.Items;

import multitype.MultiTypeAdapterBuilder;
import multitype.ItemActionListener;

import storage.SpUtil;

import bus.EventBusHelper;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class CamLiveImageListDialog extends HLBaseCustomDialog {

    /**
     * The JSON list of image paths is stored in SpUtil under this key, and the key is passed to
     * HLPhotoViewActivity.startByImageKey together with the tapped position.
     */
    public static final String IMAGE_KEY = "cam_live_image_key";

    public RecyclerView recyclerView;
    /**
     * Holds the same item objects as imageList, so is_select changes made through imageList show
     * up in the grid after a notify.
     */
    public Items items;
    public ImageView shareImage;
    public ImageView uploadImage;
    public MultiTypeAdapter adapter;
    /**
     * Its selection mode is the string "1" while editing and "0" otherwise.
     */
    public LiveImageAdapter photoSelector;
    public LinearLayout filterLayout;
    public TextView filterText;
    /**
     * Index 0 is always the "全部" entry with an empty value, meaning no person filter. After it
     * comes one entry per person, whose value is that person's uuid.
     */
    public List<CommonData> filterOptions = new ArrayList<>();
    public TextView chooseText;
    public TextView resetText;
    public ImageView editImage;
    public TextView selectAllText;
    public TextView deleteText;
    public LinearLayout chooseLayout;
    public TextView countText;


    public View viewTop;
    public ImageView backImage;
    public TextView titleText;
    public TextView rightTitleText;

    public boolean canDownload;
    public List<CamLiveImageListItem> imageList;
    public List<CamFilterPersonItem> personList;
    public String title;
    /**
     * Like filterFlag and resetFlag, this counts as on only when it equals "1". null or any other
     * value counts as off.
     */
    public String editFlag;//是否可编辑
    public String filterFlag;
    public String resetFlag;
    public String liveId;

    public DebouncedClickListener uploadListener;
    public DebouncedClickListener shareListener;

    public DebouncedClickListener chooseListener;
    public DebouncedClickListener resetListener;

    public PersonFilterListener personFilterListener;

    public interface PersonFilterListener {
        void onPersonFilterSelected(String liveId, String filterUuid);
    }

    /**
     * Only stores its arguments, keeping the lists by reference. personList must be non-null,
     * because initData reads its size.
     */
    public CamLiveImageListDialog(Context context, boolean canDownload, List<CamLiveImageListItem> imageList, List<CamFilterPersonItem> personList, String title, String liveId, String editFlag, String filterFlag, String resetFlag, DebouncedClickListener uploadListener,
                                  DebouncedClickListener shareListener, DebouncedClickListener chooseListener, DebouncedClickListener resetListener, PersonFilterListener personFilterListener) {
        super(context);
        this.canDownload = canDownload;
        this.imageList = imageList;
        this.personList = personList;
        this.title = title;
        this.liveId = liveId;
        this.editFlag = editFlag;
        this.filterFlag = filterFlag;
        this.resetFlag = resetFlag;
        this.uploadListener = uploadListener;
        this.shareListener = shareListener;
        this.chooseListener = chooseListener;
        this.resetListener = resetListener;
        this.personFilterListener = personFilterListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cam_live_image_list;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        backImage = view.findViewById(R.id.topBarBack);
        titleText = view.findViewById(R.id.topBarCenterTitle);
        rightTitleText = view.findViewById(R.id.topBarRightTitle);
        shareImage = view.findViewById(R.id.topBarRightImage);
        uploadImage = view.findViewById(R.id.topBarRightImage2);
        countText = view.findViewById(R.id.tv_count);
        viewTop = view.findViewById(R.id.view_top);
        shareImage.setImageResource(R.drawable.nav_btn_share_black);
        uploadImage.setImageResource(R.drawable.nav_btn_upload_list);

        filterLayout = view.findViewById(R.id.ll_filter);
        filterText = view.findViewById(R.id.tv_filter);
        chooseText = view.findViewById(R.id.tv_choose);
        chooseLayout = view.findViewById(R.id.fl_choose);
        resetText = view.findViewById(R.id.tv_reset);
        editImage = view.findViewById(R.id.topBarRightImage3);
        selectAllText = view.findViewById(R.id.tv_all);
        deleteText = view.findViewById(R.id.tv_delete);
        shareImage.setImageResource(R.drawable.nav_btn_imgedit_black);
        editImage.setImageResource(R.drawable.nav_btn_set_black);
        // Opens a PatternLockDialogFragment. context must be a FragmentActivity, otherwise the
        // cast throws.
        titleText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PatternLockDialogFragment dialog = new PatternLockDialogFragment();
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialogFragment");
            }
        });

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initData() {
        if (TextUtils.equals("1", editFlag)) {
            editImage.setVisibility(View.VISIBLE);
        } else {
            editImage.setVisibility(View.GONE);
        }

        // The current label decides the direction. If it reads "全选", every item becomes "1",
        // otherwise every item becomes "0", and updateSelectAllText then flips the label. For
        // example, with 3 items and 1 selected, all 3 become selected and the label turns to "反选".
        selectAllText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                for (CamLiveImageListItem item : imageList) {
                    item.is_select = TextUtils.equals("全选", selectAllText.getText()) ? "1" : "0";
                }
                adapter.notifyDataSetChanged();
                updateSelectAllText();
            }
        });
        deleteText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Collects the ids of the selected items. With none selected, only a toast is
                // shown.
                List<String> removeKeys = new ArrayList<>();
                for (CamLiveImageListItem item : imageList) {
                    if (TextUtils.equals("1", item.is_select)) {
                        removeKeys.add(item.id);
                    }
                }
                if (CollectionUtils.isEmpty(removeKeys)) {
                    ToastUtil.showToastWithoutContext("请选择要删除的图片");
                } else {
                    // The prompt includes the count, so 2 selected items give "确认删除选中的2张照片?".
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(context, "请确认", "确认删除选中的" + removeKeys.size() + "张照片?", "取消", "确认", new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dlg) {
                            // Only posts the liveId and ids. The dialog keeps showing the images
                            // until refreshData is called with a new list.
                            EventBusHelper.getInstance().post(new ImageLiveDeleteIdsChangeEvent(liveId, removeKeys));
                            dlg.dismiss();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dlg) {
                            dlg.dismiss();
                        }
                    }).show();
                }
            }
        });

        // The "完成" text leaves edit mode. It restores the share and upload icons, shows the edit
        // icon again per editFlag, and switches the adapter back to mode "0". It hides the whole
        // choose bar even when filterFlag or resetFlag had shown it, and it leaves each item's
        // is_select as it was.
        rightTitleText.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDebouncedClick(View v) {
                shareImage.setVisibility(View.VISIBLE);
                uploadImage.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", editFlag)) {
                    editImage.setVisibility(View.VISIBLE);
                } else {
                    editImage.setVisibility(View.GONE);
                }
                rightTitleText.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.GONE);
                photoSelector.setSelectionMode("0");
                adapter.notifyDataSetChanged();
            }
        });
        editImage.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDebouncedClick(View v) {
                // Editing is refused while the host CameraUSBHomeActivity reports a connected
                // device. Any other host context skips this check.
                if (context instanceof CameraUSBHomeActivity && ((CameraUSBHomeActivity) context).isDeviceConnected()) {
                    ToastUtil.showToastWithoutContext("设备连接时无法删除图片，请先将外接设备移除~");
                    return;
                }
                // In edit mode the top icons give way to the "完成" text, and the choose bar shows
                // only the select-all and delete texts.
                shareImage.setVisibility(View.GONE);
                uploadImage.setVisibility(View.GONE);
                editImage.setVisibility(View.GONE);
                rightTitleText.setVisibility(View.VISIBLE);
                rightTitleText.setText("完成");
                rightTitleText.setTypeface(Typeface.DEFAULT_BOLD);
                rightTitleText.setTextColor(Color.parseColor("#0C8EFF"));
                chooseLayout.setVisibility(View.VISIBLE);
                selectAllText.setVisibility(View.VISIBLE);
                deleteText.setVisibility(View.VISIBLE);
                resetText.setVisibility(View.GONE);
                chooseText.setVisibility(View.GONE);

                // Mode "1" lets taps change selection. The label is recomputed because items may
                // already carry is_select values from earlier.
                photoSelector.setSelectionMode("1");
                adapter.notifyDataSetChanged();
                updateSelectAllText();
            }
        });
        uploadImage.setOnClickListener(uploadListener);
        shareImage.setOnClickListener(shareListener);

        // The bar appears if either flag is "1". Each text is shown, and its listener attached,
        // only when its own flag is "1".
        if (TextUtils.equals("1", filterFlag) || TextUtils.equals("1", resetFlag)) {
            chooseLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", filterFlag)) {
                chooseText.setOnClickListener(chooseListener);
                chooseText.setVisibility(View.VISIBLE);
            } else {
                chooseText.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", resetFlag)) {
                resetText.setVisibility(View.VISIBLE);
                resetText.setOnClickListener(resetListener);
            } else {
                resetText.setVisibility(View.GONE);
            }
        } else {
            chooseLayout.setVisibility(View.GONE);
        }

        // Makes the status bar translucent with dark icons, then sizes viewTop to the status bar
        // height so the top bar sits below it. This needs context to be an Activity and viewTop's
        // parent to be a LinearLayout.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        LinearLayout.LayoutParams vtLp = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
        vtLp.height = ImmersionBar.getStatusBarHeight((Activity) context);
        viewTop.setLayoutParams(vtLp);
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        titleText.setText(title);
        countText.setText("当前共" + imageList.size() + "张");


        // Items is built once here and later cleared and refilled by refreshData, so the adapter
        // keeps the same list object.
        items = new Items();
        items.addAll(imageList);
        adapter = new MultiTypeAdapter();
        // When an item reports a selection change, its is_select is copied onto every imageList
        // entry with the same id, then the grid and label are refreshed.
        photoSelector = (LiveImageAdapter) new LiveImageAdapter().setListener(new Callback<CamLiveImageListItem>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(CamLiveImageListItem bean) {
                for (CamLiveImageListItem item : imageList) {
                    if (TextUtils.equals(item.id, bean.id)) {
                        item.is_select = bean.is_select;
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectAllText();
            }
        }).setActionListener(new ItemActionListener<CamLiveImageListItem>() {
            @Override
            public void onAction(CamLiveImageListItem item, String... more) {
                // Builds parallel path and id lists in display order. The raw Iterable cast is
                // needed because Items holds plain objects.
                List<String> paths = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (CamLiveImageListItem imageItem : (Iterable<CamLiveImageListItem>) (Iterable) items) {
                    paths.add(imageItem.path);
                    ids.add(imageItem.id);
                }

                // An item missing from items opens the viewer at the first image instead of at
                // position -1.
                int pos = items.indexOf(item);
                if (pos == -1) {
                    pos = 0;
                }
                // The paths travel through SpUtil under IMAGE_KEY rather than directly as an
                // argument. The viewer also gets the ids and the editable and download flags.
                SpUtil.getInstance().putString(IMAGE_KEY, JsonUtils.toJson(paths));
                HLPhotoViewActivity.startByImageKey(context, IMAGE_KEY, pos, liveId, ids, TextUtils.equals("1", editFlag), false, canDownload);
            }
        });
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLGridLayoutManager(context, 4))
                .register(CamLiveImageListItem.class, photoSelector)
                .attach();
        adapter.notifyDataSetChanged();

        // Resets the filter label to "全部" before the options are rebuilt, so the label matches
        // option 0.
        filterText.setText("全部");
        filterOptions.clear();
        filterOptions.add(new CommonData(1,"全部",""));
        for (int i = 0; i < personList.size(); i++) {
            filterOptions.add(new CommonData(i + 1, personList.get(i).name, personList.get(i).uuid));
        }
        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Preselects the option whose name equals the current label, taking the first
                // match. Duplicate names therefore resolve to the earliest one, and no match
                // leaves position 0.
                int position = 0;
                for (CommonData data : filterOptions) {
                    if (data.getName().equals(filterText.getText())) {
                        position = filterOptions.indexOf(data);
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(context, R.layout.pickerview_my_option, "", filterOptions, position, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int op1, int op2, int op3, View v) {
                        // op1 indexes filterOptions. The listener receives the person's uuid, or
                        // the empty string for "全部", and the list itself is not filtered here.
                        filterText.setText(filterOptions.get(op1).getName());
                        personFilterListener.onPersonFilterSelected(liveId, filterOptions.get(op1).getValue());
                    }
                }, null);
            }
        });
    }


    /**
     * The label becomes "反选" only when the list is non-empty and every item's is_select is "1". An
     * empty or null list, or a single unselected item, gives "全选".
     */
    public void updateSelectAllText() {
        if (CollectionUtils.isEmpty(imageList)) {
            selectAllText.setText("全选");
        } else {
            boolean isAllSelected = true;
            for (CamLiveImageListItem item : imageList) {
                if (!TextUtils.equals("1", item.is_select)) {
                    isAllSelected = false;
                    break;
                }
            }
            if (isAllSelected) {
                selectAllText.setText("反选");
            } else {
                selectAllText.setText("全选");
            }
        }
    }

    /**
     * Replaces imageList, the grid contents, the count and the filter options, then recomputes the
     * select-all label. The filter label is left unchanged, so it still shows the chosen person.
     * The personList parameter shadows the field, which keeps its old value. items and adapter
     * come from initData, so that must have run first.
     */
    public void refreshData(List<CamLiveImageListItem> list, List<CamFilterPersonItem> personList) {
        imageList = list;
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        countText.setText("当前共" + list.size() + "张");
        filterOptions.clear();
        filterOptions.add(new CommonData(1,"全部",""));
        for (int i = 0; i < personList.size(); i++) {
            filterOptions.add(new CommonData(i + 1, personList.get(i).name, personList.get(i).uuid));
        }
        updateSelectAllText();
    }
}
