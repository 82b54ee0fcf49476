/*
 * Shows a full-screen dialog that slides in from the right and lists camera image transfers in
 * three swipeable tabs: in progress, failed and completed. Each of the three lists passed to the
 * constructor goes to its own CamImageUploadListFragment along with a type code. onCreateView
 * finds the views and sizes the window. onViewCreated pads the top bar below the status bar and
 * calls initTabs, which builds the pager and a MagicIndicator tab strip and binds them so swiping
 * and tapping stay in step.
 */
package app.patternlock;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.view.DrawableIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.cameraupload.CamImageUploadListFragment;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import ui.click.DebouncedClickListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CamImageUploadDialog extends DialogFragment {


    public ImageView backButton;
    public TextView titleText;
    public ImageView rightButton;
    public View topView;

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;

    /**
     * Each list is handed by reference to its tab fragment; this class neither copies nor
     * refreshes them.
     */
    public List<CamImageUploadItem> uploadingList;
    public List<CamImageUploadItem> completedList;
    public List<CamImageUploadItem> failedList;


    /**
     * Used when the system recreates the fragment, which leaves all three tabs with empty lists.
     */
    public CamImageUploadDialog() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public CamImageUploadDialog(List<CamImageUploadItem> uploadingList, List<CamImageUploadItem> completedList, List<CamImageUploadItem> failedList) {
        this.uploadingList = uploadingList;
        this.completedList = completedList;
        this.failedList = failedList;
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
            inflate = inflater.inflate(com.peltebex.halozhuge.R.layout.dialog_cam_upload_image_list, null);
        }
        magicIndicator = inflate.findViewById(com.peltebex.halozhuge.R.id.magicIndicator);
        viewPager = inflate.findViewById(com.peltebex.halozhuge.R.id.viewPager);
        //TopBar
        backButton = inflate.findViewById(R.id.topBarBack);
        titleText = inflate.findViewById(R.id.topBarCenterTitle);
        rightButton = inflate.findViewById(R.id.topBarRightImage);
        //沉浸式适配
        topView = inflate.findViewById(com.peltebex.halozhuge.R.id.view_top);
        //以下设置可使dialog宽度铺满全屏并去除背景阴影
        Window win = getDialog().getWindow();
        // The window gets the same setup as the image chooser: a transparent background, no dim,
        // MATCH_PARENT in both directions, zero decor padding and the right-slide animation.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.getDecorView().setBackgroundColor(0);
        win.setDimAmount(0f);
        //设置动画
        win.setWindowAnimations(com.peltebex.halozhuge.R.style.pop_anim_right);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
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
        titleText.setText("传输列表");
        initTabs();
    }

    private void initTabs() {
        // Both lists are cleared first, so a second call, for example after the view is created
        // again, does not append a duplicate set of tabs.
        titles.clear();
        titles.add("正在传输");
        titles.add("传输失败");
        titles.add("传输完成");
        fragments.clear();
        // The type codes pair the uploading list with 1, failed with 2 and completed with 3. The
        // tab strip reads titles.get(index) and a title tap calls setCurrentItem(index), so titles
        // and fragments must stay in the same order.
        fragments.add(CamImageUploadListFragment.newInstance(uploadingList, 1));
        fragments.add(CamImageUploadListFragment.newInstance(failedList, 2));
        fragments.add(CamImageUploadListFragment.newInstance(completedList, 3));
        // The child fragment manager is used because the pages are nested inside this dialog
        // fragment, so their lifecycle follows the dialog's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        navigator = new CommonNavigator(getActivity());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is initialised at declaration and never reassigned, so the null branch
                // returns 0 only as a guard.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator drawable is sized from the dp_18 and dp_4 dimension resources, and
                // dp_4 also sets its vertical offset.
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                float indicatorWidth = context.getResources().getDimension(R.dimen.dp_18);
                float indicatorHeight = context.getResources().getDimension(R.dimen.dp_4);
                indicator.setDrawableWidth(indicatorWidth);
                indicator.setDrawableHeight(indicatorHeight);
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; passing
                // the value as sp would scale it a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Each title gets an equal share of the screen width, so on a 1080-pixel screen
                // each of the three titles is 360 pixels wide. size is never zero here, because
                // getTitleView is called only for indexes below getCount.
                int width = ScreenUtils.getScreenWidth(context);
                int size = titles.size();
                colorTransitionPagerTitleView.setWidth(width / size);
                // ColorTransitionPagerTitleView blends between these two colours as the pager
                // scrolls toward or away from a tab.
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a697280));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener opens the page of the title it was
                        // created for.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // bind forwards the pager's scroll and selection events to the indicator, which keeps the
        // highlight under the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
