package app.statistics.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.peltebex.app.R;

import ui.click.DebouncedClickListener;

public class TextLinkHelper {


    /**
     * 清除文字设置
     */
    public static void clearTextStyle(TextView textView) {
        // Clears both the compound drawables and the click listener, so a recycled TextView keeps
        // no icon or click action from an earlier bind.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setOnClickListener(null);
    }


    /**
     * The click reaches the host only when the context itself implements TwoStringListener; for any
     * other context the click does nothing.
     */
    public static void bindLinkClick(Context context, TextView textView, String firstText, String secondText) {

        Resources res = context.getResources();

        res.getDimension(R.dimen.dp_11);
        res.getDimension(R.dimen.dp_4);

        textView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 检查 context 是否实现了该接口
                if (context instanceof TwoStringListener) {
                    ((TwoStringListener) context).onPairSelected(firstText, secondText);
                }
            }
        });
    }
}
