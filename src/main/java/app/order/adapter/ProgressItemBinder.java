/*
 * Fills the header views shared by progress entries from an OPDataItem. Image binders call
 * bindProgressItem first and then bind their own content. It also builds the @-mention tags,
 * coloring each one by whether the entry has a background image and by the user's status.
 */
package app.order.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.OPDataItem;
import com.peltebex.halozhuge.progress.bean.OPDataUserItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

import app.image2.ImageLoader2;
import app.util2.CollectionUtils;

public class ProgressItemBinder {

    public static void bindProgressItem(ProgressViewHolder holder, OPDataItem item) {
        holder.timeView.setText(item.created_at);
        // The default avatar drawable is shown both while the image loads and when loading fails.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.icon).noTransform().setPlaceholderResId(R.drawable.my_avatar_default)
                .setErrorResId(R.drawable.my_avatar_default).into(holder.avatarView);
        holder.nameView.setText(item.name);
        holder.titleView.setText(item.title);
        // A non-empty bg_image turns the title white; otherwise the title uses the a373C42 color
        // resource.
        if (!TextUtils.isEmpty(item.content.bg_image)) {
            holder.titleView.setTextColor(Color.WHITE);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
        }
        // A null or empty user list hides both tag rows.
        if (CollectionUtils.isEmpty(item.user)) {
            holder.atTagLayout.setVisibility(View.GONE);
            holder.isAtTagLayout.setVisibility(View.GONE);
        } else {
            holder.atTagLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is set on every bind, so the tags always reflect this item's users.
            holder.atTagLayout.setAdapter(new TagAdapter<OPDataUserItem>(item.user) {
                @Override
                public View getView(FlowLayout parent, int position, OPDataUserItem userItem) {
                    // Inflated against atTagLayout with attachToRoot false, which leaves attaching
                    // to the flow layout.
                    LinearLayout tagAt = (LinearLayout) LayoutInflater.from(holder.itemView.getContext())
                            .inflate(R.layout.adapter_op_at, holder.atTagLayout, false);
                    TextView tvAt = (TextView) tagAt.findViewById(R.id.tv_at);
                    // Each tag reads "@", then the user name, then a trailing space. Its color
                    // depends on both bg_image and whether status is "1", which gives four
                    // possible colors.
                    tvAt.setText("@" + userItem.user_name + " ");
                    if (!TextUtils.isEmpty(item.content.bg_image)) {
                        tvAt.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), "1".equals(userItem.status) ? R.color.BED7FF : R.color.FFC132));
                    } else {
                        tvAt.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), "1".equals(userItem.status) ? R.color.a697280 : R.color.FC8F2C));
                    }
                    return tagAt;
                }
            });
            // Users with status "1" are collected, but the is-at row stays hidden
            List<OPDataUserItem> userList = new ArrayList<>();
            for (OPDataUserItem userItem : item.user) {
                if ("1".equals(userItem.status)) {
                    userList.add(userItem);
                }
            }
            holder.isAtTagLayout.setVisibility(View.GONE);
        }
    }
}
