/*
 * Builds a full-screen filter popup that lists either flat single-choice options or one or more
 * groups of options. A Builder collects the context, arrow icon, anchor and one data mode;
 * setItems, setGroup and setGroups each overwrite type, so the last one called decides the mode.
 * build() creates the helper, whose constructor builds the popup at once, but it appears only when
 * showAnimatedPopup is called. Each option carries is_selected for the applied choice and
 * is_checked for its state inside the popup, and opening copies the first into the second. Single
 * mode applies a choice on tap; grouped mode applies on confirm or clears on reset, and
 * SelectListener then receives the whole list.
 */
package com.peltebex.halozhuge.homepage.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;
import library.util.Callback;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HLFilteSinglerHelper {

    /**
     * Configuration read by every show method and by the click callbacks when they run.
     */
    public Builder builder;
    /**
     * Built in the constructor by showSinglePopup or showMultiPopup; showAnimatedPopup displays
     * it.
     */
    public CustomPopWindow popWindow;

    /**
     * Inner panel that showAnimatedPopup animates in, separate from the dimmed background.
     */
    public View contentView;

    /**
     * Updated only by a tap in single mode. It is true when the tapped item has a non-empty value
     * and starts false.
     */
    public boolean hasSelection;


    /**
     * Builds the popup right away from the builder's current state, so every setter must come
     * before build().
     */
    public HLFilteSinglerHelper(Builder builder) {
        this.builder = builder;
        showPopup();
    }

    public final void showPopup() {
        // Every type other than TYPE_ITEMS takes the grouped path, including -1 when no data
        // setter was called.
        if (builder.getType() == Builder.TYPE_ITEMS) {
            showSinglePopup();
        } else {
            showMultiPopup();
        }
    }

    public final void showSinglePopup() {
        // 切换箭头
        setArrowImage(builder.getContext(), builder.getTargetText(), builder.getArrowView(), true);

        //数据初始化
        for (PopChooseNormalItem b : builder.getItems()) {
            // Resets the in-popup flags from the applied ones, so checks from an earlier popup
            // that was closed without a choice are dropped.
            b.is_checked = b.is_selected;
        }
        //UI初始化
        View contentViewInitialize = LayoutInflater.from(builder.getContext()).inflate(R.layout.pop_choose_normal, null, false);
        contentView = contentViewInitialize.findViewById(R.id.ll_content);
        View backGround = contentViewInitialize.findViewById(R.id.background);
        contentViewInitialize.findViewById(R.id.view_line_top).setVisibility(View.VISIBLE);
        ImageView topBack = contentViewInitialize.findViewById(R.id.topBack);
        contentViewInitialize.findViewById(R.id.line);
        RecyclerView rv_main = contentViewInitialize.findViewById(R.id.rv_main);

        //显示为黑色背景
        backGround.startAnimation(AnimationUtils.loadAnimation(builder.getContext(), R.anim.bg_in));
        // The popup covers the whole screen, and the background view inside it takes taps outside
        // the content panel.
        popWindow = new CustomPopWindow.PopupWindowBuilder(builder.getContext()).setContentView(contentViewInitialize).size(ScreenUtils.getScreenWidth(builder.getContext()), ScreenUtils.getScreenHeight(builder.getContext()))//显示大小
                .setFocusable(true).setOutsideTouchable(true).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //重置箭头颜色
                setArrowImage(builder.getContext(), builder.getTargetText(), builder.getArrowView(), false);
            }
        }).build();
        backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        topBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
            }
        });
        rv_main.setLayoutManager(new HLLinearLayoutManager(builder.getContext()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalAdapter().setListener(new Callback<PopChooseNormalItem>() {
            @Override
            public void onResult(PopChooseNormalItem object) {
                // A tap applies at once. Only the tapped object, matched by reference, is selected
                // and checked, and every other item is cleared. hasSelection is true only if that
                // item's value is non-empty, so tapping an entry with an empty value leaves it
                // false.
                hasSelection = false;
                for (PopChooseNormalItem data : builder.getItems()) {
                    if (data == object) {
                        data.is_selected = true;
                        data.is_checked = true;
                        hasSelection = !TextUtils.isEmpty(data.value);

                    } else {
                        data.is_selected = false;
                        data.is_checked = false;
                    }
                }
                // The adapter is refreshed and the popup closed before the listener runs. The
                // listener gets the builder's whole item list, not just the tapped item.
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
                if (builder.getListener() != null) {
                    builder.getListener().onSelected(builder.getItems());
                }
            }
        }));
        // The adapter list holds the same item objects as the builder, so flag changes made in the
        // tap callback show in the rows.
        Items items = new Items();
        items.addAll(builder.getItems());
        adapter.setItems(items);

        rv_main.setAdapter(adapter);
    }


    public final void showMultiPopup() {
        // 切换箭头
        setArrowImage(builder.getContext(), builder.getTargetText(), builder.getArrowView(), true);
        final List<PopChooseTypeNormalItem> groups;
        // The single group is wrapped in a new one-element list so the rest of the method treats
        // both grouped modes the same way.
        if (builder.getType() == Builder.TYPE_SINGLE_GROUP) {
            groups = new ArrayList<>();
            groups.add(builder.getGroup());
        } else {
            groups = builder.getGroups();
        }
        //数据初始化
        for (PopChooseTypeNormalItem group : groups) {
            for (PopChooseNormalItem b : group.list) {
                // Same reset as in single mode, applied to every item in every group.
                b.is_checked = b.is_selected;
            }
        }
        //UI初始化
        View contentViewInitialize = LayoutInflater.from(builder.getContext()).inflate(R.layout.pop_choose_normal, null, false);
        contentView = contentViewInitialize.findViewById(R.id.ll_content);
        View backGround = contentViewInitialize.findViewById(R.id.background);
        ImageView topBack = contentViewInitialize.findViewById(R.id.topBack);
        LinearLayout ll_bottom = contentViewInitialize.findViewById(R.id.ll_bottom);
        TextView tv_reset = contentViewInitialize.findViewById(R.id.tv_reset);
        TextView tv_sure = contentViewInitialize.findViewById(R.id.tv_sure);
        contentViewInitialize.findViewById(R.id.line);
        RecyclerView rv_main = contentViewInitialize.findViewById(R.id.rv_main);

        //显示为黑色背景
        backGround.startAnimation(AnimationUtils.loadAnimation(builder.getContext(), R.anim.bg_in));
        //有分组选择，就出现底部按钮栏
        ll_bottom.setVisibility(View.VISIBLE);
        popWindow = new CustomPopWindow.PopupWindowBuilder(builder.getContext()).setContentView(contentViewInitialize).size(ScreenUtils.getScreenWidth(builder.getContext()), ScreenUtils.getScreenHeight(builder.getContext()))//显示大小
                .setFocusable(true).setOutsideTouchable(true).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //重置箭头颜色
                boolean hasSelection = false;
                for (PopChooseTypeNormalItem group : groups) {
                    for (PopChooseNormalItem item : group.list) {
                        if (item.is_selected) {
                            hasSelection = true;
                            break;
                        }
                    }
                }
                resetArrow(builder.getContext(), builder.getTargetText(), builder.getArrowView(), hasSelection);
            }
        }).build();
        backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        topBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
            }
        });
        rv_main.setLayoutManager(new HLLinearLayoutManager(builder.getContext()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();

        // Each row is a whole group; its options are bound by PopChooseTypeNormalBinder.
        adapter.register(PopChooseTypeNormalItem.class, new PopChooseTypeNormalBinder());
        Items items = new Items();
        items.addAll(groups);
        adapter.setItems(items);

        rv_main.setAdapter(adapter);

        tv_reset.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reset clears both flags in every group and applies that at once by calling the
                // listener. Closing the popup some other way keeps the earlier selection.
                for (PopChooseTypeNormalItem group : groups) {
                    for (PopChooseNormalItem data : group.list) {
                        data.is_selected = false;
                        data.is_checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
                if (builder.getListener() != null) {
                    builder.getListener().onSelected(groups);
                }
            }
        });

        tv_sure.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Confirm copies each in-popup check into the applied state. Closing by background
                // or back discards the checks, because the next opening overwrites is_checked from
                // is_selected.
                for (PopChooseTypeNormalItem group : groups) {
                    for (PopChooseNormalItem data : group.list) {
                        data.is_selected = data.is_checked;

                    }
                }
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
                if (builder.getListener() != null) {
                    builder.getListener().onSelected(groups);
                }
            }
        });
    }


    /**
     * The highlighted arrow icon is used when hasSelection is true and the plain one otherwise.
     */
    public final void setArrowImage(Context context, TextView targetText, ImageView arrowView, boolean hasSelection) {
        if (hasSelection) {
            arrowView.setImageResource(R.drawable.sale_consumer_select_arrow_s);
        } else {
            arrowView.setImageResource(R.drawable.sale_consumer_select_arrow);
        }
    }


    /**
     * Shows the already-built popup below the builder's anchor view, so setAnchorView must have
     * been called first, then animates the content panel in.
     */
    public void showAnimatedPopup() {
        popWindow.showAsDropDown(builder.getAnchorView());
        contentView.startAnimation(AnimationUtils.loadAnimation(builder.getContext(), R.anim.list_in));
    }

    public final void resetArrow(Context context, TextView targetText, ImageView arrowView, boolean hasSelection) {
    }


    public static class Builder {

        /**
         * Data modes chosen by setItems, setGroup and setGroups; type stays -1 until one of them
         * is called.
         */
        public final static int TYPE_ITEMS = 0;
        public final static int TYPE_SINGLE_GROUP = 1;
        public final static int TYPE_GROUPED = 2;
        public int type = -1;

        public Context context;

        public ImageView arrowView;

        public View anchorView;

        public TextView targetText;

        public SelectListener listener;

        public List<PopChooseNormalItem> items;

        public List<PopChooseTypeNormalItem> groups;

        public PopChooseTypeNormalItem group;

        public Context getContext() {
            return context;
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        public List<PopChooseNormalItem> getItems() {
            return items;
        }

        public SelectListener getListener() {
            return listener;
        }

        /**
         * Same as calling the constructor; it lets the setter chain start in one expression.
         */
        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setArrowView(ImageView arrowView) {
            this.arrowView = arrowView;
            return this;
        }

        /**
         * Flat single-choice mode. The listener later receives this same list with the applied
         * flags updated.
         */
        public Builder setItems(List<PopChooseNormalItem> items, SelectListener<PopChooseNormalItem> listener) {
            this.type = TYPE_ITEMS;
            this.items = items;
            this.listener = listener;
            return this;
        }


        /**
         * One group shown with the reset and confirm bar, handled like the multi-group mode.
         */
        public Builder setGroup(PopChooseTypeNormalItem group, SelectListener<PopChooseTypeNormalItem> listener) {
            this.type = TYPE_SINGLE_GROUP;
            this.listener = listener;
            this.group = group;
            return this;
        }

        /**
         * Several groups. Reset or confirm passes this whole list to the listener.
         */
        public Builder setGroups(List<PopChooseTypeNormalItem> groups, SelectListener<PopChooseTypeNormalItem> listener) {
            this.type = TYPE_GROUPED;
            this.groups = groups;
            this.listener = listener;
            return this;
        }


        public TextView getTargetText() {
            return targetText;
        }

        public Builder setTargetText(TextView targetText) {
            this.targetText = targetText;
            return this;
        }


        public View getAnchorView() {
            return anchorView;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /**
         * Builds the popup immediately, reading type, data, context and arrowView, so the data
         * mode and arrow must already be set.
         */
        public HLFilteSinglerHelper build() {
            return new HLFilteSinglerHelper(this);
        }

        public int getType() {
            return type;
        }

        public final PopChooseTypeNormalItem getGroup() {
            return group;
        }

        public List<PopChooseTypeNormalItem> getGroups() {
            return groups;
        }
    }

    /**
     * Called after a choice is applied, with the full list of items or groups and their
     * is_selected flags showing the new state.
     */
    public interface SelectListener<T> {
        void onSelected(List<T> data);
    }

}
