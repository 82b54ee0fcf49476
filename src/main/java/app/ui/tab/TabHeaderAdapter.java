package app.ui.tab;

import android.content.Context;

import header.HeaderHelper;
import jv.g_2;

public class TabHeaderAdapter extends HeaderHelper {
    public TabHeaderAdapter(Context context, g_2 adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Only adapters of type g_2 can report headers; any other adapter reports none.
        if (adapter instanceof g_2)
            return ((g_2) adapter).z().get(itemPosition) instanceof TabHeaderItem;
        else
            return false;
    }
}
