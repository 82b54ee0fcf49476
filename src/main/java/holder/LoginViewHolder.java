/*
 * Adds nothing; StateViewHolder finds or creates the icon, container and tip.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class LoginViewHolder extends StateViewHolder {

    public LoginViewHolder(View view) {
        super(view);
    }
}
