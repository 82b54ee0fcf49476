/*
 * Pages implement the one getter to expose their scrolling view.
 */
package scroll;

import android.view.View;

/**
 * 放在可悬停头部（HLHeaderScrollView）下的分页：给出页里滚动的视图，头部据此判断何时收起。
 */
public interface ScrollableFragment {

    View getScrollableView();
}
