/*
 * Pager adapter over its own copy of a fragment list that can be swapped at runtime. setFragments
 * replaces the list and notifies. getItemPosition then returns POSITION_NONE for fragments no
 * longer listed or not added, and destroyItem removes those directly through the fragment manager.
 * instantiateItem adds the listed fragment itself when the base class returns a different one.
 * saveState returns null, so the pager keeps no adapter state.
 */
package app.core2;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends FragmentStatePagerAdapter {

   public List<Fragment> fragments= new ArrayList<>();

    public FragmentManager fragmentManager;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager=fm;

        // A null list leaves the adapter empty with a count of 0.
        if (fragments==null){
            return;
        }
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    public void setFragments(List<Fragment> tempfragments){
        // A null list is ignored and the current pages stay.
        if (tempfragments==null){
            return;
        }

        fragments.clear();
        fragments.addAll(tempfragments);
        notifyDataSetChanged();
    }
    /**
     * 手动回收fragment，外部无需进行fragment回收处理
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still listed go through the base class; removed ones are taken out at once.
        if (fragments.contains(fragment)){
            super.destroyItem(container, position, fragment);
        }else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();

        }
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {

        Fragment fragment = (Fragment) object;
        // Example: replacing [A,B,C] with [A,C] makes B POSITION_NONE and C position 1.
        if (!fragment.isAdded() || !fragments.contains(object)){
            int position=POSITION_NONE;
            return  position;
        }

        return fragments.indexOf(object);
    }

    /**
     * 手动添加，外部无需进行fragment手动添加
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment  fragmentNew=fragments.get(position);
        // After a swap, the base class can hand back the fragment it held for this slot; the
        // listed one is then added to the container immediately.
        if (fragment==fragmentNew){
            return fragment;
        }else {
            fragmentManager.beginTransaction().add(container.getId(),fragmentNew).commitNowAllowingStateLoss();
        }
        return fragmentNew;
    }


}
