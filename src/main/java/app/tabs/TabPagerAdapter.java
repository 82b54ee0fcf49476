/*
 * Pager adapter serving a caller's fragment list and title list, with the page count taken from
 * the fragment list. Each time a page is instantiated, it records the tag that
 * FragmentPagerAdapter gives that fragment, so callers can look fragments up by tag later.
 */
package app.tabs;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public FragmentManager fragmentManager;
    /**
     * One entry is added per instantiateItem call, and nothing here removes entries, so the same
     * tag can appear more than once.
     */
    public List<String> itemTags = new ArrayList<>();
    public List<Fragment> fragments;
    public List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
        itemTags.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Notifying makes the pager re-read the count; setTitles does not notify.
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The titles list needs at least this many entries, or getPageTitle fails.
        return ListUtils.getSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId defaults to the position; for example, container id 7 and position 2 give
        // "android:switcher:7:2".
        itemTags.add(makeSwitcherTag(container.getId(), (int) getItemId(position)));
        return super.instantiateItem(container, position);
    }

    public static String makeSwitcherTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
