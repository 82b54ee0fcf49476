/*
 * Binds one remark entry of a progress list to its row. It chooses between a plain remark text and
 * a host text card with a jump link. Attached images show in a nested three-column grid that opens
 * a photo viewer, and the item's event and confirm_status decide which action buttons appear.
 * Button taps write a value into bean.item.is_complete and then hand the bean to the inherited
 * actionListener, while a tap on an update_dinner_delivery_time remark goes to the clickListener
 * set through setListener. Each branch sets visibility, text and listeners for the views it
 * touches, so a holder reused from another item does not keep stale state.
 */
package app.order.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.grid3.GridSpacingItemDecoration;
import app.progress.link.ProgressLinkRouter;
import app.util2.CollectionUtils;
import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.OriginalSampleImageItem;
import com.peltebex.halozhuge.progress.bean.OPRemarkItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class RemarkBinder extends ActionItemBinder<OPRemarkItem, RemarkBinder.RemarkViewHolder> {

    /**
     * Receives the bean when an update_dinner_delivery_time remark is tapped; while it is null,
     * those taps do nothing.
     */
    public Callback<OPRemarkItem> clickListener;

    /**
     * Returns this so the call can be chained where the binder is created.
     */
    public RemarkBinder setListener(Callback<OPRemarkItem> listener) {
        clickListener = listener;
        return this;
    }

    @Override
    @NonNull
    public RemarkViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.item_o_p_remark, parent, false);
        return new RemarkViewHolder(view);
    }

    @SuppressLint({"Range", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull RemarkViewHolder holder, @NonNull OPRemarkItem bean) {
        // A host_text_card row hides the remark text and shows the card text with a jump link that
        // opens the item through ProgressLinkRouter.
        if ("host_text_card".equals(bean.item.event)) {
            holder.remarkText.setVisibility(View.GONE);
            holder.hostTextCard.setVisibility(View.VISIBLE);
            holder.jumpLine.setVisibility(View.VISIBLE);
            holder.jumpText.setVisibility(View.VISIBLE);
            holder.hostTextCard.setText(bean.item.content.text);
            holder.jumpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressLinkRouter.openItem(holder.itemView.getContext(), bean.item);
                }
            });
        } else {
            // This undoes everything the host-card branch turns on and clears the card text and
            // jump listener, so a holder last used for a host card shows as a plain remark.
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.hostTextCard.setVisibility(View.GONE);
            holder.jumpLine.setVisibility(View.GONE);
            holder.jumpText.setVisibility(View.GONE);
            holder.jumpText.setOnClickListener(null);
            holder.hostTextCard.setText("");
            // Only this event gets the trailing arrow drawable and a tap handler; other events
            // clear both so they are not carried over from an earlier bind.
            if ("update_dinner_delivery_time".equals(bean.item.event)) {
                holder.remarkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_more, 0);
                holder.remarkText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (clickListener != null) {
                            clickListener.onResult(bean);
                        }
                    }
                });
            } else {
                holder.remarkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.remarkText.setOnClickListener(null);
            }
        }


        // An empty or missing image list hides the grid; otherwise the holder's own adapter and
        // list are reused for the new images.
        if (!CollectionUtils.isEmpty(bean.item.content.images)) {
            holder.photoList.setVisibility(View.VISIBLE);
            // The image binder is registered again on each bind, and its callback captures the
            // current bean, so a tap reads this item's image list.
            MultiTypeAdapterBuilder
                    .create(holder.photoList, holder.adapter, holder.images)
                    .setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3))
                    .register(OriginalSampleImageItem.class, new RemarkImageAdapter().setItemClickListener(new Callback<OriginalSampleImageItem>() {
                        @Override
                        public void onResult(OriginalSampleImageItem result) {
                            // A tapped image with an empty path opens nothing.
                            if (!TextUtils.isEmpty(result.path)) {
                                List<String> strings = new ArrayList<>();
                                int currentIndex = 0;
                                // Collects every non-empty path for the viewer and records where
                                // the tapped path sits in that list. When paths repeat, the
                                // last match wins.
                                for (int i = 0; i < bean.item.content.images.size(); i++) {
                                    if (!TextUtils.isEmpty(bean.item.content.images.get(i).path)) {
                                        strings.add(bean.item.content.images.get(i).path);
                                    }
                                    // The tapped path is non-empty, so a match was just appended
                                    // and size minus one is its index. For paths [a, empty, b] and
                                    // a tap on b, strings is [a, b] and currentIndex is 1.
                                    if (TextUtils.equals(bean.item.content.images.get(i).path, result.path)) {
                                        currentIndex = strings.size() - 1;
                                    }

                                    Logger.log("-bean.item.images path-- " + bean.item.content.images.get(i).path);
                                }

                                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), strings, currentIndex, false);
                            }
                        }
                    }))
                    .attach();
            // Reads the dp_4 dimension in pixels; the cast drops any fraction.
            int spacing = (int) holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_4);
            // A recycled holder already carries the spacing decoration
            if (holder.photoList.getItemDecorationCount() == 0) {
                holder.photoList.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
            }
            // The list is refilled in place, so the adapter already attached to photoList sees the
            // new images after the full refresh below.
            holder.images.clear();
            holder.images.addAll(bean.item.content.images);
            holder.adapter.notifyDataSetChanged();
        } else {
            holder.photoList.setVisibility(View.GONE);
        }

        ProgressItemBinder.bindProgressItem(holder, bean.item);

        // dinner_time takes precedence over text whenever it is non-empty. This runs for host-card
        // rows too, so remarkText gets text even while it is hidden.
        if (!TextUtils.isEmpty(bean.item.content.dinner_time)) {
            holder.remarkText.setText(bean.item.content.dinner_time);
        } else {
            holder.remarkText.setText(bean.item.content.text);
        }

        // Link styling needs both a url and a link_type of exactly link. The listener set here
        // replaces any set on remarkText above, so such a row routes through ProgressLinkRouter
        // instead of clickListener.
        if (!TextUtils.isEmpty(bean.item.content.url) && "link".equals(bean.item.link_type)) {
            holder.remarkText.setTextColor(Color.parseColor("#0C8EFF"));
            holder.remarkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.remarkText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ProgressLinkRouter.openItem(holder.itemView.getContext(), bean.item);
                }
            });
        } else {
            holder.remarkText.setTextColor(Color.parseColor("#373C42"));
            // setFlags replaces the whole flag set: the underline is cleared, anti-aliasing kept.
            holder.remarkText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        // Buttons appear only when the event is not a dinner-time update, confirm_status is not
        // -1, and the text was not styled as a link above; the last clause is the exact negation
        // of that link test.
        if (!"update_dinner_delivery_time".equals(bean.item.event)
                && !"-1".equals(bean.item.confirm_status)
                && (TextUtils.isEmpty(bean.item.content.url) || !"link".equals(bean.item.link_type))) {

            holder.firstButton.setVisibility(View.VISIBLE);
            // A confirm_status of 1 shows one Confirmed button with no handler, whatever the
            // event.
            if ("1".equals(bean.item.confirm_status)) {
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.firstButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c13);
                holder.firstButton.setText(R.string.Confirmed);
                holder.firstButton.setOnClickListener(null);
            } else if ("is_complete_reserve".equals(bean.item.event)) {
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.secondButton.setBackgroundResource(R.drawable.btn_0c8eff_w1px_c13);
                holder.secondButton.setText(R.string.Uncomplete);
                holder.secondButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        bean.item.is_complete = "0";
                        if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });
                holder.firstButton.setText(R.string.Complete);
                holder.firstButton.setBackgroundResource(R.drawable.btn_3991ff_53b4ff_bg_c13);
                holder.firstButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        bean.item.is_complete = "1";
                        if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });
            } else if ("sound_feedback".equals(bean.item.event)) {

                // Feedback rows use all three buttons, with third, second and first mapping
                // is_complete to -1, 0 and 1.
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(R.string.Serious_accident);
                holder.thirdButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        bean.item.is_complete = "-1";
                        if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(R.string.Abnormal);
                holder.secondButton.setBackgroundResource(R.drawable.btn_deefff_bg_c13);
                holder.secondButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        bean.item.is_complete = "0";
                        if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(R.string.Normal);
                holder.firstButton.setBackgroundResource(R.drawable.btn_3991ff_53b4ff_bg_c13);
                holder.firstButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        bean.item.is_complete = "1";
                        if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });
            } else {
                // Any other event gets a single button, and is_complete is set to null on the bean
                // during bind, so the bean carries no completion value when forwarded.
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                bean.item.is_complete = null;
                holder.firstButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // A non-empty url takes precedence: the tap opens the item through
                        // ProgressLinkRouter, and actionListener is not called.
                        if (!TextUtils.isEmpty(bean.item.content.url)) {
                            ProgressLinkRouter.openItem(holder.itemView.getContext(), bean.item);
                        } else if (actionListener != null) {
                            actionListener.onAction(bean);
                        }
                    }
                });

                // With a bg_image, the button drops its label and uses a drawable background
                // instead.
                if (!TextUtils.isEmpty(bean.item.content.bg_image)) {
                    holder.firstButton.setText("");
                    holder.firstButton.setBackgroundResource(R.drawable.btn_weather_confirm);
                } else {
                    holder.firstButton.setText(R.string.Confirm);
                    holder.firstButton.setBackgroundResource(R.drawable.btn_3991ff_53b4ff_bg_c13);
                }

            }
        } else {
            // Hides all three buttons whenever the condition above fails, including rows a
            // recycled holder previously showed with buttons.
            holder.firstButton.setVisibility(View.GONE);
            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.item.content.bg_image)) {
            holder.imageFrame.setVisibility(View.VISIBLE);
            // Size the background image to the content once it has been laid out
            holder.contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Inside post, contentLayout has been laid out, so getHeight returns its real
                    // height instead of zero. The image is loaded only after the frame height has
                    // been copied.
                    holder.imageFrame.getLayoutParams().height = holder.contentLayout.getHeight();
                    holder.weatherImage.loadImage(bean.item.content.bg_image, HLLoadingImageView.Type.SMALL);
                    Logger.log("-height--:" + holder.weatherCard.getHeight());
                }
            });
        } else {
            holder.imageFrame.setVisibility(View.GONE);
        }

    }

    public static class RemarkViewHolder extends ProgressViewHolder {

        public TextView remarkText;

        public TextView thirdButton;
        public TextView secondButton;
        public TextView firstButton;

        public RecyclerView photoList;

        /**
         * Created once per holder and reused on every bind, so each row's nested grid keeps its
         * own adapter and item list.
         */
        public MultiTypeAdapter adapter = new MultiTypeAdapter();
        public Items images = new Items();

        public TextView hostTextCard;
        public View jumpLine;
        public TextView jumpText;

        public CardView weatherCard;
        public HLLoadingImageView weatherImage;
        public FrameLayout imageFrame;
        public LinearLayout contentLayout;

        public RemarkViewHolder(View itemView) {
            super(itemView);

            remarkText = itemView.findViewById(R.id.tv_remark);

            thirdButton = itemView.findViewById(R.id.tv_btn_3);
            secondButton = itemView.findViewById(R.id.tv_btn_2);
            firstButton = itemView.findViewById(R.id.tv_btn_1);

            photoList = itemView.findViewById(R.id.rv_photos);

            hostTextCard = itemView.findViewById(R.id.tv_remark_host_text_card);
            jumpLine = itemView.findViewById(R.id.line_jump);
            jumpText = itemView.findViewById(R.id.tv_jump);

            contentLayout = itemView.findViewById(R.id.ll_content);
            weatherCard = itemView.findViewById(R.id.cv_weather);
            weatherImage = itemView.findViewById(R.id.iv_weather);
            imageFrame = itemView.findViewById(R.id.fl_image);

        }
    }
}
