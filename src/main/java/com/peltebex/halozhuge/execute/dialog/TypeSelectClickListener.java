/*
 * Click handler for the reason-type row of RefinedReviewTextEditDialog. It finds the option
 * matching the dialog's current selection and opens an option picker at that index, with a
 * TypeSelectPickerListener writing the choice back.
 */
package com.peltebex.halozhuge.execute.dialog;

import android.text.TextUtils;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import ui.click.DebouncedClickListener;

import java.util.List;

public class TypeSelectClickListener extends DebouncedClickListener {
    final RefinedReviewTextEditDialog dialog;
    final List options;

    public TypeSelectClickListener(RefinedReviewTextEditDialog dialog, List options) {
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Defaults to 0 when nothing matches, e.g. before any choice is made; if several options
        // match, the last one wins.
        int selectedIndex = 0;
        for (int i = 0; i < options.size(); i++) {
            if (TextUtils.equals(dialog.getSelectedValue(), ((CommonData) options.get(i)).getValue())) {
                selectedIndex = i;
            }
        }
        PickerDialogs.showOptionPicker(dialog.context, R.layout.pickerview_my_option, "", options, selectedIndex, new TypeSelectPickerListener(this), null);
    }
}
