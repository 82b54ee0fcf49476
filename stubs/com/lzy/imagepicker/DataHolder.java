// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands large lists between screens of the picker without putting them in an Intent. */
public class DataHolder {
    public static final String DH_CURRENT_IMAGE_FOLDER_ITEMS = "dh_current_image_folder_items";
    private static final DataHolder INSTANCE = new DataHolder();
    private final Map<String, List<?>> data = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public void save(String id, List<?> object) {
        data.put(id, object);
    }

    /** Returns and forgets the list saved under this id. */
    public Object retrieve(String id) {
        return data.remove(id);
    }
}
