/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.peltebex.halozhuge.execute.check;

public interface ClickListener {
    void onClick();
}
