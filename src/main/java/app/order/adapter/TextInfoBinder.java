/*
 * Binds a text-info entry in one of two layouts, chosen by whether content.select_item has
 * entries. The first is a selector row that shows the title of the chosen option; the second is a
 * nested list of label-value lines with an optional footer action. In the selector layout, the
 * current user's entry in bean.item.user decides both the status and which selection is shown. A
 * confirmed status makes the row read-only; otherwise taps go to the listener set through
 * setListener. In the list layout, the footer shows View details for link rows, or Confirmed or
 * Confirm from confirm_status, and Confirm taps go to the inherited actionListener.
 */
package app.order.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.UserInfoStore;
import app.progress.link.ProgressLinkRouter;
import multitype.ActionItemBinder;
import multitype.MultiTypeAdapterBuilder;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.OPDataContentItem;
import com.peltebex.halozhuge.progress.bean.OPTextInfoItem;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class TextInfoBinder extends ActionItemBinder<OPTextInfoItem, TextInfoBinder.TextInfoViewHolder> {

    /**
     * Receives the bean when an unconfirmed selector row is tapped; while it is null, the tap does
     * nothing.
     */
    public Callback<OPTextInfoItem> listener;

    public TextInfoBinder setListener(Callback<OPTextInfoItem> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    @NonNull
    public TextInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_o_p_text_info, parent, false);
        return new TextInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextInfoViewHolder holder, @NonNull OPTextInfoItem bean) {
        ProgressItemBinder.bindProgressItem(holder, bean.item);
        if (!ListUtils.isEmpty(bean.item.content.select_item)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.contentList.setVisibility(View.GONE);
            holder.jumpText.setVisibility(View.GONE);
            holder.jumpLine.setVisibility(View.GONE);
            OPDataContentItem selectValue = bean.item.content.select_value;

            // Defaults to 0, so with no user entries, or none for the current user, the selector
            // stays editable.
            String status = "0";
            if (!ListUtils.isEmpty(bean.item.user)) {

                // Prefer the current user's own selection once they have confirmed
                for (int i = 0; i < bean.item.user.size(); i++) {
                    // If several entries match the current user, the last one sets both status and
                    // selection.
                    if (TextUtils.equals(bean.item.user.get(i).user_uuid, UserInfoStore.getUserInfo(holder.itemView.getContext()).uuid)) {
                        status = bean.item.user.get(i).status;

                        // A confirmed entry without content keeps the selection from
                        // bean.item.content.
                        if ("1".equals(status) && bean.item.user.get(i).content != null) {
                            selectValue = bean.item.user.get(i).content.select_value;
                        }
                    }
                }
            }

            if ("1".equals(status)) {
                holder.selectIcon.setVisibility(View.GONE);
                holder.selectLayout.setOnClickListener(null);
            } else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (listener != null) {
                            listener.onResult(bean);
                        }
                    }
                });
            }

            holder.selectTitle.setText(bean.item.content.select_title);
            // Cleared first so that a recycled holder shows blank when no select_item id matches;
            // if several ids match, the last matching title is shown.
            holder.selectValue.setText("");
            if (selectValue != null) {
                for (int j = 0; j < bean.item.content.select_item.size(); j++) {
                    if (TextUtils.equals(selectValue.select_id, bean.item.content.select_item.get(j).id)) {
                        holder.selectValue.setText(bean.item.content.select_item.get(j).title);
                    }
                }
            }

        } else {
            holder.selectLayout.setVisibility(View.GONE);
            holder.contentList.setVisibility(View.VISIBLE);
            // jumpText is made visible here, but the branches below decide its final visibility
            // together with jumpLine.
            holder.jumpText.setVisibility(View.VISIBLE);

            // The nested adapter is built the first time this holder takes the list layout and is
            // reused after that.
            if (holder.adapter == null) {
                holder.adapter = new MultiTypeAdapter();
                holder.items = new Items();
                MultiTypeAdapterBuilder
                        .create(holder.contentList, holder.adapter, holder.items)
                        .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                        .register(OPDataContentItem.class, new TextInfoChildBinder())
                        .attach();
            }
            holder.items.clear();
            // A null item list leaves the nested list empty instead of keeping the previous row's
            // lines.
            if (bean.item.content.item != null) {
                holder.items.addAll(bean.item.content.item);
            }
            holder.adapter.notifyDataSetChanged();


            // Any non-empty link_type other than blank counts as a link. It is checked before
            // confirm_status, so a link row never shows Confirm.
            if (!TextUtils.isEmpty(bean.item.link_type) && !"blank".equals(bean.item.link_type)) {
                holder.jumpText.setText(R.string.View_details);
                holder.jumpText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                holder.jumpLine.setVisibility(View.VISIBLE);
                holder.jumpText.setVisibility(View.VISIBLE);
                holder.jumpText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        ProgressLinkRouter.openItem(holder.itemView.getContext(), bean.item);
                    }
                });
            } else if (!TextUtils.isEmpty(bean.item.confirm_status) && !"-1".equals(bean.item.confirm_status)
            ) {
                // Reached only with a non-empty confirm_status other than -1. A value of 1 shows
                // Confirmed with no handler; any other value shows an active Confirm.
                holder.jumpLine.setVisibility(View.VISIBLE);
                holder.jumpText.setVisibility(View.VISIBLE);
                if ("1".equals(bean.item.confirm_status)) {
                    holder.jumpText.setText(R.string.Confirmed);
                    holder.jumpText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
                    holder.jumpText.setOnClickListener(null);
                } else {
                    holder.jumpText.setText(R.string.Confirm);
                    holder.jumpText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));

                    holder.jumpText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (actionListener != null) {
                                actionListener.onAction(bean);
                            }
                        }
                    });
                }

            } else {
                // With no link and no usable confirm_status, the footer and its divider are hidden
                // and any old handler is dropped.
                holder.jumpLine.setVisibility(View.GONE);
                holder.jumpText.setVisibility(View.GONE);
                holder.jumpText.setOnClickListener(null);
            }
        }

    }

    public static class TextInfoViewHolder extends ProgressViewHolder {

        public MultiTypeAdapter adapter;
        public Items items;
        public RecyclerView contentList;

        public View jumpLine;
        public TextView jumpText;

        public TextView selectTitle;
        public TextView selectValue;
        public ImageView selectIcon;
        public LinearLayout selectLayout;

        public TextInfoViewHolder(View itemView) {
            super(itemView);

            contentList = itemView.findViewById(R.id.rv_content);
            jumpLine = itemView.findViewById(R.id.line_jump);
            jumpText = itemView.findViewById(R.id.tv_jump);

            selectTitle = itemView.findViewById(R.id.tv_type_select_title);
            selectValue = itemView.findViewById(R.id.tv_type_select);
            selectIcon = itemView.findViewById(R.id.iv_type_select_icon);
            selectLayout = itemView.findViewById(R.id.ll_type_select);

        }
    }
}
