/*
 * Renders proposal preview pages as full-width image rows whose height follows each item's aspect
 * ratio. The image is loaded from the item's path, and a bottom view is hidden on the last page.
 * Holder creation looks up three views once, and binding resizes the container, toggles the bottom
 * view and loads or hides the image.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;

public class ProposalPreviewAdapter extends ItemViewBinder<ProposalPreviewItem, ProposalPreviewAdapter.PreviewHolder> {

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, @NonNull ProposalPreviewItem item) {
        // Height is screen width × height / width in integer arithmetic, with the multiplication
        // done first: a 1080 px screen and a 750×1000 item give 1080*1000/750 = 1440 px. The
        // existing params object is changed in place.
        holder.coverContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(holder.itemView.getContext()) * item.height / item.width;
        // is_last is compared with the string "1", so any other value, including null, keeps the
        // bottom view visible. Both branches set visibility because holders are reused between
        // items.
        if ("1".equals(item.is_last)) {
            holder.bottomView.setVisibility(View.GONE);
        } else {
            holder.bottomView.setVisibility(View.VISIBLE);
        }
        if (! TextUtils.isEmpty(item.path)) {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.coverImage.loadImage(item.path, HLLoadingImageView.Type.BIG);
        } else {
            // INVISIBLE rather than GONE keeps the image occupying its space inside the container
            // sized above.
            holder.coverImage.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_preview, parent, false);
        return new PreviewHolder(root);
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {

        public FrameLayout coverContainer;
        public HLLoadingImageView coverImage;
        public View bottomView;

        public PreviewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.iv_cover);
            bottomView = view.findViewById(R.id.view_bottom);
            coverContainer = view.findViewById(R.id.fl_cover);
        }
    }
}
