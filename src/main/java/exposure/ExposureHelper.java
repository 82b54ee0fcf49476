/*
 * Fluent builder for an ItemLoader. Each static factory returns a fresh instance, and the three
 * are interchangeable. Any of the four setters stores the HeaderHelper, and any of the four bind
 * methods builds the loader for a RecyclerView. The loader it returns is not yet on the list;
 * start() or attach() adds it.
 */
package exposure;

import androidx.recyclerview.widget.RecyclerView;

import header.HeaderHelper;

/**
 * Builds the pinned-header decoration of a list: give the header rule, then the RecyclerView.
 */
public class ExposureHelper {

    /**
     * Stays null if no setter is called before bind. The loader's onDrawOver then draws nothing.
     */
    private HeaderHelper helper;

    public static ExposureHelper create() {
        return new ExposureHelper();
    }

    public static ExposureHelper getInstance() {
        return new ExposureHelper();
    }

    public static ExposureHelper get() {
        return new ExposureHelper();
    }

    public ExposureHelper setRequest(HeaderHelper helper) {
        this.helper = helper;
        return this;
    }

    public ExposureHelper request(HeaderHelper helper) {
        return setRequest(helper);
    }

    public ExposureHelper withAdapter(HeaderHelper helper) {
        return setRequest(helper);
    }

    public ExposureHelper setAdapter(HeaderHelper helper) {
        return setRequest(helper);
    }

    /**
     * Each call builds a new loader that shares this helper.
     */
    public ItemLoader bind(RecyclerView recyclerView) {
        return new ItemLoader(helper, recyclerView);
    }

    public ItemLoader attachTo(RecyclerView recyclerView) {
        return bind(recyclerView);
    }

    public ItemLoader into(RecyclerView recyclerView) {
        return bind(recyclerView);
    }

    public ItemLoader setRecyclerView(RecyclerView recyclerView) {
        return bind(recyclerView);
    }
}
