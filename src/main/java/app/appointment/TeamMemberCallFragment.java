/*
 * Shows team members grouped by type from the TeamMemberData passed in the arguments, without any
 * network request. Tapping a member does one of three things: when type is "1" it returns the
 * member as a selection by posting UserSelectEvent and finishing the activity; otherwise it opens
 * the dialer for the member's phone; with no phone it shows a toast. setupAdapter reads the
 * arguments, and it has to run before loadData because loadContacts uses memberData.
 */
package app.appointment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import multitype.ItemActionListener;

import com.peltebex.app.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;

import app.util2.CollectionUtils;

import app.bean.UserSelectEvent;

import me.drakeet.multitype.MultiTypeAdapter;

import app.order.adapter.TeamMemberTypeAdapter;

import bus.EventBusHelper;
import app.toast.ToastUtil;
import app.page.BaseListFragment;
import listend.ListEndAdapter;
import app.toast.ToastUtil;

public class TeamMemberCallFragment extends BaseListFragment {

    public TeamMemberData memberData;
    public String type;
    public String fromType;
    public String index;

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    /**
     * Delegates with an empty fromType, which the adapter receives through setSourcePage.
     */
    public static Fragment newInstance(String type, TeamMemberData memberData, String index) {
        return newInstanceWithFrom(type, memberData, index, "");
    }

    public static Fragment newInstanceWithFrom(String type, TeamMemberData memberData, String index, String fromType) {
        Fragment fragment = new TeamMemberCallFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("index", index);
        args.putString("from_type", fromType);
        args.putSerializable("data", memberData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupAdapter(final MultiTypeAdapter adapter) {
        // The arguments are read here and not in initViews because the row listener below and
        // loadContacts both depend on memberData and type.
        memberData = (TeamMemberData) getArguments().getSerializable("data");
        type = getArguments().getString("type");
        index = getArguments().getString("index");
        fromType = getArguments().getString("from_type");
        adapter.register(TeamMemberTypeItem.class, new TeamMemberTypeAdapter(new ItemActionListener<TeamMemberItem>() {
            @Override
            public void onAction(TeamMemberItem member, String... action) {
                //1表示选择联系人
                if ("1".equals(type)) {
                    EventBusHelper.getDefault().post(new UserSelectEvent(member.record_name, member.record_id, ""));
                    getActivity().finish();
                } else if (!TextUtils.isEmpty(member.phone)) {
                    dial(member.phone);
                } else {
                    ToastUtil.showToastWithoutContext("外部供应商暂不支持拨打电话");
                }
            }
        }).setSourcePage(fromType));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. If no
     * app handles the intent, a not-supported toast is shown instead of crashing.
     */
    private void dial(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(getContext().getResources().getString(R.string.call_phone_device_not_supported));
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        loadContacts();
    }

    /**
     * An empty top-level list shows the empty state. Otherwise only groups with members are added:
     * group sizes [3, 0, 2] yield two group rows, and if every group is empty the list is simply
     * cleared.
     */
    private void loadContacts() {
        if (CollectionUtils.isEmpty(memberData.list)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            return;
        }
        clearItems();
        for (TeamMemberTypeItem item : memberData.list) {
            if (!CollectionUtils.isEmpty(item.list)) {
                addItem(item);
            }
        }
        autoRefresh();
        notifyDataChanged();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The data is fixed at creation, so both pull-to-refresh and load-more are off, and the
        // two overrides below do nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }


    @Override
    public void loadMoreData() {

    }

    @Override
    public void onRefresh() {

    }
}
