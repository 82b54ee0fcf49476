/*
 * Bottom-sheet dialog that lists FilterTitleItem groups, each holding ProposalChoiceItem entries,
 * and reports the result through SelectionCallback. The adapter's item click handler rebuilds a
 * group's is_selected from its entries, then calls refreshSubmitState, which updates the
 * hasSelection flag the submit button reads. Submit passes only the selected groups to onConfirm,
 * or calls onReset with the whole list when nothing is selected; the reset button clears every
 * flag first. The rows are the same FilterTitleItem objects the caller passed in and are changed
 * in place, so the caller sees the flags after the dialog closes.
 */
package com.peltebex.halozhuge.execute.dialog;

import app.adapter.CustomerChoiceTitleAdapter;
import app.util.ResourceUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import library.util.Callback;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class ScheduleTypeChooseDialog extends HLBaseCustomDialog {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items;
    private List<FilterTitleItem> filterList;
    private TextView submitView, resetView;
    private LinearLayout closeView, dialogLayout;
    private String title;
    /**
     * Recomputed by refreshSubmitState; decides whether the submit button confirms or resets.
     */
    private boolean hasSelection = false;
    private SelectionCallback callback;
    /**
     * singleMode hides the reset button and makes refreshSubmitState inspect entries and restyle
     * the submit button; hasPick and hasSendTo are set there from selected entry titles.
     */
    private boolean singleMode, hasPick, hasSendTo;

    /**
     * 显示对话框
     */
    public static ScheduleTypeChooseDialog create(Context context, String title, List<FilterTitleItem> filterList, SelectionCallback callback) {
        // Builds the dialog in multi-select mode and shows it as a full-width, wrap-height sheet
        // at the bottom that closes on back or outside touch; the result of show() is cast back to
        // this class.
        return (ScheduleTypeChooseDialog) new ScheduleTypeChooseDialog(context, title, filterList, callback)
                .setStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimBehind(true)
                .show();
    }

    /**
     * 显示对话框
     */
    public static ScheduleTypeChooseDialog createWithSingleMode(Context context, String title, List<FilterTitleItem> filterList, SelectionCallback callback, boolean singleMode) {
        // Same setup as create, but passes singleMode through the five-argument constructor.
        return (ScheduleTypeChooseDialog) new ScheduleTypeChooseDialog(context, title, filterList, callback, singleMode)
                .setStyle(R.style.dialog_slide_in_from_bottom)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimBehind(true)
                .show();
    }

    public ScheduleTypeChooseDialog(Context context, String title, List<FilterTitleItem> filterList, SelectionCallback callback) {
        super(context);
        this.filterList = filterList;
        this.title = title;
        this.callback = callback;
    }

    public ScheduleTypeChooseDialog(Context context, String title, List<FilterTitleItem> filterList, SelectionCallback callback, boolean singleMode) {
        super(context);
        this.filterList = filterList;
        this.title = title;
        this.callback = callback;
        this.singleMode = singleMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_list_choose;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        closeView = (LinearLayout) view.findViewById(R.id.ll_close);
        resetView = (TextView) view.findViewById(R.id.tv_reset);
        dialogLayout = (LinearLayout) view.findViewById(R.id.ll_dialog);
    }

    @Override
    public void initData() {
        if (singleMode) {
            resetView.setVisibility(View.GONE);
        }
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        // On each click the group's flag is rebuilt: reset to false, then set true if any entry is
        // selected, e.g. entries [false, true, false] give true.
        adapter.register(FilterTitleItem.class, new CustomerChoiceTitleAdapter().setItemClickListener(new Callback<FilterTitleItem>() {
            @Override
            public void onResult(FilterTitleItem filterTitleItem) {
                filterTitleItem.is_selected = false;
                for (ProposalChoiceItem item :
                        filterTitleItem.list) {
                    if (item.is_selected) {
                        filterTitleItem.is_selected = true;
                    }
                }
                refreshSubmitState();
            }
        }));
        // The adapter shares the items list, so filling it after setAdapter and notifying makes
        // the rows appear.
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        items.clear();
        items.addAll(filterList);
        adapter.notifyDataSetChanged();
        // Sets hasSelection from any flags already present in filterList before the first tap.
        refreshSubmitState();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With a selection, only groups whose is_selected is true are passed on; without
                // one, submit acts as a reset with the unchanged list. Either branch dismisses
                // only when a callback is set.
                if (hasSelection) {
                    if (callback != null) {
                        List<FilterTitleItem> result = new ArrayList<>();
                        for (FilterTitleItem filterTitleItem :
                                filterList) {
                            if (filterTitleItem.is_selected) {
                                result.add(filterTitleItem);
                            }
                        }
                        callback.onConfirm(result);
                        dismiss();
                    }
                } else {
                    if (callback != null) {
                        callback.onReset(filterList);
                        dismiss();
                    }
                }
            }
        });
        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clears group and entry flags on the shared objects, then reports the cleared
                // list and closes; with no callback the button does nothing.
                if (callback != null) {
                    for (FilterTitleItem item :
                            filterList) {
                        item.is_selected = false;
                        for (ProposalChoiceItem itemList : item.list) {
                            itemList.is_selected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    callback.onReset(filterList);
                    dismiss();
                }
            }
        });
    }

    /**
     * Recomputes hasSelection. In multi mode any selected group counts. In single mode a selected
     * group counts only if one of its entries is also selected, e.g. a group flagged true whose
     * entries are all false leaves hasSelection false and the button grey and disabled. Only
     * single mode changes the submit button's background and enabled state. Rows are rebound at
     * the end so the new flags show.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshSubmitState() {
        hasSelection = false;
        if (!singleMode) {
            for (FilterTitleItem item : filterList) {
                if (item.is_selected) {
                    hasSelection = true;
                    break;
                }
            }
        } else {
            for (FilterTitleItem item : filterList) {
                if (item.is_selected) {
                    for (ProposalChoiceItem itemList : item.list) {
                        if (itemList.is_selected) {
                            hasSelection = true;
                            // Title matching uses the localized Pick and Send_to strings, so it
                            // follows the app's current language resources.
                            if (itemList.title.contains(ResourceUtil.getStringValue(R.string.Pick))) {
                                hasPick = true;
                            }
                            if (itemList.title.contains(ResourceUtil.getStringValue(R.string.Send_to))) {
                                hasSendTo = true;
                            }
                        }
                    }
                }
            }
            if (hasSelection) {
                submitView.setBackgroundResource(R.drawable.btn_0c8eff_bg_c21);
                submitView.setEnabled(true);
            } else {
                submitView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c21);
                submitView.setEnabled(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface SelectionCallback {
        void onConfirm(List<FilterTitleItem> filterList);

        void onReset(List<FilterTitleItem> filterList);
    }
}
