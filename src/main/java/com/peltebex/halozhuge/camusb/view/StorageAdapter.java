/*
 * Holds a list of integer keys, each paired with a text label, and shows the labels as simple
 * one-line text rows. Position n indexes both lists, so addItem must be the only way entries are
 * added. The key at a position is read back with getKey.
 */
package com.peltebex.halozhuge.camusb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StorageAdapter extends BaseAdapter {

    /**
     * Kept parallel to labels. For example, addItem(3, "A") then addItem(7, "B") makes getKey(1)
     * return 7 and getItem(1) return "B".
     */
    public final List<Integer> keys = new ArrayList<Integer>();
    public final List<String> labels = new ArrayList<String>();
    public final LayoutInflater inflater;

    public StorageAdapter(final Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final int key, final String label) {
        keys.add(Integer.valueOf(key));
        labels.add(label);
        notifyDataSetChanged();
    }

    @Override
    public String getItem(final int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public int getKey(final int position) {
        return keys.get(position).intValue();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused as a TextView without inflating again. Only a null view
        // inflates the platform's simple_list_item_1 row.
        TextView tv = (TextView) view;
        if (tv == null) {
            tv = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        tv.setText(labels.get(position));
        return tv;
    }
}
