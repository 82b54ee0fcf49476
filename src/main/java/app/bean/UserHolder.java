/*
 * Wraps one UserBean in the user field, set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

public class UserHolder {

    public UserBean user;

    public UserHolder(UserBean user) {
        this.user = user;
    }

}
