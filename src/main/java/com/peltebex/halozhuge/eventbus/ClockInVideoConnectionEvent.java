/*
 * Marker event with no fields, so only its type carries meaning.
 */
package com.peltebex.halozhuge.eventbus;

import java.io.Serializable;

public class ClockInVideoConnectionEvent implements Serializable {
}
