/*
 * Fixed gesture switches and timeouts; TouchGestureDetector checks ENABLE_SCALE before scale
 * callbacks and ENABLE_FLING before fling callbacks.
 */
package ui.gesture;

public class GestureFlags {
    public final static boolean ENABLE_SCALE = true;
    public final static boolean ENABLE_ROTATE = false;
    public final static boolean ENABLE_FLING = true;
    public final static int FLING_TIMEOUT_MS = 700;
    public final static int LONG_TIMEOUT_MS = 30000;
}
