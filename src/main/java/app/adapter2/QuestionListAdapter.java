/*
 * Shows each QuestionListItem as a cover image loaded with the MIDDLE loading type. A tap on the
 * whole row is reported through the inherited actionListener.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.QuestionListItem;

public class QuestionListAdapter extends ActionItemBinder<QuestionListItem, QuestionListAdapter.QuestionListViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull QuestionListViewHolder holder, @NonNull QuestionListItem item) {
        // Loaded again on every bind, so a reused row switches to the current item's image.
        holder.getCoverImage().loadImage(item.image, HLLoadingImageView.Type.MIDDLE);
        // Replaced on each bind so the tap reports this row's current item. Nothing happens while
        // actionListener is null.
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
    public QuestionListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_question, viewGroup, false);
        return new QuestionListViewHolder(itemView);
    }

    public static class QuestionListViewHolder extends RecyclerView.ViewHolder {

        private HLLoadingImageView coverImage;

        HLLoadingImageView getCoverImage() {
            return coverImage;
        }


        public QuestionListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ic_cover);
        }
    }
}
