/*
 * Renders each item's text as Markdown into the single TextView of its row, using the Markwon
 * instance supplied by the caller. onCreateViewHolder inflates the row, the holder caches the text
 * view, and onBindViewHolder fills it for every bind.
 */
package sale.qa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.link2.LinkHelper;
import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.bean.MarkDownTestItem;
import io.noties.markwon.Markwon;

public class MarkdownTestAdapter extends ActionItemBinder<MarkDownTestItem, MarkdownTestAdapter.MarkdownViewHolder> {
    /**
     * Shared Markwon renderer for all rows, set once in the constructor.
     */
    private Markwon listener;

    public MarkdownTestAdapter(Markwon listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MarkdownViewHolder holder, @NonNull MarkDownTestItem item) {
        // The image width is adjusted first, then listener.setMarkdown receives the view and the raw text.
        LinkHelper.adjustImageWidth(holder.itemView.getContext(),item.text,holder.textView);
        listener.setMarkdown(holder.textView,item.text);
    }

    @NonNull
    @Override
    public MarkdownViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_mark_down_test, parent, false);
        return new MarkdownViewHolder(view);
    }

    /**
     * Holds the one text view looked up once per inflated row.
     */
    public static class MarkdownViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public MarkdownViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_main);
        }
    }
}
