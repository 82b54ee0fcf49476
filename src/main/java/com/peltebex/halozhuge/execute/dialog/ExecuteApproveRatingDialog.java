/*
 * Rating dialog for an approval: a star bar preset from a rating string and, when noticeFlag is
 * "1", a pair of yes/no choices plus an optional points line. When the pair is shown, submit stays
 * disabled until one choice is picked. Submit passes the current star value and the chosen "1"/"0"
 * to RatingListener.onSubmit, and close calls onClose. Neither handler dismisses the dialog
 * itself. The constructor takes the listener and the three strings, and initData applies them to
 * the views found in initView.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class ExecuteApproveRatingDialog extends HLBaseCustomDialog {
    public TextView titleView,submitButton;

    public LinearLayout noticeLayout;
    public TextView noticeTipView,noticeView,unNoticeView,pointView;
    public AppCompatRatingBar ratingBar;
    public ImageView closeButton;
    public RatingListener listener;
    /**
     * rating is parsed as a float, noticeFlag is compared only against "1", and points is
     * displayed only when non-empty.
     */
    public String rating,noticeFlag,points;

    public interface RatingListener{
        void onSubmit(ExecuteApproveRatingDialog dialog,float rating,String recommend);
        void onClose(ExecuteApproveRatingDialog dialog);
    }

    /**
     * Stays null until one of the two choices is tapped. With noticeFlag other than "1" the
     * choices are hidden, so onSubmit receives null as recommend.
     */
    public String selection;


    public ExecuteApproveRatingDialog(Context context, RatingListener listener,String rating,String noticeFlag,String points) {
        super(context);
        this.listener=listener;
        this.rating=rating;
        this.noticeFlag=noticeFlag;
        this.points=points;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_execute_approve_rating;
    }


    @Override
    public void initView(View view) {
        titleView=view.findViewById(R.id.tv_title);
        ratingBar=view.findViewById(R.id.ratingBar1);
        submitButton=view.findViewById(R.id.tv_right);
        closeButton=view.findViewById(R.id.iv_close);
        noticeTipView=view.findViewById(R.id.tv_notice_tip);
        noticeLayout=view.findViewById(R.id.ll_notice);
        noticeView=view.findViewById(R.id.tv_notice);
        unNoticeView=view.findViewById(R.id.tv_un_notice);
        pointView=view.findViewById(R.id.tv_point);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Showing the choices forces the user to pick one before submitting. Without them, submit
        // is enabled at once.
        if("1".equals(noticeFlag)){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTipView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(points)){
                pointView.setVisibility(View.VISIBLE);
                // The points value is appended verbatim after a fixed label, with no number
                // formatting.
                pointView.setText("优质余额点数："+points);
            }else{
                pointView.setVisibility(View.GONE);
            }
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg);
            submitButton.setEnabled(false);
        }else{
            noticeLayout.setVisibility(View.GONE);
            noticeTipView.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg);
            submitButton.setEnabled(true);
        }
        // Empty strings and strings containing "0.0" fall back to 3 stars. For example, "4.5"
        // shows 4.5 stars. A non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        if(TextUtils.isEmpty(rating)||rating.contains("0.0")){
            ratingBar.setRating(3f);
        }else{
            ratingBar.setRating(Float.parseFloat(rating));
        }
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onClose(ExecuteApproveRatingDialog.this);
            }
        });
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reads the bar at tap time, so any star change the user made after opening is
                // what gets reported.
                listener.onSubmit(ExecuteApproveRatingDialog.this,ratingBar.getRating(),selection);
            }
        });
        noticeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Records "1" and swaps the highlight styles so exactly one of the two choices
                // looks active. The handler below mirrors this with "0".
                selection="1";
                //当前宣传的提交按钮可点击
                noticeView.setTextColor(Color.parseColor("#0C8EFF"));
                noticeView.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c3);
                unNoticeView.setTextColor(Color.parseColor("#939CA8"));
                unNoticeView.setBackgroundResource(R.drawable.btn_d0d5dd_w1px_c3);
                submitButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg);
                submitButton.setEnabled(true);
            }
        });
        unNoticeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Choosing either option enables submit. Only the recorded value differs between
                // the two handlers.
                selection="0";
                unNoticeView.setTextColor(Color.parseColor("#0C8EFF"));
                unNoticeView.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c3);
                noticeView.setTextColor(Color.parseColor("#939CA8"));
                noticeView.setBackgroundResource(R.drawable.btn_d0d5dd_w1px_c3);
                submitButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg);
                submitButton.setEnabled(true);
            }
        });
    }
}
