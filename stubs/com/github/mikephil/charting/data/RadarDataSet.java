// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {
    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
        for (int i = 0; i < this.values.size(); i++) {
            this.values.get(i).setX(i);
        }
    }
}
