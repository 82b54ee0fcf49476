/*
 * Looks up the icon, animation container and tip of a state page by id. When the root is a
 * ViewGroup, it appends each missing view in icon, container, tip order.
 */
package holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.R;

/**
 * 状态页（空、错误、加载、登录、无网、超时）的视图：图标、放加载动画的容器与提示文字。
 * 布局里没有的（tv_tip、iv_icon、container）就建一个补进根布局，所以三者都不为 null。
 */
public class StateViewHolder {

    public TextView tipView;
    public ImageView iconView;
    public ViewGroup container;

    public StateViewHolder(View view) {
        iconView = view.findViewById(R.id.iv_icon);
        container = view.findViewById(R.id.container);
        tipView = view.findViewById(R.id.tv_tip);
        // A view that is not a ViewGroup cannot take children, so any missing views stay null in
        // that case.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) view;
        // A LinearLayout root is centered so the appended views sit in its middle.
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setGravity(Gravity.CENTER);
        }
        if (iconView == null) {
            iconView = new ImageView(view.getContext());
            root.addView(iconView, wrap());
        }
        if (container == null) {
            container = new FrameLayout(view.getContext());
            root.addView(container, wrap());
        }
        if (tipView == null) {
            tipView = new TextView(view.getContext());
            tipView.setGravity(Gravity.CENTER);
            root.addView(tipView, wrap());
        }
    }

    /**
     * A new params object per call, since each added view gets its own.
     */
    private static ViewGroup.LayoutParams wrap() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
