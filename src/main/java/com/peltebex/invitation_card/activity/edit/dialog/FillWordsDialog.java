/*
 * Dialog with a text editor and a confirm button. The editor is prefilled with initialText, and a
 * debounced confirm click passes the editor's current text to the registered listener. initView()
 * has to run before initData(), because initData() uses the views that initView() finds.
 * setListener() should be called before the button can be clicked, since the click handler calls
 * the listener without a null check.
 */
package com.peltebex.invitation_card.activity.edit.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.peltebex.haloui.view.HLEditText;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.invitation_card.R;

import ui.click.DebouncedClickListener;

public class FillWordsDialog extends HLBaseCustomDialog {

    public HLEditText wordsEditor;
    public HLTextView confirmView;
    public OnWordsConfirmListener listener;

    public FillWordsDialog(FragmentActivity ctx, String text) {
        super(ctx);
        this.initialText = text;
    }

    /**
     * Read only in initData(). Calling setInitialText after initData() has run does not change the editor.
     */
    public String initialText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_card_fill_words;
    }

    @Override
    public void initView(View view) {
        wordsEditor = view.findViewById(R.id.et_words);
        confirmView = view.findViewById(R.id.tv_confirm);

    }

    @Override
    public void initData() {
        // Null or empty text leaves the editor with whatever the layout gives it.
        if (!TextUtils.isEmpty(initialText)) {
            wordsEditor.setText(initialText);
        }
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Passes the text as typed, possibly empty; this code does not close the dialog.
                listener.onConfirm(wordsEditor.getText().toString());
            }
        });

    }

    public interface OnWordsConfirmListener {
        void onConfirm(String words);
    }

    /**
     * Returns this so it can be chained with setInitialText().
     */
    public FillWordsDialog setListener(OnWordsConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public FillWordsDialog setInitialText(String initialText) {
        this.initialText = initialText;
        return this;
    }
}
