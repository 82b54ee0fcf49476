package loading;

import android.content.Context;

import group.GroupItem;
import header.HeaderHelper;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Header rule for grouped lists: a row is a group header when its item is a GroupItem.
 */
public class ItemLoadRequest extends HeaderHelper {

    public ItemLoadRequest(Context context, MultiTypeAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        java.util.List<?> items = ((MultiTypeAdapter) adapter).getItems();
        return itemPosition >= 0 && itemPosition < items.size() && items.get(itemPosition) instanceof GroupItem;
    }
}
