/*
 * Feeds a pager one fragment per page from a fixed list, taking each page title from the same
 * index of a parallel title list.
 */
package app.card.address;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import java.util.List;

public class CardPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;
    public List<Fragment> fragments;

    public CardPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.size(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or asking for a later page's title
        // throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
