/*
 * Shows each image URL string as a large loading image in a row inflated from
 * item_case_review_detail_image. A debounced tap on the row hands that same URL to the callback
 * given to the constructor. The listener field is read at click time, so a null listener makes
 * taps do nothing. Each bind also shows a top divider view only on the row at absolute adapter
 * position 0.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CaseReviewImageAdapter extends ItemViewBinder<String, CaseReviewImageAdapter.CaseReviewImageViewHolder> {

    public Callback<String> listener;

    public CaseReviewImageAdapter(Callback<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CaseReviewImageViewHolder holder, @NonNull String item) {
        // A fresh listener is set on every bind and replaces the one a recycled holder kept, so
        // the tap always reports the URL bound last.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 would otherwise keep its top line visible at later positions.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        // The same URL string that the tap reports is the one loaded, at the BIG size type.
        holder.cover.loadImage(item, HLLoadingImageView.Type.BIG);
    }

    @NonNull
    @Override
    public CaseReviewImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_case_review_detail_image, parent, false);
        return new CaseReviewImageViewHolder(root);
    }

    public static class CaseReviewImageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public HLLoadingImageView cover;
        public View topLine;

        public CaseReviewImageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            cover = itemView.findViewById(R.id.iv_cover);
            topLine = itemView.findViewById(R.id.view_top);

        }
    }


}
