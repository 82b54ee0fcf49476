/*
 * Declares the invitation card home screen on the shared recycler-activity base; each override
 * here has an empty body, so this class adds no content view, data loading or adapter binding of
 * its own.
 */
package com.peltebex.invitation_card.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.baserooter.HaloBaseRecyclerActivity;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 请柬首页
 */
public class CardHomeActivity extends HaloBaseRecyclerActivity {


    @Override
    public void initContentView(Bundle savedInstanceState) {
    }

    @Override
    public void configureRecyclerView(RecyclerView mRecyclerView) {

    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onPullLoadMore() {

    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {

    }
}
