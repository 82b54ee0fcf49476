/*
 * Full-screen dialog that lets the user pick up to nine images and then opens the share-pictures
 * preview with the chosen ones and a title. The list and title come from the constructor and are
 * also stored in the arguments; on re-creation onCreate reads them back. onCreateView finds the
 * views and styles the window. onViewCreated builds the four-column grid, fills it from imageList,
 * and wires the back, tap and finish handlers. The selection is held only in each item's
 * is_checked flag: the tap handler changes it and the finish handler reads it.
 */
package share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem;
import com.peltebex.halozhuge.marketing.sharepics.SharePicsPreviewActivity;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

public class ChooseImageDialog extends DialogFragment {
    public ImageView backButton;
    public TextView titleView;
    public ImageView rightImage;
    public TextView rightTitle;
    public View topView;
    public RecyclerView recyclerView;
    public TextView submitButton;
    public TextView noticeView;
    public FrameLayout bottomLayout;
    public MultiTypeAdapter adapter;
    public Items items;

    public List<ChooseImageListItem> imageList;
    public String shareTitle;

    public ChooseImageDialog() {
        // Passes an empty list and a null title to the main constructor.
        this(new ArrayList<ChooseImageListItem>(), null);
    }

    /**
     * The dialog changes is_checked on the caller's items directly, so the selection lives in
     * those objects. The arguments keep the images and the title for a dialog the system
     * re-creates through the constructor above.
     */
    public ChooseImageDialog(List<ChooseImageListItem> imageList, String shareTitle) {
        this.imageList = imageList;
        this.shareTitle = shareTitle;
        Bundle arguments = new Bundle();
        // The list is copied into a new ArrayList before it is stored, so adding to or removing
        // from the caller's list later does not change the stored list. Because putSerializable is
        // used, the items must be serializable when the state is saved.
        arguments.putSerializable("image_list", new ArrayList<>(imageList));
        arguments.putString("share_title", shareTitle);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are replaced from the arguments only after a restore. On a first creation the
        // constructor's list is used as given, so taps change the caller's own item objects.
        if (savedInstanceState != null) {
            // This is an unchecked cast; it relies on the value stored under "image_list" being
            // the ArrayList of items put there by the constructor.
            imageList = (List<ChooseImageListItem>) getArguments().getSerializable("image_list");
            shareTitle = getArguments().getString("share_title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When no container is passed in, the layout is inflated without a parent and its root
        // takes the place of container. The lookups below and the returned view then both use that
        // root.
        if (container == null) {
            container = (ViewGroup) inflater.inflate(R.layout.dialog_choose_image_list, null, false);
        }
        // The top-bar ids come from the app module's R class, while the other ids come from this
        // module's R.
        backButton = container.findViewById(com.peltebex.app.R.id.topBarBack);
        titleView = container.findViewById(com.peltebex.app.R.id.topBarCenterTitle);
        rightImage = container.findViewById(com.peltebex.app.R.id.topBarRightImage);
        rightTitle = container.findViewById(com.peltebex.app.R.id.topBarRightTitle);
        topView = container.findViewById(R.id.view_top);
        recyclerView = container.findViewById(R.id.rv_main);
        submitButton = container.findViewById(R.id.tv_submit);
        noticeView = container.findViewById(R.id.tv_notice);
        bottomLayout = container.findViewById(R.id.ll_bottom);

        // The bottom bar is hidden, and submitButton is given no listener; the right-hand top-bar
        // title acts as the finish button.
        bottomLayout.setVisibility(View.GONE);
        noticeView.setText("分享到朋友圈最多可选9张图");
        rightTitle.setText("完成");
        rightTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.a0C8EFF));

        // The window is made transparent with no dim and stretched to MATCH_PARENT in both
        // directions, so the inflated layout draws the whole page.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setDimAmount(0);
        window.setWindowAnimations(R.style.pop_anim_right);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.dialog_slide_in_from_bottom;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        return container;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // Because the window fills the screen, the top spacer is sized to the status bar height to
        // keep the top bar below the status bar. The cast assumes the spacer's parent is a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(getActivity());
        topView.setLayoutParams(layoutParams);

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getDialog().dismiss();
            }
        });
        titleView.setText("选择图片");

        // The grid has four columns, which matches the % 4 divider rule in ChooseImageAdapter.
        adapter = new MultiTypeAdapter();
        items = new Items();
        MultiTypeAdapterBuilder.create(recyclerView, adapter, items)
                .setLayoutManager(new HLGridLayoutManager(getActivity(), 4))
                .register(ChooseImageListItem.class, new ChooseImageAdapter().setActionListener(new ItemActionListener<ChooseImageListItem>() {
                    @Override
                    public void onAction(ChooseImageListItem item, String... args) {
                        // Unchecking is always allowed; only checking is limited.
                        if (item.is_checked) {
                            item.is_checked = false;
                            // The whole data set is refreshed so that the tapped cell rebinds and
                            // shows its new marker.
                            adapter.notifyDataSetChanged();
                        } else {
                            // The count runs over imageList, whose objects are the same ones
                            // placed in items, so it matches what the grid shows. With 9 already
                            // checked, tapping a tenth item shows the toast and changes nothing;
                            // unchecking one brings the count to 8, and the next tap is accepted.
                            int checkNum = 0;
                            for (ChooseImageListItem itemTmp : imageList) {
                                if (itemTmp.is_checked) {
                                    checkNum++;
                                }
                            }
                            if (checkNum >= 9) {
                                ToastUtil.showToastWithoutContext("分享到朋友圈最多可选9张图");
                                return;
                            }
                            item.is_checked = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }))
                .attach();
        // The items are cleared before they are filled, so the grid shows exactly imageList, in
        // its order.
        items.clear();
        items.addAll(imageList);
        adapter.notifyDataSetChanged();

        rightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The selection is gathered in grid order, not in the order the images were
                // tapped.
                List<ChooseImageListItem> selectList = new ArrayList<>();
                for (Object entry : items) {
                    ChooseImageListItem bean = (ChooseImageListItem) entry;
                    if (bean.is_checked) {
                        selectList.add(bean);
                    }
                }
                // With nothing checked, a toast is shown and the dialog stays open.
                if (CollectionUtils.isEmpty(selectList)) {
                    ToastUtil.showToastWithoutContext("请至少选择一张图片");
                    return;
                }
                // The title may be null when the dialog was built with the no-argument constructor
                // and not restored. The dialog is dismissed only after the preview is launched.
                SharePicsPreviewActivity.launchWithImages(getActivity(), shareTitle, selectList);
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
