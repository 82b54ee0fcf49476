/*
 * Base list fragment that reads its arguments in onCreate and lets subclasses register item types
 * in setupAdapter, which bindAdapter calls.
 */
package cardbase;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseListFragment;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 请贴编辑页的列表 Fragment 基类：在 BaseListFragment 上加读取参数（readArguments）、
 * 子类自己管理的页码（currentPage），适配器在 setupAdapter 里注册。
 */
public abstract class CardBaseListFragment extends BaseListFragment {

    /**
     * Starts at 0 and is never changed in this class.
     */
    public int currentPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses read their arguments before any view is built.
        readArguments();
    }

    /** 读取 getArguments() */
    public void readArguments() {
    }

    public abstract void setupAdapter(MultiTypeAdapter adapter);

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {
        setupAdapter(adapter);
    }
}
