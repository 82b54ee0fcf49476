package indicator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView scroll callbacks plus page selection, so page changes can be observed through one
 * interface.
 */
public interface PageChangeCallback {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    /**
     * This method will be invoked when a new page becomes selected.
     *
     * @param position Position index of the new selected page
     */
    void onPageSelected(int position);
}
