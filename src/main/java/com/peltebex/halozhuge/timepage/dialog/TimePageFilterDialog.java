/*
 * Drives a filter picker dialog with up to four cascading columns: a type list, then up to three
 * nested levels, each a RecyclerView bound to its own MultiTypeAdapter and Items. Starting
 * selections come from FilterManager's static fields. A tap stores the item, clears every deeper
 * selection and calls the matching refresh method. Each refresh marks the checked entry and either
 * opens the next column through a showFilter method or hides the deeper columns. A tap on an item
 * with no children writes all four selections back to FilterManager, closes the dialog and posts a
 * FilterChangedEvent.
 */
package com.peltebex.halozhuge.timepage.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.manager.FilterManager;
import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.CollectionUtils;

import ui.timepage.FilterTypeAdapter;

import event.FilterChangedEvent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

public class TimePageFilterDialog extends HLBaseCustomDialog {
    public RecyclerView rvType, rvFilter1, rvFilter2, rvFilter3;
    public HorizontalScrollView svMain;
    public MultiTypeAdapter typeAdapter;
    public MultiTypeAdapter filter1Adapter;
    public MultiTypeAdapter filter2Adapter;
    public MultiTypeAdapter filter3Adapter;
    public Items typeItems;
    public Items filter1Items;
    public Items filter2Items;
    public Items filter3Items;
    /**
     * Filled in initData with three fixed entries whose lists feed the second column.
     */
    public List<FilterTypeItem> typeList = new ArrayList<>();
    /**
     * One selection per column; each deeper one is an entry of the previous selection's list, and
     * it is reset to null whenever a shallower level changes.
     */
    public FilterTypeItem selectedType;
    public FilterTypeItem selectedFilter1;
    public FilterTypeItem selectedFilter2;
    public FilterTypeItem selectedFilter3;

    public TimePageFilterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_filter_time_page;
    }

    @Override
    public void initView(View inflateview) {
        // initData's setupRecycler and refresh calls use these views, so they must be assigned
        // here first.
        rvType = inflateview.findViewById(R.id.rv_type);
        rvFilter1 = inflateview.findViewById(R.id.rv_filter_1);
        rvFilter2 = inflateview.findViewById(R.id.rv_filter_2);
        rvFilter3 = inflateview.findViewById(R.id.rv_filter_3);
        svMain = inflateview.findViewById(R.id.sv_main);
        inflateview.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void initData() {
        typeAdapter = new MultiTypeAdapter();
        filter1Adapter = new MultiTypeAdapter();
        filter2Adapter = new MultiTypeAdapter();
        filter3Adapter = new MultiTypeAdapter();
        typeItems = new Items();
        filter1Items = new Items();
        filter2Items = new Items();
        filter3Items = new Items();
        // Built with a null child list, unlike the other two types.
        typeList.add(new FilterTypeItem("1", "礼成订单", null));
        typeList.add(new FilterTypeItem("2", "按场地", FilterManager.filterTypeList));
        typeList.add(new FilterTypeItem("3", "按婚庆", FilterManager.selectedFilterTypes));
        // Restore the last confirmed selections so reopening the dialog shows the same path.
        selectedType = FilterManager.currentFilter;
        selectedFilter1 = FilterManager.defaultFilter;
        selectedFilter2 = FilterManager.pendingFilter;
        selectedFilter3 = FilterManager.savedFilter;
        // Falls back to the first type when nothing was saved, so showTypes has a type to mark and
        // refresh.
        if (selectedType == null) selectedType = typeList.get(0);
        // Only the type column gets background resources (f2f2f2 when checked, white otherwise);
        // the other columns pass -1.
        setupRecycler(R.color.f2f2f2, R.color.white, rvType, typeAdapter, typeItems, new Callback<FilterTypeItem>() {
            @Override
            public void onResult(FilterTypeItem entity) {
                selectedType = entity;
                // The venue type preselects its first entry
                if (entity.id.equals("2")) {
                    selectedFilter1 = entity.list.get(0);
                } else {
                    selectedFilter1 = null;

                }
                // Deeper picks belonged to the old type's hierarchy, so they are dropped.
                selectedFilter2 = null;
                selectedFilter3 = null;
                // true means a tap: no scrolling, and a childless type confirms at once. For type
                // "2" the trace is refreshType → showFilter1 → refreshFilter1(false), which checks
                // the preselected first entry without confirming.
                refreshType(true);
            }
        });
        setupRecycler(-1, -1, rvFilter1, filter1Adapter, filter1Items, new Callback<FilterTypeItem>() {
            @Override
            public void onResult(FilterTypeItem entity) {
                selectedFilter1 = entity;
                selectedFilter2 = null;
                selectedFilter3 = null;
                refreshFilter1(true);
            }
        });
        setupRecycler(-1, -1, rvFilter2, filter2Adapter, filter2Items, new Callback<FilterTypeItem>() {
            @Override
            public void onResult(FilterTypeItem entity) {
                selectedFilter2 = entity;
                selectedFilter3 = null;
                refreshFilter2(true);
            }
        });
        setupRecycler(-1, -1, rvFilter3, filter3Adapter, filter3Items, new Callback<FilterTypeItem>() {
            @Override
            public void onResult(FilterTypeItem entity) {
                selectedFilter3 = entity;
                refreshFilter3(true);
            }
        });
        // Cascades refresh(false) through the saved selections, reopening each column and
        // scrolling to its checked entry without confirming.
        showTypes();
    }

    // Stores the selection, closes the dialog and notifies listeners
    public final void confirmSelection() {
        // All four are written even when null, so a shallower pick also clears deeper levels saved
        // earlier.
        FilterManager.currentFilter = selectedType;
        FilterManager.defaultFilter = selectedFilter1;
        FilterManager.pendingFilter = selectedFilter2;
        FilterManager.savedFilter = selectedFilter3;
        dismissDialog();
        // Posted after dismissDialog, so listeners see the updated FilterManager values.
        EventBusHelper.getDefault().post(new FilterChangedEvent());
    }

    public final void showFilter1() {
        // Type "3" gets a dp_275 column; the other types get dp_100.
        if (selectedType.id.equals("3")) {
            rvFilter1.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_275);
        } else {
            rvFilter1.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp_100);
        }
        rvFilter1.setVisibility(View.VISIBLE);
        filter1Items.clear();
        // Reached only from refreshType's non-empty branch, so selectedType.list has entries here.
        filter1Items.addAll(selectedType.list);
        filter1Adapter.notifyDataSetChanged();
        // false restores the checked state and opens deeper columns without confirming.
        refreshFilter1(false);
    }

    public final void showFilter2() {
        rvFilter2.setVisibility(View.VISIBLE);
        filter2Items.clear();
        // Called only when refreshFilter1 found selectedFilter1.list non-empty.
        filter2Items.addAll(selectedFilter1.list);
        filter2Adapter.notifyDataSetChanged();
        refreshFilter2(false);
    }

    public final void showFilter3() {
        rvFilter3.setVisibility(View.VISIBLE);
        filter3Items.clear();
        filter3Items.addAll(selectedFilter2.list);
        filter3Adapter.notifyDataSetChanged();
        // Scroll horizontally so the third column comes into view
        svMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                svMain.scrollTo((int) context.getResources().getDimension(R.dimen.dp_120), 0);
            }
        }, 100);
        // Marks the saved third-level pick, if any; with false it never confirms.
        refreshFilter3(false);
    }

    public final void showTypes() {
        typeItems.clear();
        typeItems.addAll(typeList);
        typeAdapter.notifyDataSetChanged();
        refreshType(false);
    }

    /**
     * isClick false means restoring state, so it scrolls to the checked entry and never confirms.
     * isClick true means a tap, so it skips scrolling and confirms when the pick is a leaf.
     */
    public final void refreshFilter1(boolean isClick) {
        if (selectedFilter1 != null) {
            // Matching by id lets a selection restored from FilterManager mark its entry even when
            // it is not the same object.
            for (FilterTypeItem ft : selectedType.list) {
                if (ft.id.equals(selectedFilter1.id)) {
                    if (!isClick) rvFilter1.scrollToPosition(selectedType.list.indexOf(ft));
                    ft.is_checked = true;
                } else {
                    ft.is_checked = false;
                }
            }
            filter1Adapter.notifyDataSetChanged();
            // A leaf pick has nothing below it, so the deeper columns are hidden.
            if (CollectionUtils.isEmpty(selectedFilter1.list)) {
                rvFilter2.setVisibility(View.GONE);
                rvFilter3.setVisibility(View.GONE);
                if (isClick) confirmSelection();
            } else {
                showFilter2();
            }
        } else {
            // No pick at this level: clear all checks and hide everything below.
            for (FilterTypeItem ft : selectedType.list) ft.is_checked = false;
            filter1Adapter.notifyDataSetChanged();
            rvFilter2.setVisibility(View.GONE);
            rvFilter3.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern one level down, reading entries from selectedFilter1.list.
     */
    public final void refreshFilter2(boolean isClick) {
        if (selectedFilter2 != null) {
            for (FilterTypeItem ft : selectedFilter1.list) {
                if (ft.id.equals(selectedFilter2.id)) {
                    if (!isClick) rvFilter2.scrollToPosition(selectedFilter1.list.indexOf(ft));
                    ft.is_checked = true;
                } else {
                    ft.is_checked = false;
                }
            }
            filter2Adapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(selectedFilter2.list)) {
                rvFilter3.setVisibility(View.GONE);
                if (isClick) confirmSelection();
            } else {
                showFilter3();
            }
        } else {
            for (FilterTypeItem ft : selectedFilter1.list) ft.is_checked = false;
            filter2Adapter.notifyDataSetChanged();
            rvFilter3.setVisibility(View.GONE);
        }
    }

    public final void refreshFilter3(boolean isClick) {
        if (selectedFilter3 != null) {
            for (FilterTypeItem ft : selectedFilter2.list) {
                if (ft.id.equals(selectedFilter3.id)) {
                    if (!isClick) rvFilter3.scrollToPosition(selectedFilter2.list.indexOf(ft));
                    ft.is_checked = true;
                } else {
                    ft.is_checked = false;
                }
            }
            filter3Adapter.notifyDataSetChanged();
            // The last column has no children, so any tap here completes the selection.
            if (isClick) confirmSelection();
        } else {
            for (FilterTypeItem ft : selectedFilter2.list) ft.is_checked = false;
            filter3Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Head of the cascade: marks the type, then either opens column one or hides all three filter
     * columns.
     */
    public final void refreshType(boolean isClick) {
        if (selectedType != null) {
            for (FilterTypeItem ft : typeList) {
                if (ft.id.equals(selectedType.id)) {
                    if (!isClick) rvType.scrollToPosition(typeList.indexOf(ft));
                    ft.is_checked = true;
                } else {
                    ft.is_checked = false;
                }
            }
            typeAdapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(selectedType.list)) {
                rvFilter1.setVisibility(View.GONE);
                rvFilter2.setVisibility(View.GONE);
                rvFilter3.setVisibility(View.GONE);
                // Only a tap confirms; opening the dialog on a childless saved type leaves it
                // open.
                if (isClick) confirmSelection();
            } else {
                showFilter1();
            }
        } else {
            rvFilter1.setVisibility(View.GONE);
            rvFilter2.setVisibility(View.GONE);
            rvFilter3.setVisibility(View.GONE);
        }
    }

    /**
     * Each adapter is given the same Items instance that the show methods later clear and refill,
     * so notifyDataSetChanged redraws the new contents. The callback receives the tapped
     * FilterTypeItem.
     */
    public final void setupRecycler(int selectedBg, int defaultBg, RecyclerView recyclerView, MultiTypeAdapter adapter, Items items, Callback<FilterTypeItem> callback) {
        recyclerView.setLayoutManager(new HLLinearLayoutManager(context));
        adapter.register(FilterTypeItem.class, new FilterTypeAdapter().setCheckedBackgroundRes(selectedBg).setUncheckedBackgroundRes(defaultBg).setClickListener(callback));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }
}
