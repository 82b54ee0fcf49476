/*
 * Wraps a list of strings, keeping the same list reference it was given.
 */
package cardmodel;

import java.util.List;

public class StringListHolder {
    public List<String> items;

    public StringListHolder(List<String> items) {
        this.items = items;
    }
}
