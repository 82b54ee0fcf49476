/*
 * Holds six public string constants that callers read statically as event keys. Each key has a
 * distinct value, and the class holds no instance state.
 */
package cardmodel;

public class CardEventKeys {
    public static final String SCREEN_KEY = "screen";
    public static final String CLOSE_KEY = "close";
    public static final String SCREEN_FEAST_KEY = "screen_feast";
    public static final String CLOSE_FEAST_KEY = "close_feast";
    public static final String WISH_KEY = "wish";
    public static final String FEAST_KEY = "feast";
}
