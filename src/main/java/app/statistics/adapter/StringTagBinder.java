/*
 * Renders one string tag in the horizontal tag list that StatisticsTitleBinder builds, drawn in a
 * typeface loaded from the app's assets.
 */
package app.statistics.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;

public class StringTagBinder extends ItemViewBinder<String, StringTagBinder.TagHolder> {

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, @NonNull String tag) {
        // The font file is read from assets on every bind and not kept between binds. The typeface
        // is applied only when the result is non-null, and the text is set either way.
        Typeface tf = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "MFLiHei_Noncommercial-Regular.otf");
        if (tf != null) {
            TagHolder.getTagView(holder).setTypeface(tf);
        }
        TagHolder.getTagView(holder).setText(tag);
    }

    @Override
    @NonNull
    public TagHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_tag, parent, false);
        return new TagHolder(root);
    }

    /**
     * Holds the single tag text view, found by id once per inflated row.
     */
    public static class TagHolder extends RecyclerView.ViewHolder {

        public TextView tagView;

        public TagHolder(View itemView) {
            super(itemView);
            // In the tag layout, the text view carries the id tv_title.
            tagView = itemView.findViewById(R.id.tv_title);
        }

        public static TextView getTagView(TagHolder holder) {
            return holder.tagView;
        }
    }
}
