package app.ui.tab;

import android.content.Context;

import group.GroupItem;
import header.HeaderHelper;
import me.drakeet.multitype.MultiTypeAdapter;

public class TabHeaderAdapter extends HeaderHelper {
    public TabHeaderAdapter(Context context, MultiTypeAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Only adapters of type MultiTypeAdapter can report headers; any other adapter reports none.
        if (adapter instanceof MultiTypeAdapter)
            return ((MultiTypeAdapter) adapter).getItems().get(itemPosition) instanceof GroupItem;
        else
            return false;
    }
}
