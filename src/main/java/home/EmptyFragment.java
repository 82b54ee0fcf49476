/*
 * Shows a fixed layout with no view lookups, no listeners and no data loading.
 */
package home;

import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.R;

import app.page.BaseStateFragment;

public class EmptyFragment extends BaseStateFragment {

    public static Fragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public void initViews() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
