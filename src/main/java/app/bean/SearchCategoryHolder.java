/*
 * Wraps one HomeSearchCateItem as the category field, set by the only constructor.
 */
package app.bean;

import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;

public class SearchCategoryHolder {
    public HomeSearchCateItem category;

    public SearchCategoryHolder(HomeSearchCateItem category) {
        this.category = category;
    }
}
