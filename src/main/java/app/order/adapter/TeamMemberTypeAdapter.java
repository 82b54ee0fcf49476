/*
 * Binds TeamMemberTypeItem groups, each showing a title above a nested vertical list of its
 * members drawn by TeamMemberAdapter. The nested adapter and its Items list are built once per
 * holder and kept on it, so recycled holders only swap the contents. memberClickListener, given to
 * the constructor, is handed to each nested TeamMemberAdapter, and sourcePage switches the title
 * to a different color and size for one page name.
 */
package app.order.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;

import app.util2.CollectionUtils;
import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class TeamMemberTypeAdapter extends ActionItemBinder<TeamMemberTypeItem, TeamMemberTypeAdapter.MemberTypeViewHolder> {
    public String sourcePage;
    /**
     * Captured when a holder's nested adapter is first built. Assigning this field later does not
     * reach holders that already have one.
     */
    public ItemActionListener<TeamMemberItem> memberClickListener;

    public TeamMemberTypeAdapter(ItemActionListener<TeamMemberItem> memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull MemberTypeViewHolder holder, @NonNull TeamMemberTypeItem item) {
        // 隐藏上分隔线
        holder.topLine.setVisibility(View.GONE);

        if (!CollectionUtils.isEmpty(item.list)) {
            // Built lazily: the first bind of a non-empty group on a holder attaches a
            // MultiTypeAdapter with a linear layout manager and registers TeamMemberAdapter for
            // member rows. Later binds on that holder reuse it.
            if (holder.childAdapter == null) {
                RecyclerView childList = holder.childList;
                holder.childAdapter = new MultiTypeAdapter();
                holder.items = new Items();
                MultiTypeAdapterBuilder.create(childList, holder.childAdapter, holder.items)
                        .setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()))
                        .register(TeamMemberItem.class, new TeamMemberAdapter().setActionListener(memberClickListener))
                        .attach();
            }

            // The nested rows are replaced completely, hence notifyDataSetChanged and its
            // suppressed lint warning.
            holder.items.clear();
            holder.items.addAll(item.list);
            holder.childAdapter.notifyDataSetChanged();
        } else if (holder.childAdapter != null) {
            holder.items.clear();
            holder.childAdapter.notifyDataSetChanged();
        }

        holder.titleText.setText(item.title);
        // TextUtils.equals is null-safe, so a null sourcePage simply skips the restyle. Any other
        // value leaves the title style set by the layout.
        if (TextUtils.equals("ServiceInfoFragment", sourcePage)) {
            holder.titleText.setTextColor(Color.parseColor("#697280"));
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getContext().getResources().getDimension(R.dimen.dp_15));
        }
    }

    @NonNull
    @Override
    public MemberTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View item = layoutInflater.inflate(com.peltebex.halozhuge.R.layout.item_order_team_member_type, viewGroup, false);
        return new MemberTypeViewHolder(item);
    }

    /**
     * Should be set before rows bind, since the title style is applied only inside
     * onBindViewHolder.
     */
    public TeamMemberTypeAdapter setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
        return this;
    }

    /**
     * childAdapter and items start out null and are filled by the first bind of a non-empty group.
     * After that they stay with the holder and are reused.
     */
    public static class MemberTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView childList;
        public View topLine;
        public MultiTypeAdapter childAdapter;
        public Items items;

        public MemberTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            childList = itemView.findViewById(R.id.rv_child);
            topLine = itemView.findViewById(R.id.line_top);
        }
    }
}
