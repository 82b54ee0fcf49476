/*
 * Shows one video image with a select toggle and keeps that selection in step across fragments
 * through EventBus. onCreate reads the url and the initial selected flag from the arguments.
 * onCreateView then inflates the view, loads the image and wires the toggle, which flips the flag
 * and posts a ToggleBean carrying the url. After first show, the fragment also listens for
 * ToggleBean events and updates its own icon when an event's text equals its url.
 */
package app.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.peltebex.halozhuge.R;

import app.bean.ToggleBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fragment.BaseFragment2;

import ui.click.DebouncedClickListener;

import app.image2.ImageLoader2;

/**
 * 剪辑视频的封面、帧
 */

public class VideoFrameFragment extends BaseFragment2 {

    /**
     * Besides being the image source, the url serves as the key matched against ToggleBean.text.
     */
    public String url;


    /**
     * When true, the icon uses the _s drawable.
     */
    public boolean selected;
    public ImageView selectView;

    public static VideoFrameFragment newInstance(String url, boolean selected) {
        VideoFrameFragment fragment = new VideoFrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_selected", selected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Returns no layout id; the view comes from the onCreateView override below.
        return 0;
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onFirstShow() {
        // The subscription starts at first show, so onChangeEvent only handles events posted after
        // that point.
        setEventBusEnabled(true);
    }

    @Override
    public void onPageHidden() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ToggleBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.text)) {
            return;
        }
        // Every fragment showing the same url reacts to the same event.
        if (!TextUtils.equals(bean.text, url)) {
            return;
        }
        // This takes the event's flag as it is; the fragment that posted the event also receives
        // it if subscribed, which sets selected to the value it already holds.
        selected = bean.enabled;
        selectView.setImageResource(selected ? R.drawable.ico_live_pic_select_s : R.drawable.ico_live_pic_select);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These arguments have to be read before onCreateView uses them; selected defaults to
        // false when the flag is absent.
        url = getArguments().getString("url");
        selected = getArguments().getBoolean("is_selected", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_video_frame_big, container, false);
        ImageView iv_cover = view.findViewById(R.id.iv_cover);
        selectView = view.findViewById(R.id.iv_select);
        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectView.setImageResource(selected ? R.drawable.ico_live_pic_select_s : R.drawable.ico_live_pic_select);
        selectView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selected = !selected;
                selectView.setImageResource(selected ? R.drawable.ico_live_pic_select_s : R.drawable.ico_live_pic_select);
                // The post comes after the local update, so other fragments with this url follow
                // the new state.
                EventBusHelper.getDefault().post(new ToggleBean(url, selected));
            }
        });
        // The same drawable is used while loading and on error; DiskCacheStrategy.RESOURCE stores
        // the transformed image on disk rather than the source data.
        ImageLoader2.withFragment(this)
                .setUrl(url)
                .setPlaceholderResId(com.peltebex.app.R.drawable.img_placeholder_big)
                .setErrorResId(com.peltebex.app.R.drawable.img_placeholder_big)
                .setOptions(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .into(iv_cover);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
