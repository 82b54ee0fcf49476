/*
 * Shows one image per String URL in the visit log detail image row, hides the divider on the first
 * row, and forwards image clicks to an optional listener. The listener field is checked when a
 * click happens, not when the row is bound. That means it can be set or replaced after rows are
 * already on screen.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;

public class VisitLogImageBinder extends ItemViewBinder<String, VisitLogImageBinder.VisitLogImageHolder> {

    @Override
    @NonNull
    public VisitLogImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VisitLogImageHolder(inflater.inflate(R.layout.item_hotel_visit_log_detail_image, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VisitLogImageHolder holder, @NonNull String item) {
        // The string goes straight to the image loader at the MIDDLE size.
        holder.getCoverImage().loadImage(item, HLLoadingImageView.Type.MIDDLE);
        // Position 0 in the RecyclerView's adapter hides the divider; every later row shows it.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.getLineView().setVisibility(View.GONE);
        } else {
            holder.getLineView().setVisibility(View.VISIBLE);
        }

        // The handler is set on each bind, so a click always reports the string most recently
        // bound to this holder.
        holder.getCoverImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    public static class VisitLogImageHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public HLLoadingImageView coverImage;

        public VisitLogImageHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            coverImage = itemView.findViewById(R.id.iv_cover);
        }

        public HLLoadingImageView getCoverImage() {
            return coverImage;
        }

        public View getLineView() {
            return lineView;
        }
    }

    /**
     * Receives the clicked image's string; while it is null, clicks do nothing.
     */
    public Callback<String> listener;

    public VisitLogImageBinder setListener(Callback<String> listener) {
        this.listener = listener;
        return this;
    }
}
