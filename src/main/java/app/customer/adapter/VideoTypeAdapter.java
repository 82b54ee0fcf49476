/*
 * Shows a list of strings as numbered segment rows and passes the tapped string to the inherited
 * actionListener. onCreateViewHolder inflates the row and looks up its single text view.
 * onBindViewHolder sets the label and the tap handler.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.R;

public class VideoTypeAdapter extends ActionItemBinder<String, VideoTypeAdapter.VideoTypeViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull VideoTypeAdapter.VideoTypeViewHolder holder, @NonNull final String item) {
        // The label comes from the row position, not from the item text. Position 0 shows "第1段"
        // and position 2 shows "第3段". The string is used only as the value passed on a tap.
        holder.typeView.setText("第" + (holder.getPosition() + 1) + "段");
        // The handler captures this item, so a recycled row reports the string it is now bound to.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public VideoTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_video_select, parent, false);
        return new VideoTypeViewHolder(itemView);
    }

    public static class VideoTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView typeView;

        public VideoTypeViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_type);
        }

    }
}
