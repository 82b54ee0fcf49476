// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A full-screen popup with the folder list over a dimmed background; a tap outside closes it. */
public class FolderPopUpWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long l);
    }

    private final ListView listView;
    private OnItemClickListener onItemClickListener;

    public FolderPopUpWindow(Context context, BaseAdapter adapter) {
        super(context);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        // The list is only pinned to the bottom and may grow to full height; the library's popup
        // limits how tall the folder list gets.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
        root.addView(listView, lp);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once here, while the library's popup animates, fading the backdrop and
                // sliding the list in and out.
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Scrolls the list to this folder. */
    public void setSelection(int selection) {
        listView.setSelection(selection);
    }

    /** Keeps this much room under the list (for the screen's bottom bars). */
    public void setMargin(int marginPx) {
        ((FrameLayout.LayoutParams) listView.getLayoutParams()).bottomMargin = marginPx;
        listView.requestLayout();
    }
}
