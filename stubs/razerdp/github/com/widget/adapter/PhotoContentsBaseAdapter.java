// Stand-in for razerdp PhotoContents (razerdp.github.com.widget), not published: only the members the app calls.
package razerdp.github.com.widget.adapter;

import android.widget.ImageView;
import android.view.ViewGroup;

/** Supplies the image cells of a PhotoContents. */
public abstract class PhotoContentsBaseAdapter {
    private Runnable onDataChanged;

    public abstract int getCount();

    /** Returns the cell view, reusing convertView when it is not null. */
    public abstract ImageView onCreateView(ImageView convertView, ViewGroup parent, int position);

    /** Loads the image of this position into the cell. */
    public abstract void onBindData(int position, ImageView convertView);

    /** Rebuilds the cells from the adapter's (changed) data. */
    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    public void setOnDataChangedListener(Runnable listener) {
        onDataChanged = listener;
    }
}
