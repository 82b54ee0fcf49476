/*
 * Renders one entry of a check's progress history. It shows the handling time and a single text
 * that joins the entry's title with its remark.
 */
package app.check.item;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.utils.StringColorUtil;

public class CheckProgressViewBinder extends ActionItemBinder<CheckProgressItem, CheckProgressViewBinder.CheckProgressHolder> {

    /**
     * Runs on every bind. A new StringColorUtil is made each time from the row's context.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CheckProgressHolder holder, @NonNull CheckProgressItem item) {
        holder.getHandleTime().setText(item.handle_time);
        StringColorUtil scu = new StringColorUtil(holder.itemView.getContext());
        // The title and remark are joined with no separator, and the title is passed as the
        // substring argument to boldSubstring. For example, "Rejected:" and " blurry" give
        // "Rejected: blurry". A null part shows as "null".
        holder.getContent().setText(scu.boldSubstring(item.title + item.remark, item.title).getSpannable());
    }

    @NonNull
    @Override
    public CheckProgressHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_check_video_reject_progress, parent, false);
        return new CheckProgressHolder(root);
    }

    public static class CheckProgressHolder extends RecyclerView.ViewHolder {
        private View topView;
        private TextView handleTime;
        private TextView content;

        public CheckProgressHolder(@NonNull View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            handleTime = itemView.findViewById(R.id.tv_date);
            // The content id comes from a different R class than the layout and the other ids.
            content = itemView.findViewById(com.peltebex.app.R.id.tv_content);
        }

        public TextView getContent() {
            return content;
        }

        public TextView getHandleTime() {
            return handleTime;
        }
    }
}
