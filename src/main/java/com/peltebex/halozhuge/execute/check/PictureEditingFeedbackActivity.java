/*
 * Collects a detail-feedback report about one annotated image. The activity is opened with a
 * chance id, a file id and the image URL. loadData fetches the feedback categories (tag
 * REQUEST_TYPE_KEY), which fill typeList for the option picker. Submit checks that a type was
 * picked and a remark entered, then posts chance_id, file_id, the image path, the type and the
 * remark (tag REQUEST_CREATE_KEY). Both replies are handled in onNetworkError, switched on their
 * tag, and tapping the image opens it in a full-screen viewer.
 */
package com.peltebex.halozhuge.execute.check;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.check.bean.FeedbackCateBean;
import com.peltebex.halozhuge.execute.check.bean.FeedbackCateData;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 修图反馈页面
 */
public class PictureEditingFeedbackActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag of the category request; onNetworkError casts that reply to FeedbackCateBean.
     */
    public static final String REQUEST_TYPE_KEY = "REQUEST_TYPE_DATA";
    /**
     * Tag of the create request; on success its reply shows a message and closes the page.
     */
    public static final String REQUEST_CREATE_KEY = "REQUEST_CREATE";

    public TextView submitButton;
    public TextView typeSelectText;
    /**
     * Value of the picked CommonData entry; it stays null until the picker is used, and the submit
     * handler refuses to send while it is empty.
     */
    public String feedbackType;
    public HLLoadingImageView imageView;
    /**
     * Rebuilt from the category reply. Each entry gets its index as the number and the same
     * category string for both text arguments.
     */
    public List<CommonData> typeList = new ArrayList<>();
    public EditText remarkEdit;
    public String chanceId;
    public String fileId;
    public String imageUrl;

    /**
     * wordId is stored as "word_id" and read back into fileId; PictureCircleAnnotationActivity
     * passes the image file's id here.
     */
    public static void start(Context context, String chanceId, String wordId, String url) {
        Intent intent = new Intent(context, PictureEditingFeedbackActivity.class);
        intent.putExtra("id", chanceId);
        intent.putExtra("word_id", wordId);
        intent.putExtra("image_url", url);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onRequestError(String tag, int requestId, String errorType, BaseHaloBean bean) {
        super.onRequestError(tag, requestId, errorType, bean);
    }

    @Override
    public void onNetworkError(String tag, int requestId, String errorType, BaseHaloBean bean) {
        super.onNetworkError(tag, requestId, errorType, bean);
        switch (tag) {
            case REQUEST_CREATE_KEY:
                dismissTransparentDialog();
                // On success the server's message is shown and the page closes; on failure the
                // message is shown and the input stays.
                if ("1".equals(bean.iRet)) {
                    ToastUtil.showToastWithoutContext(bean.info);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;

            case REQUEST_TYPE_KEY:
                // Ends the loading state that loadData started, whatever iRet is.
                showContent();
                //加载成功
                if ("1".equals(bean.iRet)) {
                    // The cast holds because requestFeedbackTypes sets FeedbackCateBean as the
                    // response class.
                    final FeedbackCateBean feedbackCateBean = (FeedbackCateBean) bean;
                    FeedbackCateData data = feedbackCateBean.data;
                    // A null or empty list leaves typeList as it was, which is empty on first
                    // load, so the type picker then does nothing.
                    if (data != null && !CollectionUtils.isEmpty(data.list)) {
                        typeList.clear();
                        for (int i = 0; i < feedbackCateBean.data.list.size(); i++) {
                            typeList.add(i, new CommonData(i, feedbackCateBean.data.list.get(i),
                                    feedbackCateBean.data.list.get(i)));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays up until the REQUEST_TYPE_KEY reply arrives.
        showLoading();
        requestFeedbackTypes();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        submitButton = findViewById(R.id.tv_submit);
        typeSelectText = findViewById(R.id.tv_type_select);
        imageView = findViewById(R.id.iv_picture);
        remarkEdit = findViewById(R.id.edit_remark);
        // imageUrl is read in setupContentView, which must run before this.
        imageView.loadImage(imageUrl, HLLoadingImageView.Type.SMALL);
        setCenterTitle("履约服务细节反馈");
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (TextUtils.isEmpty(feedbackType)) {
                    ToastUtil.showToastWithoutContext("请选择问题类型");
                    return;
                }

                if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入问题描述");
                    return;
                }
                sendCreateRequest();
            }
        });

        typeSelectText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CollectionUtils.isEmpty(typeList)) {
                    return;
                }
                // Preselects the current type. If feedbackType matches the third entry, select
                // becomes 2; if it is unset or matches nothing, the picker opens at 0.
                int select = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (TextUtils.equals(feedbackType, typeList.get(i).getValue())) {
                        select = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", typeList, select, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the picked row index into typeList; the picker shows a
                        // single column.
                        if (typeList.get(options1) != null) {
                            typeSelectText.setText(typeList.get(options1).getName());
                            feedbackType = typeList.get(options1).getValue();
                        }
                    }
                }, null);
            }
        });

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> picsList = new ArrayList<>();
                picsList.add(imageUrl);
                // The viewer gets a one-element list and opens it at index 0.
                HLPhotoViewActivity.startWithUrls(getActivityContext(), picsList, 0, true);
            }
        });


    }

    @Override
    public void setupContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_editing_feedback);
        chanceId = getIntent().getStringExtra("id");
        fileId = getIntent().getStringExtra("word_id");
        imageUrl = getIntent().getStringExtra("image_url");
    }

    /**
     * Puts the text on the clipboard through ClipboardManager.setText and shows the label followed
     * by "复制成功". Empty text is not copied, and the "内容为空" message is shown instead.
     */
    private void copyToClipboard(String textToCopy, String textLable) {
        if (!TextUtils.isEmpty(textToCopy)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textToCopy);
            ToastUtil.showToastWithoutContext(textLable + "复制成功");
        } else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    private void sendCreateRequest() {
        showTransparentDialog();
        // 去掉图片域名前缀，只提交路径
        HLRequestParamsEntity entityExtra = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("file_id", fileId)
                .add("image", imageUrl.replace("https://img.media.example/", ""))
                .add("feedback_type", feedbackType)
                .add("remark", remarkEdit.getText().toString());
        entityExtra.build();

        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestId(2002)
                .setUrl(AppConfig.marketTruingReviewOrderFeedbackUrl)
                .setTag(REQUEST_CREATE_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entityExtra);
        // The reply returns through onNetworkError with tag REQUEST_CREATE_KEY; the dialog opened
        // above is closed there.
        ApiRequestHelper.sendZhugeRequest(getContext(), rb);
    }

    private void requestFeedbackTypes() {
        // The category request carries no parameters; build is still called before the entity is
        // attached.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setActivity(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketTruingReviewOrderFeedbackCateUrl)
                .setTag(REQUEST_TYPE_KEY)
                .setResponseClass(FeedbackCateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), rb);
    }
}
