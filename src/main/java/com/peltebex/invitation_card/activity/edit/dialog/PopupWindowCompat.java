/*
 * PopupWindow subclass that mirrors each PopupWindow constructor unchanged, so it can be created
 * anywhere a PopupWindow can. CustomPopWindow builds it with the content-view-and-size
 * constructor.
 */
package com.peltebex.invitation_card.activity.edit.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowCompat extends PopupWindow {
    /**
     * Calls PopupWindow's four-argument showAsDropDown directly; that overload takes a gravity and
     * needs API 19. Because the method is final, subclasses cannot change it.
     */
    public final void showAsDropDownCompat(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public PopupWindowCompat(Context contentView) {
        super(contentView);
    }

    public PopupWindowCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindowCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopupWindowCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PopupWindowCompat() {
        super();
    }

    public PopupWindowCompat(View contentView) {
        super(contentView);
    }

    public PopupWindowCompat(int width, int height) {
        super(width, height);
    }

    public PopupWindowCompat(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindowCompat(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
