/*
 * Binds PlannerUnsendItem rows showing a planner's name and avatar, a title and a date range. Each
 * row is styled by the adapter's mode, by whether the item is already taken up (is_choose) and by
 * whether it was refused (status). In "type_list" mode rows are display-only. In any other mode,
 * including a null mode, rows not yet taken up show a select control that marks the item selected
 * and reports it to the callback. The refused check runs last, so its alpha values override those
 * set earlier in the bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.PlannerUnsendItem;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 待承接适配器
 */
public class PlannerUnsendAdapter extends ItemViewBinder<PlannerUnsendItem, PlannerUnsendAdapter.PlannerUnsendViewHolder> {
    /**
     * Set through setMode. Only the value "type_list" is tested; any other value gives the
     * selectable layout.
     */
    public String mode;
    public Callback<PlannerUnsendItem> clickListener;

    public PlannerUnsendAdapter(Callback<PlannerUnsendItem> callback) {
        this.clickListener = callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PlannerUnsendAdapter.PlannerUnsendViewHolder holder, @NonNull PlannerUnsendItem item) {
        holder.getNameView().setText(item.user_name);
        holder.getTitleView().setText(item.app_title);
        // Dashes are rewritten to dots on the item itself, so later binds of the same item find no
        // dash and skip the replace. For example, a-b-c becomes a.b.c.
        if (item.start_date.contains("-")) {
            item.start_date = item.start_date.replace("-", ".");
        }
        if (item.end_date.contains("-")) {
            item.end_date = item.end_date.replace("-", ".");
        }
        // Produces "start - end"; the separator keeps its dash because it is added after the
        // replace.
        holder.getSubtitleView().setText(item.start_date + " - " + item.end_date);
        // With an empty or null URL, the default drawable is loaded directly instead of loading a
        // URL with a placeholder.
        if (!TextUtils.isEmpty(item.user_avatar)) {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setUrl(item.user_avatar)
                    .into(holder.getAvatarView());
        } else {
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setResourceId(R.drawable.my_avatar_default)
                    .into(holder.getAvatarView());
        }

        // TextUtils.equals accepts a null mode, which falls to the else branch.
        if (TextUtils.equals("type_list", mode)) {
            holder.getSelectView().setVisibility(View.GONE);
            //是否已承接
            if (TextUtils.equals("1", item.is_choose)) {
                holder.getAvatarView().setVisibility(View.VISIBLE);
                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getNameView().setText(item.user_name);
                holder.getNameView().setTextColor(Color.parseColor("#373C42"));
            } else {
                holder.getAvatarView().setVisibility(View.GONE);
                holder.getNameView().setText("无");
                holder.getNameView().setTextColor(Color.parseColor("#697280"));
            }

        } else {
            //是否已承接
            if (TextUtils.equals("1", item.is_choose)) {
                holder.getSelectView().setVisibility(View.GONE);
                holder.getAvatarView().setVisibility(View.VISIBLE);
                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getNameView().setText(item.user_name);

                //已承接
                holder.getAvatarView().setAlpha(0.7f);

                holder.getNameView().setTextColor(Color.parseColor("#939CA8"));
                holder.getTitleView().setTextColor(Color.parseColor("#939CA8"));
                holder.getSubtitleView().setTextColor(Color.parseColor("#939CA8"));
            } else {
                // All three text colours are reset here because a recycled holder may still carry
                // the muted colours of a row that was taken up.
                holder.getNameView().setTextColor(Color.parseColor("#373C42"));
                holder.getTitleView().setTextColor(Color.parseColor("#373C42"));
                holder.getSubtitleView().setTextColor(Color.parseColor("#697280"));

                holder.getSelectView().setVisibility(View.VISIBLE);
                // The select state is read from is_select, so a row selected earlier still shows
                // as selected when it scrolls back into view.
                holder.getSelectView().setSelected("1".equals(item.is_select) ? true : false);
                // A tap only selects and never deselects: it sets is_select to "1" on the item,
                // marks the view selected, then passes the item to the callback. With no callback,
                // the tap does nothing.
                holder.getSelectView().setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (clickListener == null) return;
                        item.is_select = "1";
                        holder.getSelectView().setSelected(true);
                        clickListener.onResult(item);
                    }
                });
                holder.getAvatarView().setVisibility(View.GONE);
                holder.getNameView().setVisibility(View.GONE);
            }
        }

        // Status "-1" shows the status label and sets half alpha on the avatar and name. Any other
        // status hides the label and resets both to full alpha, which overrides the 0.7 set above
        // for rows already taken up.
        if ("-1".equals(item.status)) {
            //已拒绝
            holder.getStatusView().setVisibility(View.VISIBLE);
            holder.getAvatarView().setAlpha(0.5f);
            holder.getNameView().setAlpha(0.5f);
        } else {
            holder.getStatusView().setVisibility(View.GONE);
            holder.getAvatarView().setAlpha(1f);
            holder.getNameView().setAlpha(1f);
        }
    }

    @NonNull
    @Override
    public PlannerUnsendViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_planner_unsend, parent, false);
        return new PlannerUnsendViewHolder(root);
    }

    /**
     * Returns this adapter for chaining; the mode applies to rows bound after the change.
     */
    public PlannerUnsendAdapter setMode(String mode) {
        this.mode = mode;
        return PlannerUnsendAdapter.this;
    }

    public static class PlannerUnsendViewHolder extends RecyclerView.ViewHolder {
        public TextView planerUserName, statusView, titleView;
        public CircleImageView avatarView;
        public TextView subtitleView;
        public ImageView selectView;

        /**
         * The name view is stored as planerUserName and exposed through getNameView.
         */
        public PlannerUnsendViewHolder(View itemView) {
            super(itemView);
            planerUserName = (TextView) itemView.findViewById(R.id.tv_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            selectView = itemView.findViewById(R.id.iv_select);
            statusView = itemView.findViewById(R.id.tv_status);
        }

        public TextView getNameView() {
            return planerUserName;
        }

        public ImageView getSelectView() {
            return selectView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public CircleImageView getAvatarView() {
            return avatarView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getStatusView() {
            return statusView;
        }


    }
}
