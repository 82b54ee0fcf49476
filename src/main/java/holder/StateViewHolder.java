package holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.R;

/**
 * 状态页（空、错误、加载、登录、无网、超时）的视图：提示文字、图标与放加载动画的容器，布局里缺哪个就为 null。
 */
public class StateViewHolder {

    public TextView tipView;
    public ImageView iconView;
    public ViewGroup container;

    public StateViewHolder(View view) {
        tipView = view.findViewById(R.id.tv_tip);
        iconView = view.findViewById(R.id.iv_icon);
        container = view.findViewById(R.id.container);
    }
}
