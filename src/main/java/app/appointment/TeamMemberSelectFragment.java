/*
 * A multi-select list of the members in one group of TeamMemberData, the group whose title matches
 * the "title" argument. members is assigned that group's own list, so toggling is_select on a row
 * changes memberData itself, and the whole memberData is then posted as a TeamMemberHolder. A
 * PairBean event filters the rows by name. A TeamMemberHolder event replaces memberData and
 * re-runs refreshSelection, which rebuilds members, the rows and the select-all icon, including
 * for posts this fragment makes itself while it is registered.
 */
package app.appointment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import multitype.ItemActionListener;

import com.peltebex.app.R;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;

import app.util2.CollectionUtils;

import app.bean.PairBean;
import app.bean.TeamMemberHolder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.order.adapter.TeamMemberSelectAdapter;

import log.Logger;
import bus.EventBusHelper;
import app.page.BaseListFragment;
import ui.click.DebouncedClickListener;

public class TeamMemberSelectFragment extends BaseListFragment {
    public TeamMemberData memberData;
    /**
     * Starts empty and is replaced by the matching group's list in refreshSelection; if no group
     * matches, the previous list stays.
     */
    public List<TeamMemberItem> members = new ArrayList<>();
    public ImageView selectAllIcon;
    public String title, keyword;
    public LinearLayout selectAllLayout;

    public static Fragment newInstance(String title, TeamMemberData memberData) {
        Fragment fragment = new TeamMemberSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("data", memberData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupAdapter(final MultiTypeAdapter adapter) {
        memberData = (TeamMemberData) getArguments().getSerializable("data");
        title = getArguments().getString("title");
        adapter.register(TeamMemberItem.class, new TeamMemberSelectAdapter()
                .setActionListener(new ItemActionListener<TeamMemberItem>() {
                    @Override
                    public void onAction(final TeamMemberItem memberItem, String... action) {
                        // The toggled state is copied onto the entry with the same record_id.
                        // isAll is derived from the toggled item alone: it becomes false when
                        // members is non-empty and the tapped item is now unselected, and stays
                        // true otherwise.
                        boolean isAll = true;
                        for (TeamMemberItem item : members) {
                            if (item.record_id.equals(memberItem.record_id)) {
                                item.is_select = memberItem.is_select;
                            }
                            if (!memberItem.is_select) {
                                isAll = false;
                            } else {
                                Logger.log("Event", "--record_id--" + item.record_id);
                            }
                        }
                        // The rows are rebuilt from the keyword filter when one is active, so the
                        // visible list stays consistent with the search box.
                        clearItems();
                        if (!TextUtils.isEmpty(keyword)) {
                            addItems(filterByName(keyword));
                        } else {
                            addItems(members);
                        }
                        notifyDataChanged();
                        selectAllIcon.setSelected(isAll);
                        // Posts the whole memberData, not just this group, so any subscriber, this
                        // fragment included, rebuilds from the same shared objects.
                        EventBusHelper.getDefault().post(new TeamMemberHolder(memberData));
                    }
                }));
    }

    @Override
    public void loadData() {
        super.loadData();
        refreshSelection();
    }

    /**
     * The select-all icon is on only if every member of the matching group is selected: a group of
     * three with all selected gives true, and one unselected member gives false.
     */
    private void refreshSelection() {
        if (memberData == null || CollectionUtils.isEmpty(memberData.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            return;
        }
        boolean isAll = true;
        for (TeamMemberTypeItem item : memberData.list) {
            if (title.equals(item.title)) {
                members = item.list;
                for (TeamMemberItem member : members) {
                    if (!member.is_select) {
                        isAll = false;
                    }
                }
            }
        }
        selectAllIcon.setSelected(isAll);
        clearItems();
        if (!TextUtils.isEmpty(keyword)) {
            addItems(filterByName(keyword));
        } else {
            addItems(members);
        }
        autoRefresh();
        notifyDataChanged();
    }

    /**
     * A case-sensitive substring match on record_name over the current group only; keyword "张"
     * keeps both "张三" and "小张".
     */
    public final List<TeamMemberItem> filterByName(String keyword) {
        List<TeamMemberItem> filter = new ArrayList<>();
        for (TeamMemberItem item : members) {
            if (item.record_name.contains(keyword)) {
                filter.add(item);
            }
        }
        return filter;
    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // selectAllIcon and selectAllLayout are used by refreshSelection, the row listener,
        // bindEvents and the PairBean handler, so they must be bound here first.
        selectAllIcon = (ImageView) getView().findViewById(com.peltebex.halozhuge.R.id.iv_select_all);
        selectAllLayout = (LinearLayout) getView().findViewById(com.peltebex.halozhuge.R.id.ll_all);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_select_team_member;
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        // The icon is flipped first, and its new state is written to every member of the group,
        // not only the rows that are visible. This row is hidden while a keyword is active, so in
        // practice it acts on the full list.
        selectAllLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                for (TeamMemberItem item : members) {
                    item.is_select = selectAllIcon.isSelected();
                }
                notifyDataChanged();
                EventBusHelper.getDefault().post(new TeamMemberHolder(memberData));
            }
        });
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * A non-empty keyword hides the select-all row and shows the filtered rows; an empty one
     * restores the row and the full group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PairBean bean) {
        if (bean != null) {
            keyword = bean.first;
            if (!TextUtils.isEmpty(keyword)) {
                selectAllLayout.setVisibility(View.GONE);
                clearItems();
                addItems(filterByName(keyword));
                notifyDataChanged();
            } else {
                selectAllLayout.setVisibility(View.VISIBLE);
                clearItems();
                addItems(members);
                notifyDataChanged();
            }
        }
    }

    /**
     * Adopts the posted data and rebuilds the selection from it; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberHolder bean) {
        if (bean != null) {
            memberData = bean.member;
            refreshSelection();
        }
    }
}
