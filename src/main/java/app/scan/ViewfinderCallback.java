package app.scan;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.peltebex.halozhuge.zxing.view.ViewfinderView;

/**
 * A callback which delegates the event to the target viewfinder view.
 */
public final class ViewfinderCallback implements ResultPointCallback {

    public final ViewfinderView viewfinder;

    public ViewfinderCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
