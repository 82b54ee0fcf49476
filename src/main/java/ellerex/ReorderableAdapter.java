/*
 * Base list adapter whose subclasses must implement move; getItemView returns null and
 * isReorderable returns false unless overridden.
 */
package ellerex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ReorderableAdapter extends BaseAdapter {
	public View getItemView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isReorderable() {
		return false;
	}

	public abstract void move(int from, int to);
}
