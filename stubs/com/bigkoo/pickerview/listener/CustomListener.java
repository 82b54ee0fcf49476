// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the inflated custom layout, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
