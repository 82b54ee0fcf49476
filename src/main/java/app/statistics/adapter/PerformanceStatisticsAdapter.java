/*
 * Binds one person row in a performance statistics list. It shows the avatar through Glide with a
 * default picture, the name with an optional alias suffix and a top divider hidden only for the
 * first row. Tapping the row opens OutsidersStatisticsDetailActivity with the title from
 * setPageTitle and the person's name, uuid and avatar.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.OutsidersStatisticsDetailActivity;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsItem;

import multitype.ActionItemBinder;
import de.hdodenhof.circleimageview.CircleImageView;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class PerformanceStatisticsAdapter extends ActionItemBinder<PerformanceStatisticsItem, PerformanceStatisticsAdapter.PerformanceStatisticsHolder> {

    private Callback<PerformanceStatisticsItem> clickListener;
    /**
     * It is read when a row is tapped, so it should be set before the list is used; if it is never
     * set, null is passed on.
     */
    private String pageTitle;


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull PerformanceStatisticsHolder holder, @NonNull PerformanceStatisticsItem item) {

        // Only position 0 hides the divider, so lines appear between rows and never above the
        // first one.
        if (holder.getAbsoluteAdapterPosition() != 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.user_name);

        // The default drawable serves both while loading and on failure, so a recycled row never
        // shows the previous person's avatar.
        Glide.with(holder.itemView.getContext()).
                load(item.avatar).
                error(R.drawable.my_avatar_default).
                placeholder(R.drawable.my_avatar_default).
                into(holder.avatarView);

        // The plain name set above is replaced when an alias exists: user_name "A" with alias_name
        // "B" shows "A - B".
        if (!TextUtils.isEmpty(item.alias_name)) {
            holder.nameView.setText(item.user_name + " - " + item.alias_name);
        }

        // A new listener is attached on each bind so that it captures the row's current item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OutsidersStatisticsDetailActivity.start(holder.itemView.getContext(), pageTitle, item.user_name, item.user_uuid, item.avatar);
            }
        });

    }

    @NonNull
    @Override
    public PerformanceStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_outsider_statistics, parent, false);
        return new PerformanceStatisticsHolder(root);
    }

    public static class PerformanceStatisticsHolder extends RecyclerView.ViewHolder {


        private View topLine;
        private CircleImageView avatarView;
        private TextView nameView;


        public PerformanceStatisticsHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.view_top_line);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
        }


    }

    public PerformanceStatisticsAdapter setClickListener(Callback<PerformanceStatisticsItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Returns this for chaining.
     */
    public PerformanceStatisticsAdapter setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

}
