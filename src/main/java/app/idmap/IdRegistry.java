package app.idmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared map from key to id; the same key always returns the id it got first.
 */
public class IdRegistry {
    public final Map<String, Integer> idMap = new HashMap<>();
    public int nextId = 0;
    public static IdRegistry INSTANCE = new IdRegistry();

    public static IdRegistry getInstance() {
        return INSTANCE;
    }

    // Returns the id stored for the key, assigning the next free id on first use
    public int assignId(String className) {
        Integer existingId = idMap.get(className);
        if (existingId != null) return existingId;
        // Pre-increment makes the first id handed out 1, not 0.
        idMap.put(className, ++nextId);
        return nextId;
    }

}
