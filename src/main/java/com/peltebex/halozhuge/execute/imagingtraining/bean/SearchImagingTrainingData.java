/*
 * Serializable holder for a list of ImagingTrainingItem results.
 */
package com.peltebex.halozhuge.execute.imagingtraining.bean;

import java.io.Serializable;
import java.util.List;

public class SearchImagingTrainingData implements Serializable {
   public List<ImagingTrainingItem> list;
}
