/*
 * Shows a bottom sheet where the user can toggle any number of ProposalChoiceItem entries in a
 * two-column grid, and passes the selected ones to a ChooseCallback. create builds the dialog,
 * sets the base dialog's look through chained setters and shows it. initData uses the views that
 * initView looks up, so it has to run after initView. Selection is stored on the items themselves
 * in is_selected, which changes the caller's list. updateSubmitState recomputes the selected flag
 * from that list after every toggle.
 */
package com.peltebex.halozhuge.customer.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.customer.adapter.ProposalSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

public class CustomerChooseDialog extends HLBaseCustomDialog {
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items listItems;
    public TextView submitButton;
    /**
     * True when at least one item in choices has is_selected set. updateSubmitState keeps it
     * current, and the submit click handler reads it.
     */
    public boolean selected = false;

    public List<ProposalChoiceItem> choices;
    public String title;
    public ImageView closeButton;
    public TextView titleView;
    public ChooseCallback callback;


    public CustomerChooseDialog(Context context, String title, List<ProposalChoiceItem> choices, ChooseCallback callback) {
        super(context);
        this.choices = choices;
        this.title = title;
        this.callback = callback;
    }

    /**
     * Builds and shows the dialog in one call: it slides in from the bottom, fills the width,
     * wraps its height, dims what is behind it, and is cancelable, including by a touch outside.
     * The cast is needed because the chained setters do not return this subclass type.
     */
    public static CustomerChooseDialog create(Context context, String title, List<ProposalChoiceItem> choices, ChooseCallback callback) {
        CustomerChooseDialog dialog = new CustomerChooseDialog(context, title, choices, callback);
        return (CustomerChooseDialog) dialog.setAnimationStyle(R.style.dialog_slide_in_from_bottom).setDialogCancelable(true).setTouchOutsideCancel(true).setDialogGravity(Gravity.BOTTOM).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimEnabled(true).showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_choose;

    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        submitButton = view.findViewById(R.id.tv_submit);
        closeButton = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        titleView.setText(title);
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        adapter = new MultiTypeAdapter();
        listItems = new Items();

        // Each tap flips the tapped item's flag in place, so the selection persists in the
        // caller's list. It then refreshes the submit state and the grid.
        adapter.register(ProposalChoiceItem.class, new ProposalSelectAdapter().setClickListener(new Callback<ProposalChoiceItem>() {
            @Override
            public void onResult(ProposalChoiceItem choiceItem) {
                choiceItem.is_selected = !choiceItem.is_selected;
                updateSubmitState();
            }
        }));
        recyclerView.setLayoutManager(new HLGridLayoutManager(context, 2));
        adapter.setItems(listItems);
        recyclerView.setAdapter(adapter);
        // The adapter shares listItems, so the grid gets its rows by clearing and refilling this
        // list and then notifying.
        listItems.clear();
        listItems.addAll(choices);
        // Above ten choices, which is five rows of two, the grid gets a fixed height so it scrolls
        // instead of growing the sheet. At ten or fewer it keeps its layout height.
        if (choices.size() > 10) {
            recyclerView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.dp_270);
        }
        adapter.notifyDataSetChanged();
        // Runs once at the start so that items passed in already selected give the submit button
        // its active style.
        updateSubmitState();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Submit does nothing unless something is selected. The result keeps the order of
                // choices, and this handler does not dismiss the dialog.
                if (selected) {
                    if (callback != null) {
                        List<ProposalChoiceItem> selectBeans = new ArrayList<>();
                        for (ProposalChoiceItem item : choices) {
                            if (item.is_selected) {
                                selectBeans.add(item);
                            }
                        }
                        callback.onChosen(selectBeans);
                    }
                }
            }
        });
    }

    /**
     * Scans every choice without stopping early; for example, flags false, true, false give
     * selected true. It also redraws the whole grid so toggled cells show their new state, then
     * swaps the submit background between the active and grey drawables.
     */
    public final void updateSubmitState() {
        selected = false;
        for (BaseSelectBean item : choices) {
            if (item.is_selected) {
                selected = true;
            }
        }
        adapter.notifyDataSetChanged();
        if (selected) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }

    public interface ChooseCallback {
        void onChosen(List<ProposalChoiceItem> choices);
    }
}
