/*
 * Shows a piece of text passed in at creation and copies it to the clipboard when the copy button
 * is tapped. newInstance stores the text in the fragment arguments under "content". initViews
 * reads it back and fills the text view, and bindListeners attaches the copy handler, which relies
 * on the views and text set in initViews.
 */
package app.ui.textcopy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.page.BaseStateFragment;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;

public class CopyTextFragment extends BaseStateFragment {
    public String content;

    public TextView contentView;
    public TextView copyView;

    /**
     * The fragment must be built here, because initViews reads the "content" argument and expects
     * it to exist.
     */
    public static Fragment newInstance(String content) {

        Fragment fragment = new CopyTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();

        content = this.getArguments().getString("content");

        contentView = rootView.findViewById(R.id.tv_desc);
        copyView = rootView.findViewById(R.id.tv_copy);

        contentView.setText(content);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        copyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //Creates a new text clip to put on the clipboard.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label and carries only the plain text.
                ClipData clip = ClipData.newPlainText(null, content);
                clipboard.setPrimaryClip(clip);

                // A success toast follows the copy and needs no context from this fragment.
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout must contain both the description text view and the copy button used above.
        return R.layout.fragment_abroad_hotel_introduce;
    }
}
