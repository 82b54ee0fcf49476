/*
 * Shows a travel order's return-visit questionnaire, lets the user answer it and attach a voice
 * file, then submits it. The ReturnVisitReportData passed to start is read in onBeforeInitViews.
 * bindData renders it as the order row, one row per text, radio or voice_file question, and an end
 * row. Binder callbacks and the upload write answers back into reportData.question;
 * validateRequired checks that list to enable the create button, and submitReport sends it as
 * JSON. The reply arrives in onNetworkError, where success posts ReturnVisitSubmittedEvent and
 * closes the screen. A voice answer takes the path: audio picker, onActivityResult, uploadVoice,
 * then a row refresh.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.RecordReportAdapter;
import app.adapter.ReturnVisitOrderBinder;
import app.adapter.ReturnVisitQuestionBinder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import event.ReturnVisitSubmittedEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util3.UriFileResolver;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.AudioVideoItem;
import com.peltebex.halozhuge.detail.bean.RecordReportItem;
import com.peltebex.halozhuge.detail.bean.ReturnVisitOrderData;
import com.peltebex.halozhuge.detail.bean.ReturnVisitQuestionItem;
import com.peltebex.halozhuge.detail.bean.ReturnVisitReportData;
import com.peltebex.halozhuge.detail.dialog.ChooseReturnVisitReportDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.utils.QiniuUploadHelper;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import listend.ListEndAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnVisitReportActivity extends HaloBaseRecyclerActivity {
    /**
     * The questionnaire shown and edited here; its question list is the one source for the rows,
     * the validation and the submitted JSON.
     */
    public ReturnVisitReportData reportData;
    public static final String REQUEST_DATA_KEY = "REQUEST_DATA";
    public static final String REPORT_DATA_KEY = "report_data";
    /**
     * Created in onBeforeInitViews and released in onDestroy; only togglePlayback uses it.
     */
    public MediaPlayer mediaPlayer;
    public ChooseReturnVisitReportDialog chooseDialog;
    /**
     * Enabled or disabled by validateRequired after each answer change or upload.
     */
    public TextView createButton;

    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, errorType, errorMsg, baseHaloBean);
        switch (type) {
            case REQUEST_DATA_KEY:
                // Tag REQUEST_DATA_KEY is the submit reply. iRet "1" tells listeners the report
                // was sent, closes the screen and shows the server message; any other value only
                // shows the message and keeps the answers for another try.
                if ("1".equals(baseHaloBean.iRet)) {
                    EventBusHelper.getDefault().post(new ReturnVisitSubmittedEvent());
                    finish();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    public static void start(Context context, ReturnVisitReportData dataBean) {
        Intent intent = new Intent(context, ReturnVisitReportActivity.class);
        // The bean travels as an intent extra and is read back with getSerializableExtra, so
        // ReturnVisitReportData must be Serializable.
        intent.putExtra(REPORT_DATA_KEY, dataBean);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    //提交回访报告
    private void submitReport() {
        // Without data there is no order id, so nothing is sent.
        if (reportData == null) {
            return;
        }

        // The whole question list, with its current answers, is serialized into the data field,
        // and supplier_type is fixed to "host".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("order_id", reportData.travel_order.id)
                .add("supplier_type", "host")
                .add("data", JsonUtils.toJson(reportData.question))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderReturnUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public final void bindData(ReturnVisitReportData reportData) {
        // Clears earlier rows first, so rebinding never duplicates them.
        resetItems();

        // Null data shows the empty state with no rows at all, not even the order row.
        if (reportData == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }

        showContent();

        //下单信息
        appendItem(reportData.travel_order);

        for (ReturnVisitQuestionItem questionItem : reportData.question) {
            // Question types other than text, radio and voice_file get no row but still go to the
            // server inside the list.
            if (questionItem.input_type.equals("text") || questionItem.input_type.equals("radio")) {
                appendItem(questionItem);
            } else if (questionItem.input_type.equals("voice_file")) {
                // Voice questions are wrapped so that they use the RecordReportAdapter binder
                // instead of the question binder; the wrapper holds the same question object.
                RecordReportItem recordReportItem = new RecordReportItem();
                recordReportItem.questionItem = questionItem;
                appendItem(recordReportItem);
            }
        }

        appendItem(new ListEndItem());
        notifyAdapter();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("回访报告");
        // 回报内容
        reportData = (ReturnVisitReportData) getIntent().getSerializableExtra(REPORT_DATA_KEY);
        // reportData above comes from the extra written by start and may be null, which bindData
        // turns into the empty state; the player is created here and released in onDestroy.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Pull and load-more are both off, so the list only changes through bindData and the
        // binder callbacks.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        createButton = (TextView) findViewById(R.id.tv_create);
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //提交回访报告
                submitReport();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Binds the data from the intent; nothing is fetched over the network.
        bindData(reportData);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ReturnVisitOrderData.class, new ReturnVisitOrderBinder().setListener(new Callback<ReturnVisitOrderData>() {
            @Override
            public void onResult(ReturnVisitOrderData answer) {
                // Without data there is no order to confirm, so the tap is ignored. Otherwise a
                // bottom dialog for the same travel order opens, and its own callback only
                // dismisses it.
                if (reportData == null) {
                    return;
                }
                //确认回访
                chooseDialog = (ChooseReturnVisitReportDialog) new ChooseReturnVisitReportDialog(getActivityContext(), reportData.travel_order, new Callback<ReturnVisitOrderData>() {
                    @Override
                    public void onResult(ReturnVisitOrderData answer) {
                        chooseDialog.dismiss();
                    }
                }).setAnimationStyle(R.style.dialog_slide_in_from_bottom).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setDimBehind(true)
                        .setGravity(Gravity.BOTTOM).setCancelable(true).setCanceledOnTouchOutside(true).show();
            }
        }));
        adapter.register(ReturnVisitQuestionItem.class, new ReturnVisitQuestionBinder().setListener(new Callback<ReturnVisitQuestionItem>() {
            @Override
            public void onResult(ReturnVisitQuestionItem questionItem) {
                // Replaces the element that equals the edited item, found by indexOf, so the
                // answer reaches the list that validateRequired and submitReport read.
                int index = reportData.question.indexOf(questionItem);
                reportData.question.set(index, questionItem);
                //按钮状态设置
                createButton.setEnabled(validateRequired());
            }
        }));
        adapter.register(RecordReportItem.class, new RecordReportAdapter().setClickListener(new RecordReportAdapter.RecordReportListener() {
            @Override
            public void onRecordClick(RecordReportItem item) {
                // Opens a picker for audio content with request code 23; the chosen file comes
                // back through onActivityResult.
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.setDataAndType(uri, "audio/*");
                try {
                    startActivityForResult(intent, 23);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayClick(RecordReportItem item) {
                // After an upload, the value holds the URL built in uploadVoice.
                Uri playUri = Uri.parse(item.questionItem.value);
                try {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, playUri);
                    playIntent.setDataAndType(playUri, "audio/*");
                    startActivity(playIntent);
                } catch (ActivityNotFoundException e) {
                    //通过下面方法可以调用第三方播放器播放音乐
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, playUri);
                    // Retries without the audio MIME type, so any app that can view the URI may
                    // handle it.
                    try {
                        startActivity(playIntent);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is treated as the picked audio, whatever the request code.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Turns the content URI into a file path for the uploader; an empty path stops here
            // with a toast.
            String filePath = UriFileResolver.getPathFromUri(this, uri);
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.show("文件路径为空");
                return;
            }
            uploadVoice(filePath);
        }
    }

    //上传文件
    public final void uploadVoice(final String path) {
        // The uploader takes a list, so the single local file is wrapped in one AudioVideoItem
        // marked as not yet on the network.
        final List<AudioVideoItem> list = new ArrayList<>();
        AudioVideoItem audioVideoItem = new AudioVideoItem();
        audioVideoItem.isFromNet = false;
        audioVideoItem.path = path;
        list.add(audioVideoItem);
        // Blocks the screen until onSuccess or onFail dismisses the dialog.
        showTransparentDialog();
        QiniuUploadHelper.getInstance().uploadAudioVideos(ReturnVisitReportActivity.this, "", list, new QiniuUploadHelper.UploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> urls) {
                dismissTransparentDialog();
                // Only one file was sent, so only the first result is read. It is JSON whose
                // base_url and path join into the file URL; for example, base_url "B/" and path
                // "a.mp3" give "B/a.mp3".
                String info = urls.get(0);
                try {
                    JSONObject json = new JSONObject(info);
                    String url = json.optString("base_url") + json.optString("path");

                    // Only the first voice_file question receives the file name and URL; any later
                    // ones stay unchanged.
                    for (ReturnVisitQuestionItem item : reportData.question) {
                        if (item.input_type.equals("voice_file")) {
                            //文件名
                            item.file_name = getFileName(path);
                            //文件链接
                            item.value = url;
                            break;
                        }
                    }

                    // RecordReportItem rows hold the same question object that was just updated,
                    // so notifyItemChanged is enough to show the new file.
                    for (Object obj : items) {
                        if (obj instanceof RecordReportItem) {
                            int index = items.indexOf(obj);
                            // 更新回访列表固定item
                            adapter.notifyItemChanged(index, obj);
                        }
                    }

                    //按钮状态设置
                    createButton.setEnabled(validateRequired());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "网络出现异常,音频上传失败");
            }

            @Override
            public void onProgress(String progress) {

            }
        });
    }

    public final void togglePlayback(String url) {
        // Works as a toggle: a playing player is paused; otherwise the URL is loaded, and playback
        // starts once async preparation calls onPrepared.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 所有必选项是否填写完毕
    public final boolean validateRequired() {
        // Walks every question; only those with is_required "1" can fail, and unknown input types
        // always pass.
        for (ReturnVisitQuestionItem item : reportData.question) {
            if ("1".equals(item.is_required)) {
                if ("radio".equals(item.input_type)) {
                    // A radio question passes at its first selected option and fails on reaching
                    // the last option without one. For example, options A and B with neither
                    // selected fail at B, because index 1 equals size 2 minus 1. An empty option
                    // list never enters the loop, so it passes.
                    for (ReturnVisitQuestionItem.OptionBean optionBean : item.option) {
                        if ("1".equals(optionBean.selected)) {
                            break;
                        }
                        if (item.option.indexOf(optionBean) == CollectionUtils.size(item.option) - 1) {
                            Logger.debug("radio为空");
                            return false;
                        }
                    }
                } else if ("text".equals(item.input_type)) {
                    if (TextUtils.isEmpty(item.value)) {
                        Logger.debug("text为空");
                        return false;
                    }
                } else if ("voice_file".equals(item.input_type)) {
                    // A voice question passes only after uploadVoice has set its value.
                    if (TextUtils.isEmpty(item.value)) {
                        Logger.debug("voice_file为空");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final String getFileName(String pathandname) {
        // Takes the text after the last slash, so "/sdcard/rec/a.mp3" gives "a.mp3"; a path with
        // no slash gives null.
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // stop is called only while playing, and release then frees the player in either case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_return_visit_report);
    }
}
