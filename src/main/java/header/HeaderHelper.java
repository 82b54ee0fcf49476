package header;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the pinned-header decoration (exposure.ItemLoader) which rows of a list are group
 * headers. The header row itself is drawn by the list's own adapter.
 */
public abstract class HeaderHelper {

    public final Context context;
    public final RecyclerView.Adapter adapter;

    public HeaderHelper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public abstract boolean isHeader(int itemPosition);
}
