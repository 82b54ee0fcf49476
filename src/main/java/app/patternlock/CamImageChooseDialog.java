/*
 * Shows a full-screen dialog that slides in from the right, with a four-column grid of camera
 * images the user can mark. The list given to the constructor is copied into the adapter's Items
 * in onViewCreated, so the grid rows are the caller's own objects. On submit, the items whose
 * is_check flag is set are posted on the event bus as a CamAddToListEvent and the dialog closes.
 * With nothing marked, a toast asks for at least one image and the dialog stays open.
 */
package app.patternlock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.eventbus.CamAddToListEvent;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.util2.CollectionUtils;
import app.camera.adapter.ChooseImageAdapter;
import app.toast.ToastUtil;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class CamImageChooseDialog extends DialogFragment {

    public ImageView backButton;
    public TextView titleText;
    public TextView submitButton;
    public ImageView rightButton;

    public View topView;
    public RecyclerView recyclerView;

    public MultiTypeAdapter adapter;
    public Items items;

    public List<CamChooseImageListItem> imageList;

    /**
     * The system recreates the fragment through this no-argument constructor, so a restored dialog
     * starts with an empty image list.
     */
    public CamImageChooseDialog() {
        this(new ArrayList<CamChooseImageListItem>());
    }

    /**
     * The list is kept by reference and read once, when the grid is filled in onViewCreated.
     */
    public CamImageChooseDialog(List<CamChooseImageListItem> imageList) {
        this.imageList = imageList;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only when no container is passed; otherwise the container itself
        // is returned as the content view.
        View inflate = container;
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.dialog_cam_choose_image_list, null);
        }
        //TopBar
        backButton = inflate.findViewById(com.peltebex.app.R.id.topBarBack);
        titleText = inflate.findViewById(com.peltebex.app.R.id.topBarCenterTitle);
        rightButton = inflate.findViewById(com.peltebex.app.R.id.topBarRightImage);
        //沉浸式适配
        topView = inflate.findViewById(R.id.view_top);
        recyclerView = inflate.findViewById(R.id.rv_main);
        submitButton = inflate.findViewById(R.id.tv_submit);
        //以下设置可使dialog宽度铺满全屏并去除背景阴影
        Window win = getDialog().getWindow();
        // getDialog() already returns the dialog here because DialogFragment creates it before
        // onCreateView.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.getDecorView().setBackgroundColor(0);
        win.setDimAmount(0f);
        //设置动画
        win.setWindowAnimations(R.style.pop_anim_right);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Zero decor padding lets the content reach all four edges of the MATCH_PARENT window.
        win.getDecorView().setPadding(0, 0, 0, 0);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //沉浸式适配
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // This cast requires the spacer's parent to be a LinearLayout. Its height becomes the
        // status-bar height, so the top bar sits below the status bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topView.getLayoutParams();
        lp.height = ImmersionBar.getStatusBarHeight(getActivity());
        topView.setLayoutParams(lp);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getDialog().dismiss();
            }
        });
        titleText.setText("选择图片");
        adapter = new MultiTypeAdapter();
        items = new Items();
        // The item adapter gets the host activity cast to CameraUSBHomeActivity, so this dialog
        // can be shown only from that activity. items is attached while still empty, so
        // notifyDataSetChanged below is what makes the rows appear.
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items).setLayoutManager(new HLGridLayoutManager(getActivity(), 4)).register(CamChooseImageListItem.class, new ChooseImageAdapter((CameraUSBHomeActivity) getActivity())).attach();
        items.clear();
        items.addAll(imageList);
        adapter.notifyDataSetChanged();

        //确定
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<CamChooseImageListItem> list = new ArrayList<>();
                // Items holds plain objects, so this double cast is unchecked. It holds because
                // imageList is the only source of elements, which makes each entry a
                // CamChooseImageListItem.
                for (CamChooseImageListItem item : (List<CamChooseImageListItem>) (List) items) {
                    if (item.is_check) {
                        list.add(item);
                    }
                }
                if (CollectionUtils.isEmpty(list)) {
                    ToastUtil.showToastWithoutContext("请至少选择一张图片");
                    return;
                }

                // The receiver gets the same item objects that the grid still shows.
                EventBusHelper.getDefault().post(new CamAddToListEvent(list));
                getDialog().dismiss();
            }
        });

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
