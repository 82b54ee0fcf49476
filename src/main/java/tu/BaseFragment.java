package tu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 翻页里的 Fragment 基类：getLayoutId 的布局（为 0 时由子类自己建视图），视图建好后 onInitView，
 * 第一次显示时 onFirstShow，离开时 onPageHidden。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public boolean shown;

    public int getLayoutId() {
        return 0;
    }

    public void onInitView() {
    }

    /** 第一次显示 */
    public void onFirstShow() {
    }

    /** 页面不再显示 */
    public void onPageHidden() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shown && !isHidden()) {
            shown = true;
            onFirstShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageHidden();
    }

    @Override
    public void onClick(View v) {
    }

    /** 接收 EventBus 事件，销毁时注销 */
    public void setEventBusEnabled(boolean enabled) {
        EventBus bus = EventBus.getDefault();
        if (enabled && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!enabled && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setEventBusEnabled(false);
    }
}
