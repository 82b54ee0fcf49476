/*
 * Dialog built from the audio_dialog layout. initView finds the voice button and notice text in
 * the given view and stores them in public fields, which stay null until it has run, so callers
 * configure them only afterwards.
 */
package com.peltebex.halozhuge.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.view.WXVoiceButton;
import com.peltebex.hldialog.HLBaseCustomDialog;

public class AudioDialog extends HLBaseCustomDialog {
    public WXVoiceButton voiceButton;
    public TextView notifyView;

    public AudioDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.audio_dialog;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        voiceButton = view.findViewById(R.id.btn_wx_voice);
        notifyView = view.findViewById(R.id.audio_nofity);
    }




}
