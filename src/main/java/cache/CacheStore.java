package cache;

import storage.SpUtil;

/**
 * The cache of saved order data; the same default store as SpUtil.getInstance(), so a value
 * written under one name is read under the other.
 */
public class CacheStore {

    private CacheStore() {
    }

    public static SpUtil getInstance() {
        return SpUtil.getInstance();
    }
}
