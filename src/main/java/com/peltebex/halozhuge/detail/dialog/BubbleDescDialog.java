/*
 * Shows the title of a statistics tips bean in a small bubble dialog: initView finds the title
 * view and initData fills it. When tips is null, the title keeps whatever text the layout defines.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 气泡说明 dialog
 */
public class BubbleDescDialog extends HLBaseCustomDialog {

    public TextView titleText;

    public StatisticsLabelValueItem.TipsBean tips;

    public BubbleDescDialog(Context context, StatisticsLabelValueItem.TipsBean tips) {
        super(context);
        this.tips = tips;
    }

    @Override
    public void initView(View dialogView) {
        titleText = dialogView.findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        if (tips != null) {
            titleText.setText(tips.title);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bubble_desc;
    }
}
