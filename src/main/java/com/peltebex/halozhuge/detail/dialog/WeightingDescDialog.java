/*
 * Displays a title and a block of explanatory text with a close button, built either from a tips
 * bean or from two plain strings. When a bean is present, setupViews copies its title and content
 * over the string fields, so the bean wins over any strings set separately. It also left-aligns
 * the body when the bean's is_left is "1".
 */
package com.peltebex.halozhuge.detail.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class WeightingDescDialog extends HLBaseCustomDialog {
    public String title, content;
    /**
     * This contentView is the body TextView. Inside this class it hides the inherited field of the
     * same name.
     */
    public TextView titleView, contentView;
    public ImageView closeView;
    public StatisticsLabelValueItem.TipsBean tips;

    public WeightingDescDialog(Context context, StatisticsLabelValueItem.TipsBean tips) {
        super(context);
        this.tips = tips;
    }

    public WeightingDescDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(R.id.iv_close);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void setupViews() {
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WeightingDescDialog.this.dismiss();
            }
        });
        // Only the bean constructor sets tips, so the string constructor's title and content are
        // used as given.
        if (tips != null) {
            title = tips.title;
            content = tips.content;
        }
        titleView.setText(title);
        contentView.setText(content);
        // Only a bean can request left alignment; otherwise the content keeps the layout's
        // gravity.
        if (tips != null && "1".equals(tips.is_left)) contentView.setGravity(Gravity.LEFT);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_weighting_desc;
    }
}
