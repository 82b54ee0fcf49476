/*
 * Takes the picker's result, stores the chosen option's value on the dialog and shows its name in
 * the type title view; only the first picker column index is used.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.view.View;

import com.peltebex.hlpickview.CommonData;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class TypeSelectPickerListener implements OnOptionsSelectListener {
    private final TypeSelectClickListener clickListener;

    public TypeSelectPickerListener(TypeSelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        clickListener.dialog.setSelectedValue(((CommonData) clickListener.options.get(options1)).getValue());
        clickListener.dialog.getTypeTitleView().setText(((CommonData) clickListener.options.get(options1)).getName());
    }
}
