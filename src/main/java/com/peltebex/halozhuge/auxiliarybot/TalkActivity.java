/*
 * Declares a recycler-list activity whose content, refresh, load-more and adapter hooks are all
 * empty, so it sets no layout and registers no row types.
 */
package com.peltebex.halozhuge.auxiliarybot;

import android.os.Bundle;

import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;

import me.drakeet.multitype.MultiTypeAdapter;

public class TalkActivity extends HaloBaseRecyclerActivity {

    @Override
    public void initContentView(Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }
}
