/*
 * Callback interface whose single method, onDone, takes no arguments; callers decide when it
 * fires.
 */
package com.peltebex.halozhuge.execute.check;

public interface DoneListener {
    void onDone();
}
