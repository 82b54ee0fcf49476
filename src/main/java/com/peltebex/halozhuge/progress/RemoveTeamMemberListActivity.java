/*
 * Lists the team members marked is_select across all type groups in the TeamMemberData from the
 * intent, and lets each one be removed by clearing its flag. The shared teamMemberData object is
 * mutated in place. Confirming posts it in two events and closes, while leaving without confirming
 * posts nothing.
 */
package com.peltebex.halozhuge.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;

import app.util2.CollectionUtils;

import app.bean.TeamMemberHolder;
import app.bean.TeamMemberSlot;

import app.config4.ActivityNavigator;
import app.order.adapter.TeamMemberRemoveAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.ItemActionListener;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;

import java.util.List;

public class RemoveTeamMemberListActivity extends HaloBaseRecyclerActivity {
    public List<TeamMemberItem> memberItems;
    public TeamMemberData teamMemberData;

    /**
     * Both gestures are disabled in bindViews, so these callbacks have nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Flattens the groups into one list of selected members, e.g. groups with 2 and 1 selected
        // members show 3 rows.
        if(teamMemberData!=null && !CollectionUtils.isEmpty(teamMemberData.list)){
            resetItems();
            for(TeamMemberTypeItem type:teamMemberData.list){
                for (TeamMemberItem member:type.list){
                    if (member.is_select){
                        appendItem(member);
                    }
                }
            }
            setCenterTitle("已选择(" + getItemCount() + ")");

            startRefresh();
            notifyAdapter();
        }else{
            setCenterTitle("已选择");
            // Null data or an empty group list shows the empty state and a title without a count.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    public static void launch(Context context, TeamMemberData teamMemberData) {
        Intent intent = new Intent(context, RemoveTeamMemberListActivity.class);
        intent.putExtra("data",teamMemberData);
        ActivityNavigator.startActivityForResultDefault(context, intent, true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        setTopBarRightTitle("确定");
        setTopBarRightTextColor("#697280");
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both events carry the same mutated teamMemberData, so receivers see every
                // is_select flag cleared on this screen.
                EventBusHelper.getDefault().post(new TeamMemberHolder(teamMemberData));
                EventBusHelper.getDefault().post(new TeamMemberSlot(teamMemberData));
                finish();//设置成功后，ok按钮的回调
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_smart_pull_to_refresh_nomarl);
        teamMemberData = (TeamMemberData) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter baseAdapter) {
        baseAdapter.register(TeamMemberItem.class, new TeamMemberRemoveAdapter().setActionListener(new ItemActionListener<TeamMemberItem>() {
            @Override
            public void onAction(TeamMemberItem teamMemberItem, String... args) {
                // Clears is_select on every member whose record_id matches the tapped item, then
                // rebuilds the rows from the flags in the same pass.
                resetItems();
                for(TeamMemberTypeItem type:teamMemberData.list){
                    for (TeamMemberItem member:type.list){
                        if (member.record_id.equals(teamMemberItem.record_id)){
                            member.is_select=false;
                        }
                        if (member.is_select){
                            appendItem(member);
                        }
                    }
                }

                // The empty state appears once the last selected member is removed.
                if(getItemCount() == 0){
                    stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                }

                setCenterTitle("已选择(" + getItemCount() + ")");
                notifyAdapter();
            }
        }));
    }
}
