/*
 * Builds the placeholder views a StateLayout shows for empty, error, loading, login, no-network
 * and timeout states, and reads their tips and icons from XML attributes. applyAttributes turns
 * styled attributes into item objects and stores them on the layout. Each create method inflates
 * one layout; if its item is non-null, the method tags the view with a view holder, applies the
 * item's tip and icon, and where shown wires a debounced click to the layout's listener. The
 * listener is read at click time, so one set later still fires.
 */
package app.view2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.layoutview.bean.EmptyItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.ErrorItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoadingItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoadingTranItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoginItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.NoNetworkItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.TimeOutItem;
import com.victor.loading.rotate.RotateLoading;

import ui.click.DebouncedClickListener;
import holder.EmptyViewHolder;
import holder.ErrorViewHolder;
import holder.LoadingTranViewHolder;
import holder.LoadingViewHolder;
import holder.LoginViewHolder;
import holder.NoNetworkViewHolder;
import holder.TimeOutViewHolder;

/**
 * 状态页面
 */
public class StateLayoutViews {
    /**
     * Inflating with a null root drops the XML root's layout params, and the caller must add the
     * returned view itself.
     */
    public static View createEmptyView(LayoutInflater inflater, EmptyItem EmptyItem) {
        View view = inflater.inflate(R.layout.layout_empty, null);
        // A null item returns the bare inflated layout with no holder tag and with the layout's
        // default tip and icon.
        if (EmptyItem != null) {
            EmptyViewHolder viewHolder = new EmptyViewHolder(view);
            view.setTag(viewHolder);
            // An empty or null tip keeps the text already in the layout.
            if (!TextUtils.isEmpty(EmptyItem.getTip())) {
                viewHolder.tipView.setText(EmptyItem.getTip());
            }
            // -1 means no icon; it matches the default applyAttributes stores when the image
            // attribute is absent.
            if (EmptyItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(EmptyItem.getResId());
            }
        }
        return view;
    }

    /**
     * Differs from createEmptyView in two ways: it hides the tip when empty instead of keeping the
     * default, and it makes the whole view tap-to-refresh.
     */
    public static View createEmptyViewWithRefresh(LayoutInflater inflater, EmptyItem EmptyItem, final StateLayout stateLayout) {
        View view = inflater.inflate(R.layout.layout_empty, null);
        if (EmptyItem != null) {
            EmptyViewHolder viewHolder = new EmptyViewHolder(view);
            view.setTag(viewHolder);
            if (!TextUtils.isEmpty(EmptyItem.getTip())) {
                viewHolder.tipView.setVisibility(View.VISIBLE);
                viewHolder.tipView.setText(EmptyItem.getTip());
            } else {
                viewHolder.tipView.setVisibility(View.GONE);
            }
            if (EmptyItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(EmptyItem.getResId());
            }
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Looked up on each tap, so a listener set after the view is built is still
                    // used; with none set, the tap does nothing.
                    if (stateLayout.getRefreshLListener() != null) {
                        stateLayout.getRefreshLListener().onRefresh();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Tapping anywhere on the error view triggers the layout's refresh listener, if one is set.
     */
    public static View createErrorView(LayoutInflater inflater, ErrorItem ErrorItem, final StateLayout stateLayout) {
        View view = inflater.inflate(R.layout.layout_error, null);
        if (ErrorItem != null) {
            ErrorViewHolder viewHolder = new ErrorViewHolder(view);
            view.setTag(viewHolder);
            if (!TextUtils.isEmpty(ErrorItem.getTip())) {
                viewHolder.tipView.setText(ErrorItem.getTip());
            }
            if (ErrorItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(ErrorItem.getResId());
            }
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (stateLayout.getRefreshLListener() != null) {
                        stateLayout.getRefreshLListener().onRefresh();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Adds a ProgressBar created in code, with bg_loading as its indeterminate drawable, into the
     * holder's container; this layout has no icon step.
     */
    public static View createLoadingTranView(LayoutInflater inflater, LoadingTranItem LoadingTranItem) {
        View view = inflater.inflate(R.layout.layout_tran_loading, null);
        if (LoadingTranItem != null) {
            LoadingTranViewHolder viewHolder = new LoadingTranViewHolder(view);
            view.setTag(viewHolder);

            ProgressBar progressBar = new ProgressBar(view.getContext());
            progressBar.setIndeterminateDrawable(view.getResources().getDrawable(R.drawable.bg_loading));
            viewHolder.container.addView(progressBar);
            if (!TextUtils.isEmpty(LoadingTranItem.getTip())) {
                viewHolder.tipView.setText(LoadingTranItem.getTip());
            }
        }
        return view;
    }

    /**
     * Inflates a separate spinner layout into the holder's container and starts its RotateLoading
     * at creation time.
     */
    public static View createLoadingView(LayoutInflater inflater, LoadingItem LoadingItem) {
        View view = inflater.inflate(R.layout.layout_loading, null);
        if (LoadingItem != null) {
            LoadingViewHolder viewHolder = new LoadingViewHolder(view);
            view.setTag(viewHolder);

            // Passing the container with attachToRoot false gives the spinner the container's
            // layout params, while the addView below does the attaching.
            View v = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_loading_view, viewHolder.container, false);
            RotateLoading rotateLoading = (RotateLoading) v.findViewById(R.id.rotateloading);
            rotateLoading.start();
            viewHolder.container.addView(v);

            if (!TextUtils.isEmpty(LoadingItem.getTip())) {
                viewHolder.tipView.setText(LoadingItem.getTip());
            }
        }
        return view;
    }

    /**
     * Only the rlLogin child is clickable, and it calls onLogin rather than onRefresh on the
     * layout's listener.
     */
    public static View createLoginView(LayoutInflater inflater, LoginItem LoginItem, final StateLayout stateLayout) {
        View view = inflater.inflate(R.layout.layout_login, null);
        if (LoginItem != null) {
            LoginViewHolder viewHolder = new LoginViewHolder(view);
            view.setTag(viewHolder);
            if (!TextUtils.isEmpty(LoginItem.getTip())) {
                viewHolder.tipView.setText(LoginItem.getTip());
            }
            if (LoginItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(LoginItem.getResId());
            }

            view.findViewById(R.id.rlLogin).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (stateLayout.getRefreshLListener() != null) {
                        stateLayout.getRefreshLListener().onLogin();
                    }
                }
            });

        }
        return view;
    }

    /**
     * Same shape as createErrorView but with the no-network layout; a tap anywhere asks the
     * listener to refresh.
     */
    public static View createNoNetworkView(LayoutInflater inflater, NoNetworkItem NoNetworkItem, final StateLayout stateLayout) {
        View view = inflater.inflate(R.layout.layout_no_network, null);
        if (NoNetworkItem != null) {
            NoNetworkViewHolder viewHolder = new NoNetworkViewHolder(view);
            view.setTag(viewHolder);
            if (!TextUtils.isEmpty(NoNetworkItem.getTip())) {
                viewHolder.tipView.setText(NoNetworkItem.getTip());
            }
            if (NoNetworkItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(NoNetworkItem.getResId());
            }
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (stateLayout.getRefreshLListener() != null) {
                        stateLayout.getRefreshLListener().onRefresh();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Timeout counterpart of createErrorView: the tip and icon come from the item, and the whole
     * view is tap-to-refresh.
     */
    public static View createTimeOutView(LayoutInflater inflater, TimeOutItem TimeOutItem, final StateLayout stateLayout) {
        View view = inflater.inflate(R.layout.layout_time_out, null);
        if (TimeOutItem != null) {
            TimeOutViewHolder viewHolder = new TimeOutViewHolder(view);
            view.setTag(viewHolder);
            if (!TextUtils.isEmpty(TimeOutItem.getTip())) {
                viewHolder.tipView.setText(TimeOutItem.getTip());
            }
            if (TimeOutItem.getResId() != -1) {
                viewHolder.iconView.setImageResource(TimeOutItem.getResId());
            }
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (stateLayout.getRefreshLListener() != null) {
                        stateLayout.getRefreshLListener().onRefresh();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Creates an item for each of the seven states even when their attributes are absent, so each
     * setter receives a non-null item. Absent text arrives as null, which the create methods treat
     * as keep-default, and absent images arrive as -1.
     */
    public static void applyAttributes(Context context, AttributeSet attrs, StateLayout layout) {
        // Zero for both the default style attribute and the default style resource means only the
        // XML attrs and the theme supply values.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StateLayout, 0, 0);
        try {
            // Shared by every image lookup below; it is reassigned before each use.
            int imgId;

            // -1 is the not-set value that the create methods check before setting an icon.
            imgId = ta.getResourceId(R.styleable.StateLayout_errorImg, -1);
            String errorText = ta.getString(R.styleable.StateLayout_errorText);
            ErrorItem errorViewItem = new ErrorItem(imgId, errorText);
            layout.setErrorItem(errorViewItem);

            imgId = ta.getResourceId(R.styleable.StateLayout_timeOutImg, -1);
            String timeoutText = ta.getString(R.styleable.StateLayout_timeOutText);
            TimeOutItem timeOutViewItem = new TimeOutItem(imgId, timeoutText);
            layout.setTimeOutItem(timeOutViewItem);

            imgId = ta.getResourceId(R.styleable.StateLayout_emptyImg, -1);
            String emptyText = ta.getString(R.styleable.StateLayout_emptyText);
            EmptyItem emptyViewItem = new EmptyItem(imgId, emptyText);
            layout.setEmptyItem(emptyViewItem);

            imgId = ta.getResourceId(R.styleable.StateLayout_noNetworkImg, -1);
            String noWifiText = ta.getString(R.styleable.StateLayout_noNetworkText);
            NoNetworkItem noWifiViewItem = new NoNetworkItem(imgId, noWifiText);
            layout.setNoNetworkItem(noWifiViewItem);

            imgId = ta.getResourceId(R.styleable.StateLayout_loginImg, -1);
            String loginText = ta.getString(R.styleable.StateLayout_loginText);
            LoginItem loginViewItem = new LoginItem(imgId, loginText);
            layout.setLoginItem(loginViewItem);

            // Loading has no image attribute, and the same loadingText feeds both LoadingItem and
            // LoadingTranItem.
            String loadingText = ta.getString(R.styleable.StateLayout_loadingText);
            LoadingItem loadingViewItem = new LoadingItem(loadingText);
            layout.setLoadingItem(loadingViewItem);

            LoadingTranItem loadingTranViewItem = new LoadingTranItem(loadingText);
            layout.setLoadingTranItem(loadingTranViewItem);
        } finally {
            // Sits in finally so the TypedArray is recycled even if a setter throws; it must not
            // be read after this.
            ta.recycle();
        }
    }
}
