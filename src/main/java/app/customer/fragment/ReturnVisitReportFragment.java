/*
 * Fetches the return-visit report for one order and lists its answered questions, with voice
 * answers shown as playable records. loadData, pull-to-refresh and ReturnVisitSubmittedEvent all
 * go through requestReport. onResponse stores the data in reportData and passes it to showReport.
 * showReport either fills the list and hides the bottom bar, or shows the empty state and keeps
 * the bar. The bottom button opens ReturnVisitReportActivity with whatever reportData holds at
 * click time. A MediaPlayer is created in onCreate and released in onDestroyView.
 */
package app.customer.fragment;

import app.adapter.RecordReportAdapter;
import app.adapter.ReturnVisitQuestionAdapter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.ReturnVisitReportActivity;
import com.peltebex.halozhuge.detail.bean.RecordReportItem;
import com.peltebex.halozhuge.detail.bean.ReturnVisitQuestionItem;
import com.peltebex.halozhuge.detail.bean.ReturnVisitReportBean;
import com.peltebex.halozhuge.detail.bean.ReturnVisitReportData;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.ReturnVisitSubmittedEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.page.BaseListFragment;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回访报告
 */
public class ReturnVisitReportFragment extends BaseListFragment {
    /**
     * Tag that onResponse matches; requestReport is the only request that sets it.
     */
    public static final String REQUEST_DATA_TAG = "REQUEST_DATA";

    public static final String ORDER_ID_KEY = "order_id";

    public String orderId;
    public String value;
    /**
     * Starts as "" but parseArguments overwrites it with the argument. Both factory methods always
     * set that argument, to "" when the fragment is created through newInstance.
     */
    public String fromVersion = "";

    /**
     * Created in onCreate, used by playAudio and released in onDestroyView.
     */
    public MediaPlayer mediaPlayer;
    public LinearLayout bottomLayout;
    public View bottomLine;
    public TextView createButton;
    /**
     * Null until the first successful report response; the create button passes it on as it is.
     */
    public ReturnVisitReportData reportData;

    /**
     * Same as newInstanceWithVersion with an empty version string.
     */
    public static Fragment newInstance(String orderId, String value) {
        return newInstanceWithVersion(orderId, value, "");
    }

    public static Fragment newInstanceWithVersion(String orderId, String value, String fromVersion) {
        ReturnVisitReportFragment f = new ReturnVisitReportFragment();
        Bundle args = new Bundle();
        args.putString(ORDER_ID_KEY, orderId);
        args.putString("value", value);
        args.putString("from_version", fromVersion);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a request to the show path of the return endpoint for this order, with supplier_type
     * host. The result arrives in onResponse under REQUEST_DATA_TAG.
     */
    private void requestReport() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("show")
                .add("order_id", orderId)
                .add("supplier_type", "host")
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_RETURN_URL)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(ReturnVisitReportBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    // 正在播放则暂停，否则加载并播放录音
    private void playAudio(String url) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once; playback starts only in onPrepared, once the
                // stream is ready.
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

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean baseHaloBean) {
        super.onResponse(tag, status, info, baseHaloBean);
        switch (tag) {
            case REQUEST_DATA_TAG:
                this.showLoadingState();
                // On failure the server's info is toasted and the state layout hidden, leaving
                // earlier list items and reportData as they were.
                if ("1".equals(baseHaloBean.iRet)) {
                    ReturnVisitReportBean reportBean = (ReturnVisitReportBean) baseHaloBean;
                    this.reportData = reportBean.data;
                    showReport(reportBean.data);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh stays enabled here, unlike load-more, and it refetches the whole report.
        requestReport();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ReturnVisitQuestionItem.class, new ReturnVisitQuestionAdapter());
        adapter.register(RecordReportItem.class, new RecordReportAdapter().setClickListener(new RecordReportAdapter.RecordReportListener() {
            @Override
            public void onRecordClick(RecordReportItem item) {
            }

            @Override
            public void onPlayClick(RecordReportItem item) {
                // The question's value is taken as the audio URI and handed to an external player.
                Uri uri = Uri.parse(item.questionItem.value);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uri, "audio/*");
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e2) {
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
    public void loadData() {
        super.loadData();
        requestReport();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDER_ID_KEY);
            value = getArguments().getString("value");
            fromVersion = getArguments().getString("from_version");
        }
    }

    public final void showReport(ReturnVisitReportData data) {
        // The response can arrive after the screen is gone; returning early avoids touching views
        // then.
        if (getActivity() == null || getActivity().isDestroyed())
            return;
        // Only an answered report (is_answer "1") is listed. Anything else, including null data,
        // shows the no_data_content empty state and leaves the bottom bar visible.
        if (data != null && "1".equals(data.is_answer)) {
            clearItems();
            for (ReturnVisitQuestionItem questionItem : data.question) {
                // text and radio questions are added directly, voice_file ones are wrapped in
                // RecordReportItem for the player row, and any other input_type is dropped. For
                // example, input types text, voice_file and checkbox give two rows plus the end
                // marker.
                if (questionItem.input_type.equals("text") || questionItem.input_type.equals("radio")) {
                    addItem(questionItem);
                } else if (questionItem.input_type.equals("voice_file")) {
                    RecordReportItem item = new RecordReportItem();
                    item.questionItem = questionItem;
                    addItem(item);
                }

            }
            addItem(new ListEndItem());
            autoRefresh();
            notifyDataChanged();
            // bottomLine and bottomLayout are assigned in initView, so showReport relies on
            // initView having already run.
            bottomLine.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_content);
            autoRefresh();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void initView() {
        super.initView();
        // Needed for onEvent to receive ReturnVisitSubmittedEvent.
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);

        // Views are looked up through getView(), so initView must run after the fragment's view
        // exists.
        bottomLine = getView().findViewById(com.peltebex.halozhuge.R.id.line_bottom);
        bottomLayout = (LinearLayout) getView().findViewById(com.peltebex.halozhuge.R.id.ll_btn_bottom);
        createButton = (TextView) getView().findViewById(com.peltebex.halozhuge.R.id.tv_create);
        createButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // reportData can still be null here if no report has loaded yet.
                ReturnVisitReportActivity.start(getActivity(), reportData);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_plan_schedule_report;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped first only while it is playing; release then frees its resources.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Reloads the report after a submission, so the answered version replaces the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReturnVisitSubmittedEvent msg) {
        requestReport();
    }
}
