/*
 * Wraps one SendMessageBean as the message field, set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.auxiliarybot.bean.SendMessageBean;

public class SendMessageHolder {
    public SendMessageBean message;

    public SendMessageHolder(SendMessageBean message) {
        this.message = message;
    }
}
