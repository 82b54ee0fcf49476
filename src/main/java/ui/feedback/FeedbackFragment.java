/*
 * Lets the user submit feedback text and optional contact details. The button click is debounced,
 * checks that the content is not empty, disables the button and sends the request with the
 * fragment as callback. Both callbacks ignore other tags and detached fragments, then enable the
 * button again and show the server's message or the error message. The text fields are cleared
 * only when the server returns iRet "1".
 */
package ui.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.FeedBackBean;

import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import http.HttpCallback;
import http.HttpRequest;
import ui.click.DebouncedClickListener;

/**
 * 意见反馈：写下意见（可留联系方式）提交给服务端。
 */
public class FeedbackFragment extends Fragment implements HttpCallback {

    /**
     * Request tag: RequestSender sends it, and both callbacks compare against it to pick out this
     * fragment's responses.
     */
    public static final String REQUEST_COMMIT_FEEDBACK = "request_invitation_commit_feedback";

    public EditText contentEdit;
    public EditText contactEdit;
    public TextView commitButton;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three views are looked up here and used later by commitFeedback and the callbacks,
        // so those must run only after the view has been created.
        View view = inflater.inflate(R.layout.hl_fragment_feedback, container, false);
        contentEdit = view.findViewById(R.id.et_feedback_content);
        contactEdit = view.findViewById(R.id.et_feedback_contact);
        commitButton = view.findViewById(R.id.tv_feedback_commit);
        commitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                commitFeedback();
            }
        });
        return view;
    }

    public final void commitFeedback() {
        String content = contentEdit.getText().toString().trim();
        // The content is trimmed first, so input made only of whitespace is rejected with a toast
        // and no request is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMsg(getContext(), "填写内容后才能提交哦");
            return;
        }
        // The button stays disabled until a callback enables it again, which blocks duplicate
        // submissions while a request is pending.
        commitButton.setEnabled(false);
        // The contact field is sent even when it is empty, as a trimmed and possibly empty string.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("content", content)
                .add("contact", contactEdit.getText().toString().trim())
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(InvitationConfig.HELP_FEEDBACK)
                .setTag(REQUEST_COMMIT_FEEDBACK)
                .setResponseClass(FeedBackBean.class)
                .setParams(entity);
        // Routes the request through RequestSender with this fragment, so responses come back to
        // onRequestSuccess or onRequestFailed under REQUEST_COMMIT_FEEDBACK.
        RequestSender.sendRequest(this, builder);
    }

    @Override
    public void onRequestSuccess(String tag, int status, String info, BaseHaloBean bean) {
        // Returns early if the fragment was detached before the reply, so the views and context
        // are not touched. In that case the button is not enabled again.
        if (!REQUEST_COMMIT_FEEDBACK.equals(tag) || !isAdded()) {
            return;
        }
        commitButton.setEnabled(true);
        ToastUtil.showToastMsg(getContext(), bean.info);
        // Only iRet "1" clears the fields; any other value keeps the user's text so they can
        // resend it.
        if ("1".equals(bean.iRet)) {
            contentEdit.setText("");
            contactEdit.setText("");
        }
    }

    @Override
    public void onRequestFailed(String tag, int code, String message, BaseHaloBean bean) {
        if (!REQUEST_COMMIT_FEEDBACK.equals(tag) || !isAdded()) {
            return;
        }
        commitButton.setEnabled(true);
        ToastUtil.showToastMsg(getContext(), message);
    }
}
