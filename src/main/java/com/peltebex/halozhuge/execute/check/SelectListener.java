/*
 * Callback interface with one method that hands a chosen String value to its implementer.
 */
package com.peltebex.halozhuge.execute.check;

public interface SelectListener {
    void onSelect(String value);
}
