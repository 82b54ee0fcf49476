/*
 * Serializable payload with an int total and an ImagingTrainingDataType list.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class ImagingTrainingData implements Serializable {
    public int total;
    public List<ImagingTrainingDataType> list;
}
