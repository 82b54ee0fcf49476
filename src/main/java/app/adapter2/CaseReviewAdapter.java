/*
 * Shows a CaseReviewDetailItem as a title and content text pair in a row inflated from
 * item_case_review. onCreateViewHolder inflates the row, and the holder finds both text views
 * once. onBindViewHolder then overwrites only their text for each item. A CaseReviewDetailItem
 * callback can be stored on the public listener field, directly or through the chained setter.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.CaseReviewDetailItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class CaseReviewAdapter extends ItemViewBinder<CaseReviewDetailItem, CaseReviewAdapter.CaseReviewViewHolder> {
    public Callback<CaseReviewDetailItem> listener;

    @Override
    public void onBindViewHolder(@NonNull CaseReviewViewHolder holder, @NonNull CaseReviewDetailItem item) {
        // Both text views are rewritten on every bind, so a recycled holder never keeps text from
        // its previous item.
        holder.title.setText(item.title);
        holder.content.setText(item.content);
    }

    @NonNull
    @Override
    public CaseReviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_case_review, parent, false);
        return new CaseReviewViewHolder(root);
    }

    public static class CaseReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;

        public CaseReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(com.peltebex.app.R.id.tv_content);
        }
    }

    /**
     * Returns this adapter so the setter can be chained where the binder is created and
     * registered.
     */
    public CaseReviewAdapter setListener(Callback<CaseReviewDetailItem> listener) {
        this.listener = listener;
        return this;
    }
}
