/*
 * Base for the market list fragments; adds no members of its own.
 */
package app.market.fragment;

import app.page.BaseListFragment;
import page.ListPageView;

public abstract class MarketBaseFragment extends BaseListFragment implements ListPageView {

}
