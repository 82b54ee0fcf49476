// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served: only the members the app calls.
package net.lucode.hackware.magicindicator.abs;

/** A navigator shown inside a MagicIndicator and driven by page events. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator after its data changed. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
