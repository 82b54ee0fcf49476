/*
 * Centred dialog that lists an ImageReviewItemOrder's info attributes as text, one label/value
 * pair per line, with a close link that dismisses it. show() builds and displays it. initView
 * wires the close link and looks up the text view, and initData fills that view.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

public class RefinedReviewOrderInfoDialog extends HLBaseCustomDialog {
    public ImageReviewItemOrder order;
    public TextView contentView;


    public RefinedReviewOrderInfoDialog(Context context, ImageReviewItemOrder order) {
        super(context);
        this.order=order;
    }

    public static RefinedReviewOrderInfoDialog show(Context context,ImageReviewItemOrder order){
        RefinedReviewOrderInfoDialog dialog=(RefinedReviewOrderInfoDialog) new RefinedReviewOrderInfoDialog(context,order)
                .setBackCancelable(true)
                .setOutsideCancelable(false)
                .setHeight(-2)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setAnimation(true)
                .setGravity(Gravity.CENTER);
        dialog.showDialog();
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_review_order_info;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });
        contentView=view.findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        // A null order or empty info leaves the text view as the layout defines it.
        if(order!=null&&!CollectionUtils.isEmpty(order.info)){
            String content="";
            for(AttrBean bean:order.info){
                // Label and value are joined with no separator, and every pair ends with a
                // newline, the last included. For example, two entries give
                // "label1value1\nlabel2value2\n".
                content=content+bean.label+bean.value+"\n";
            }
            contentView.setText(content);
        }
    }
}
