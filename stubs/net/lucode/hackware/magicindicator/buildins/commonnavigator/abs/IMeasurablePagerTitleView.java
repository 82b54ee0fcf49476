// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served: only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title that reports where its content (the text) sits, for WRAP_CONTENT indicators. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
