/*
 * Receives one camera image-info reply for a bound cell and wraps it in a ChooseImageInfoRunnable
 * posted on the adapter's handler, so view work runs on that handler's thread rather than on the
 * callback thread. The holder and item fields are package-visible so the runnable can read them.
 */
package app.camera.adapter;

import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

public class ChooseImageInfoListener implements Camera.RetrieveImageInfoListener {
    private final ChooseImageAdapter adapter;
    final ChooseImageAdapter.ChooseImageViewHolder holder;
    final CamChooseImageListItem item;

    public ChooseImageInfoListener(ChooseImageAdapter chooseImageAdapter, ChooseImageAdapter.ChooseImageViewHolder holder, CamChooseImageListItem item) {
        this.adapter = chooseImageAdapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onImageInfoRetrieved(int objectHandle, ObjectInfo objectInfo, byte[] imageBytes) {
        adapter.getHandler().post(new ChooseImageInfoRunnable(this, objectInfo, objectHandle, imageBytes));
    }
}
