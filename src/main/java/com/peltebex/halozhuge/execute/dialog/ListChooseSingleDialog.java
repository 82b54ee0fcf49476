/*
 * Bottom-sheet picker for a single BeeManageItem from a caller's list, shown in a grid whose rows
 * are bound by BeeManageChangeDeskBinder. The selection lives in the items' own is_selected flags
 * plus the selected and selectedItem fields, and all three are set together. A binder tap marks
 * one item and enables submit. Submit dismisses the dialog, reports the item to onSelected and
 * then clears the state. Close clears the state, dismisses, and reports the item that was marked,
 * possibly null, to onCancel. The type decides the button text and the column count.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;
import com.peltebex.halozhuge.execute.weddingexpo.binder.BeeManageChangeDeskBinder;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

public class ListChooseSingleDialog extends HLBaseCustomDialog {

    public TextView submitButton, titleView;
    public ImageView closeImageView;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;
    public String title;

    /**
     * The same objects are placed in the adapter's items, so clearing is_selected here also clears
     * the flags on the rows the adapter renders. These are the caller's objects, so the flags
     * persist outside the dialog too.
     */
    public List<BeeManageItem> choices;

    public LinearLayout dialogLayout;

    public static final String TYPE_DELETE = "type_delete";
    public static final String TYPE_CHANGE = "type_change";

    /**
     * Only TYPE_DELETE changes behaviour. Null, which the four-argument constructor leaves, and
     * any other value fall to the change-desk text with two columns.
     */
    public String type;


    public interface ChoiceListener {
        void onSelected(BeeManageItem item);
        void onCancel(BeeManageItem item);
    }

    public ChoiceListener listener;

    public Callback selectionHelper;
    public BeeManageItem selectedItem;
    /**
     * Kept equal to selectedItem != null by every handler that changes either one.
     */
    public boolean selected = false;

    public ListChooseSingleDialog(Context context, String title, List<BeeManageItem> choices, ChoiceListener listener) {
        super(context);
        this.choices = choices;
        this.title = title;
        this.listener = listener;
    }

    public ListChooseSingleDialog(Context context, String title, List<BeeManageItem> choices, ChoiceListener listener, String type) {
        super(context);
        this.choices = choices;
        this.title = title;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Disabled views get no clicks, so submit can only fire while an item is selected.
     */
    private void updateSubmitState() {
        if (selected) {
            submitButton.setBackgroundResource(R.drawable.btn_1b7bf8_37b1fc_bg_c6);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Uses the four-argument constructor, so type stays null and the sheet gets the change-desk
     * text and a two-column grid.
     */
    public static ListChooseSingleDialog show(Context context, String title, List<BeeManageItem> choices, ChoiceListener listener) {
        return (ListChooseSingleDialog) new ListChooseSingleDialog(context, title, choices, listener)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setBackCancelable(true)
                .setOutsideCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimation(true)
                .showDialog();
    }

    /**
     * Same full-width, content-height, bottom slide-in sheet as show(), but it passes type
     * through, so TYPE_DELETE gives the delete text and one column.
     */
    public static ListChooseSingleDialog showWithType(Context context, String title, List<BeeManageItem> choices, String type, ChoiceListener listener) {
        return (ListChooseSingleDialog) new ListChooseSingleDialog(context, title, choices, listener, type)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setBackCancelable(true)
                .setOutsideCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimation(true)
                .showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list_choose_single;
    }


    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_main);
        submitButton = view.findViewById(R.id.tv_submit);
        dialogLayout = view.findViewById(R.id.ll_dialog);
        titleView = view.findViewById(R.id.tv_title);
        closeImageView = view.findViewById(R.id.iv_close);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initData() {
        titleView.setText(title);
        if(TextUtils.equals(TYPE_DELETE,type)){
            submitButton.setText("删除");
        }else{
            submitButton.setText("立即换桌");
        }
        closeImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Captured before the reset because selectedItem is nulled a few steps later.
                // Without a prior pick, onCancel receives null.
                BeeManageItem cancelledItem = selectedItem;
                for (int i = 0; i < choices.size(); i++) {
                    choices.get(i).is_selected = false;
                }
                selected = false;
                updateSubmitState();
                selectedItem = null;
                // adapter is assigned further down in initData(); this click can only arrive after that.
                adapter.notifyDataSetChanged();
                dismissDialog();
                if (listener != null) {
                    listener.onCancel(cancelledItem);
                }
            }
        });
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Each tap clears every flag in choices before marking the tapped item, which keeps at
        // most one item flagged even when a different item was picked earlier.
        adapter.register(BeeManageItem.class, new BeeManageChangeDeskBinder().setListener(new Callback<BeeManageItem>() {
            @Override
            public void onResult(BeeManageItem result) {
                for (int i = 0; i < choices.size(); i++) {
                    choices.get(i).is_selected = false;
                }
                result.is_selected = true;
                selected = true;
                updateSubmitState();
                selectedItem = result;
                adapter.notifyDataSetChanged();
            }
        }));
        // For example, TYPE_DELETE gives 1 column, while null or TYPE_CHANGE gives 2.
        recyclerView.setLayoutManager(new HLGridLayoutManager(context, TextUtils.equals(TYPE_DELETE,type) ? 1 : 2));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Cleared before refilling so a repeated initData() call does not duplicate rows. choices
        // must be non-null.
        items.clear();
        items.addAll(choices);
        adapter.notifyDataSetChanged();
        // On the first call selected is still false, so the sheet opens with submit disabled.
        updateSubmitState();

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Dismissal happens before onSelected. The selection is cleared only after the
                // listener has received selectedItem, and only when a listener is set.
                dismissDialog();
                if (listener != null) {
                    listener.onSelected(selectedItem);
                    for (int i = 0; i < choices.size(); i++) {
                        choices.get(i).is_selected = false;
                    }
                    selected = false;
                    updateSubmitState();
                    selectedItem = null;
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


}
