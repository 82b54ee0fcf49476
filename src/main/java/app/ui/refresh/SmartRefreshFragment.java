/*
 * A list fragment that supplies a pull-to-refresh layout. Its adapter setup, refresh and load-more
 * hooks are empty, so it registers no item types and loads no data. newInstance stores an id and a
 * value in the fragment's arguments.
 */
package app.ui.refresh;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.MultiTypeAdapter;

import app.page.BaseListFragment;

public class SmartRefreshFragment extends BaseListFragment {

    public String title;

    /**
     * The two strings go into the arguments Bundle under the keys "id" and "value".
     */
    public static Fragment newInstance(String id, String value) {
        Fragment fragment = new SmartRefreshFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadMoreData() {

    }


}
