/*
 * Animates a "正在思考" label by appending zero to three dots to a TextView every 600 ms through a
 * Handler. start shows the view and posts the ticker, which then reschedules itself. stop removes
 * pending ticks and hides the view.
 */
package chat.content;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class TypingIndicator {
    public TextView textView;
    public Handler handler;
    public int dotCount = 0;
    public final String statusText = "正在思考";
    public final int intervalMillis = 600;  // 点变化速度

    // 构造函数
    public TypingIndicator(TextView textView) {
        this.textView = textView;
        // The no-argument Handler uses the current thread's Looper, so construct this on the
        // thread that owns the TextView.
        this.handler = new Handler();
    }

    // 点的动画更新逻辑
    public Runnable dotsTicker = new Runnable() {
        // Modulo 4 cycles dotCount 1, 2, 3, 0. Because stop does not reset it, a restart continues
        // from the last count.
        @Override
        public void run() {
            // 更新点的数量
            dotCount = (dotCount + 1) % 4;
            
            // 更新显示内容
            StringBuilder displayText = new StringBuilder(statusText);
            for (int i = 0; i < dotCount; i++) {
                displayText.append(" ·");
            }
            textView.setText(displayText.toString());
            
            // 循环更新
            handler.postDelayed(this, intervalMillis);
        }
    };

    // 开始动画
    public void start() {
        textView.setVisibility(View.VISIBLE);
        handler.post(dotsTicker);
    }

    // 停止动画
    public void stop() {
        handler.removeCallbacks(dotsTicker);
        textView.setVisibility(View.GONE);
    }
}
