/*
 * Bottom-anchored dialog that shows one CarScheduleItem: its name and car_number in two text
 * views, and its info attributes in a two-column grid that a tap on the name row shows or hides.
 * The static show() sizes and displays the dialog. initData reads the views that initView looks
 * up, so initView must run first. setScheduleItem swaps in a new item and re-runs initData on the
 * same views, reusing the shared items list and the expanded flag.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import multitype.MultiTypeAdapterBuilder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CarScheduleItem;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

import app.adapter2.AttrBinder;

public class CarInfoDialog extends HLBaseCustomDialog {

    public TextView contentText, nameText;
    public CarScheduleItem scheduleItem;
    public RecyclerView attrRecyclerView;
    public LinearLayout carNameLayout;
    public Items items = new Items();
    public MultiTypeAdapter adapter;

    /**
     * The click handler only ever assigns "0" or "1". Any other value is treated as expanded, so
     * the next tap sets "0" and hides the grid.
     */
    public String expanded = "0";

    public CarInfoDialog(Context context, CarScheduleItem scheduleItem) {
        super(context);
        this.scheduleItem = scheduleItem;
    }

    public static CarInfoDialog show(Context context, CarScheduleItem scheduleItem) {
        // Height -2 is the ViewGroup.LayoutParams.WRAP_CONTENT value. Width is the screen width
        // minus the dp_30 dimension, so the dialog leaves that margin split around the
        // horizontally centred sheet.
        CarInfoDialog dialog = (CarInfoDialog) new CarInfoDialog(context, scheduleItem)
                .setBackCancelable(true)
                .setOutsideCancelable(false)
                .setHeight(-2)
                .setWidth((int) (ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dp_30)))
                .setAnimation(false)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.showDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_car_info;
    }

    @Override
    public void initView(View view) {
        contentText = (TextView) view.findViewById(R.id.tv_content);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        attrRecyclerView = (RecyclerView) view.findViewById(R.id.rv_attr);
        carNameLayout = (LinearLayout) view.findViewById(R.id.ll_car_name);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initData() {
        // With a null item the texts and grid keep whatever they showed before. The expand
        // listener below is still installed.
        if (scheduleItem != null) {
            nameText.setText(scheduleItem.name);
            contentText.setText(scheduleItem.car_number);
            if(!CollectionUtils.isEmpty(scheduleItem.info)){
                adapter=new MultiTypeAdapter();
                // A new adapter is built and attached on every call with info. A two-column grid
                // is used, and only AttrBean rows are registered for it.
                MultiTypeAdapterBuilder.create(attrRecyclerView,adapter,items).setLayoutManager(new HLGridLayoutManager(context,2)).register(AttrBean.class,new AttrBinder()).attach();
                // Cleared before refilling so calling initData() again, as setScheduleItem does, does not
                // append duplicates.
                items.clear();
                items.addAll(scheduleItem.info);
                adapter.notifyDataSetChanged();
            } else {
                // With no info, the grid is emptied and its adapter detached, so rows from an
                // earlier item do not linger after setScheduleItem.
                items.clear();
                attrRecyclerView.setAdapter(null);
            }
        }

        // The listener is replaced on every call, so repeated initData() calls leave a single handler.
        carNameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("0".equals(expanded)) {
                    expanded = "1";
                    attrRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    expanded = "0";
                    attrRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-runs initData() for the new item; expanded is kept, and a null item leaves the previous texts in
     * place.
     */
    public void setScheduleItem(CarScheduleItem scheduleItem) {
        this.scheduleItem = scheduleItem;
        initData();
    }
}
