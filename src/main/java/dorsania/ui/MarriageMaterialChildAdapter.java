/*
 * Binds one material checklist entry inside a material group's nested list. onCreateViewHolder
 * inflates the entry layout, and the holder caches its four views. On each bind, the status string
 * picks the done or not-done check background and text colour. Strike-through is applied to the
 * title only; the tip line's paint flags are never changed. The tip is shown only when the
 * subtitle has text, and the first row hides its connecting line.
 */
package dorsania.ui;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.dorsania.bean.MarriageMaterialChildItem;

public class MarriageMaterialChildAdapter extends ActionItemBinder<MarriageMaterialChildItem, MarriageMaterialChildAdapter.MarriageMaterialChildViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull MarriageMaterialChildViewHolder holder, @NonNull MarriageMaterialChildItem item) {
        // Null and zero-length subtitles are treated alike by TextUtils.isEmpty, and both hide the
        // tip with GONE.
        if(TextUtils.isEmpty(item.subtitle)){
            MarriageMaterialChildViewHolder.getContentTipView(holder).setVisibility(View.GONE);
        }else{
            MarriageMaterialChildViewHolder.getContentTipView(holder).setVisibility(View.VISIBLE);
        }
        // The exact string "1" marks the entry done, and everything else, including null, is not
        // done. Putting the literal first avoids a null dereference.
        if("1".equals(item.status)){
            MarriageMaterialChildViewHolder.getCheckView(holder).setBackgroundResource(R.drawable.wait_btn_s);
            MarriageMaterialChildViewHolder.getContentView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
            // OR adds the strike-through bit and leaves the other flags on the content view
            // intact.
            MarriageMaterialChildViewHolder.getContentView(holder).setPaintFlags(MarriageMaterialChildViewHolder.getContentView(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            MarriageMaterialChildViewHolder.getCheckView(holder).setBackgroundResource(R.drawable.wait_btn);
            MarriageMaterialChildViewHolder.getContentView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            // AND with the complement removes only the strike-through bit. This is needed because
            // a recycled holder may still carry it from a done entry.
            MarriageMaterialChildViewHolder.getContentView(holder).setPaintFlags(MarriageMaterialChildViewHolder.getContentView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        MarriageMaterialChildViewHolder.getContentView(holder).setText(item.title);
        MarriageMaterialChildViewHolder.getContentTipView(holder).setText(item.subtitle);
        // The first row has no connecting line above it
        MarriageMaterialChildViewHolder.getLineView(holder).setVisibility((getPosition(holder) == 0) ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public MarriageMaterialChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_marriage_material_child, parent, false);
        return new MarriageMaterialChildViewHolder(view);
    }

    /**
     * Caches the check mark, content, tip and connector views of one inflated entry.
     */
    public static class MarriageMaterialChildViewHolder extends RecyclerView.ViewHolder {
        public View checkView;
        public TextView contentView;
        public TextView contentTipView;
        public View lineView;

        public MarriageMaterialChildViewHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.view_line);
            checkView = view.findViewById(R.id.view_check);
            // The content id comes from com.peltebex.app.R, unlike the other ids, so the layout
            // must contain a view with that id.
            contentView = view.findViewById(com.peltebex.app.R.id.tv_content);
            contentTipView  = view.findViewById(R.id.tv_content_tip);
        }

        /**
         * These static accessors return the cached views for the bind code above.
         */
        public static TextView getContentView(MarriageMaterialChildViewHolder h) {
            return h.contentView;
        }
        public static TextView getContentTipView(MarriageMaterialChildViewHolder h) {
            return h.contentTipView;
        }
        public static View getCheckView(MarriageMaterialChildViewHolder h) {
            return h.checkView;
        }
        public static View getLineView(MarriageMaterialChildViewHolder h) {
            return h.lineView;
        }

    }
}
