/*
 * Shows a bottom sheet of filter groups and reports the chosen groups, or a reset, through a
 * FilterCallback. Each group is a FilterTitleItem whose list holds ProposalChoiceItem children.
 * The title adapter's listener hands back a group, and this class recomputes that group's flag
 * from its children, then recomputes hasSelection through updateSubmitState. Submit sends the
 * selected groups when hasSelection is true and otherwise acts as a reset, while the reset button
 * clears every flag first. In multiSelect mode the reset button is hidden, and submit stays
 * disabled until some selected group has a selected child.
 */
package com.peltebex.halozhuge.customer.dialog;

import app.adapter.CustomerChoiceTitleAdapter;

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

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

public class CustomerListChooseDialog extends HLBaseCustomDialog {
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;
    public TextView submitButton;
    public TextView resetButton;
    public LinearLayout closeLayout;
    public LinearLayout dialogLayout;
    /**
     * Passed to the title adapter through setChoiceKey when initData runs, so setKeyword only
     * takes effect if it is called before that.
     */
    public String keyword;
    public List<FilterTitleItem> filterList;
    public String title;
    public FilterCallback callback;
    /**
     * Only the constructor that takes a boolean sets this. It hides the reset button and switches
     * updateSubmitState to the child-level check.
     */
    public boolean multiSelect;
    public boolean hasSelection = false;
    /**
     * Optional. The close area calls it with null before dismissing, so callers of
     * createWithSecondary can tell the dialog was closed.
     */
    public Callback secondaryCallback;

    public CustomerListChooseDialog(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback) {
        super(context);
        this.filterList = filterList;
        this.title = title;
        this.callback = callback;
    }

    public CustomerListChooseDialog(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback, Callback secondaryCallback) {
        super(context);
        this.filterList = filterList;
        this.title = title;
        this.callback = callback;
        this.secondaryCallback = secondaryCallback;
    }

    public CustomerListChooseDialog(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback, boolean multiSelect) {
        super(context);
        this.filterList = filterList;
        this.title = title;
        this.callback = callback;
        this.multiSelect = multiSelect;
    }

    /**
     * This variant and createWithSecondary ignore touches outside the sheet, while
     * createMultiSelect lets them cancel it.
     */
    public static CustomerListChooseDialog createBasic(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback) {
        CustomerListChooseDialog dialog = new CustomerListChooseDialog(context, title, filterList, callback);
        return (CustomerListChooseDialog) dialog.setAnimationStyle(R.style.dialog_slide_in_from_bottom).setDialogCancelable(true).setTouchOutsideCancel(false).setDialogGravity(Gravity.BOTTOM).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimEnabled(true).showDialog();
    }

    public static CustomerListChooseDialog createWithSecondary(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback, Callback secondaryCallback) {
        CustomerListChooseDialog dialog = new CustomerListChooseDialog(context, title, filterList, callback, secondaryCallback);
        return (CustomerListChooseDialog) dialog.setAnimationStyle(R.style.dialog_slide_in_from_bottom).setDialogCancelable(true).setTouchOutsideCancel(false).setDialogGravity(Gravity.BOTTOM).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimEnabled(true).showDialog();
    }

    public static CustomerListChooseDialog createMultiSelect(Context context, String title, List<FilterTitleItem> filterList, FilterCallback callback, boolean multi) {
        CustomerListChooseDialog dialog = new CustomerListChooseDialog(context, title, filterList, callback, multi);
        return (CustomerListChooseDialog) dialog.setAnimationStyle(R.style.dialog_slide_in_from_bottom).setDialogCancelable(true).setTouchOutsideCancel(true).setDialogGravity(Gravity.BOTTOM).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimEnabled(true).showDialog();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_list_choose;

    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        submitButton = view.findViewById(R.id.tv_submit);
        closeLayout = view.findViewById(R.id.ll_close);
        resetButton = view.findViewById(R.id.tv_reset);
        dialogLayout = view.findViewById(R.id.ll_dialog);
    }

    @Override
    public void initData() {
        // With reset hidden and submit disabled while nothing is selected, onReset is never called
        // from this dialog in multi-select mode.
        if (multiSelect) resetButton.setVisibility(View.GONE);
        closeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (secondaryCallback != null) {
                    secondaryCallback.onResult(null);
                }
                dismissDialog();
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        // The group adapter reports a group after its children change, and this listener derives
        // that group's flag from those children.
        adapter.register(FilterTitleItem.class, new CustomerChoiceTitleAdapter().setItemClickListener(new Callback<FilterTitleItem>() {
            @Override
            public void onResult(FilterTitleItem group) {
                // Recomputes the group flag from its children after a child tap. This expects
                // group.list to be non-null.
                group.is_selected = false;
                for (ProposalChoiceItem childItem : group.list) {
                    if (childItem.is_selected) {
                        group.is_selected = true;
                    }
                }
                updateSubmitState();
            }
        }).setChoiceKey(keyword));
        // Lays out one group per row in a vertical list.
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        items.clear();
        items.addAll(filterList);
        adapter.notifyDataSetChanged();
        // Runs once at the start so groups that are already selected count before any tap.
        updateSubmitState();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no selection, submit calls onReset with the list unchanged rather than
                // cleared, unlike the reset button. With a selection, it sends only groups whose
                // own flag is set, in list order. If callback is null, nothing happens and the
                // dialog stays open.
                if (hasSelection) {
                    if (callback != null) {
                        List<FilterTitleItem> resultList = new ArrayList<>();
                        for (FilterTitleItem item : filterList) {
                            if (item.is_selected) resultList.add(item);
                        }
                        callback.onConfirm(resultList);
                        dismissDialog();
                    }
                } else {
                    if (callback != null) {
                        callback.onReset(filterList);
                        dismissDialog();
                    }
                }
            }
        });
        resetButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    // Clears group and child flags in place, so the caller's list is reset too,
                    // before the redraw and onReset.
                    for (FilterTitleItem title : filterList) {
                        title.is_selected = false;
                        for (ProposalChoiceItem choice : title.list) {
                            choice.is_selected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    callback.onReset(filterList);
                    dismissDialog();
                }
            }
        });
    }

    /**
     * In single-select mode it stops at the first group whose flag is set. In multi-select mode it
     * needs a selected group that also has a selected child.
     */
    private void updateSubmitState() {
        hasSelection = false;
        if (!multiSelect) {
            for (FilterTitleItem group : filterList) {
                if (group.is_selected) {
                    hasSelection = true;
                    break;
                }
            }
        } else {
            // 多选模式下需有选中的子项才可提交
            for (FilterTitleItem group : filterList) {
                if (group.is_selected) {
                    // This break leaves only the child loop, but hasSelection stays true once set.
                    // For example, group A (selected, with children false and true) sets it on its
                    // second child, while group B (not selected, with one selected child) is
                    // skipped.
                    for (ProposalChoiceItem childItem : group.list) {
                        if (childItem.is_selected) {
                            hasSelection = true;
                            break;
                        }
                    }
                }
            }
            // Only multi-select mode styles and enables the submit button. In single-select mode
            // the button keeps its layout state and stays clickable, and the handler's
            // hasSelection check chooses between confirm and reset.
            if (hasSelection) {
                submitButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c21);
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c21);
                submitButton.setEnabled(false);
            }
        }
        // Redraws every row in both modes so changes to group flags appear.
        adapter.notifyDataSetChanged();
    }

    /**
     * onConfirm receives only the selected groups, while onReset receives the whole filterList.
     */
    public interface FilterCallback {
        void onConfirm(List<FilterTitleItem> choices);

        void onReset(List<FilterTitleItem> choices);
    }
}
