/*
 * Binds one checklist entry inside a step's nested list. onCreateViewHolder inflates the entry
 * layout, and the holder caches its four views. On each bind, the status string chooses between a
 * done look (struck-through, muted text) and a not-done look. The subtitle line shows only when it
 * has text, and the connecting line is hidden for the first row. Both branches write every visual
 * property they touch, so a recycled holder keeps nothing from the entry it showed before.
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
import com.peltebex.halozhuge.dorsania.bean.DorsaNiaStepChildItem;

public class DorsaNiaStepChildAdapter extends ActionItemBinder<DorsaNiaStepChildItem, DorsaNiaStepChildAdapter.DorsaNiaStepChildViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull DorsaNiaStepChildViewHolder holder, @NonNull DorsaNiaStepChildItem item) {
        // TextUtils.isEmpty treats null and a zero-length string alike, so either hides the tip
        // with GONE and it takes no space.
        if(TextUtils.isEmpty(item.subtitle)){
            DorsaNiaStepChildViewHolder.getContentTipView(holder).setVisibility(View.GONE);
        }else{
            DorsaNiaStepChildViewHolder.getContentTipView(holder).setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" counts as done; null, "0" or any other value takes the
        // not-done branch. Calling equals on the literal keeps a null status from throwing.
        if("1".equals(item.status)){
            DorsaNiaStepChildViewHolder.getCheckView(holder).setBackgroundResource(R.drawable.wait_btn_s);
            DorsaNiaStepChildViewHolder.getContentView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
            // OR sets the strike-through bit and keeps whatever other paint flags the view already
            // has. The same is done for the tip line below.
            DorsaNiaStepChildViewHolder.getContentView(holder).setPaintFlags(DorsaNiaStepChildViewHolder.getContentView(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            DorsaNiaStepChildViewHolder.getContentTipView(holder).setPaintFlags(DorsaNiaStepChildViewHolder.getContentTipView(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            DorsaNiaStepChildViewHolder.getCheckView(holder).setBackgroundResource(R.drawable.wait_btn);
            DorsaNiaStepChildViewHolder.getContentView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            // AND with the complement clears only the strike-through bit. This branch must clear
            // it, because a recycled holder may still carry the bit from a done entry.
            DorsaNiaStepChildViewHolder.getContentView(holder).setPaintFlags(DorsaNiaStepChildViewHolder.getContentView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            DorsaNiaStepChildViewHolder.getContentTipView(holder).setPaintFlags(DorsaNiaStepChildViewHolder.getContentTipView(holder).getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        DorsaNiaStepChildViewHolder.getContentView(holder).setText(item.title);
        DorsaNiaStepChildViewHolder.getContentTipView(holder).setText(item.subtitle);
        // The first row has no connecting line above it
        DorsaNiaStepChildViewHolder.getLineView(holder).setVisibility((getPosition(holder) == 0) ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public DorsaNiaStepChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = inflater.inflate(R.layout.item_pre_marriage_step_child, parent, false);
        return new DorsaNiaStepChildViewHolder(view);
    }

    /**
     * Holds the check mark, content, tip and connector views, which are looked up once per
     * inflated row.
     */
    public static class DorsaNiaStepChildViewHolder extends RecyclerView.ViewHolder {
        public View checkView;
        public TextView contentView;
        public TextView contentTipView;
        public View lineView;

        public DorsaNiaStepChildViewHolder(View view) {
            super(view);
            lineView = view.findViewById(R.id.view_line);
            checkView = view.findViewById(R.id.view_check);
            // The content id is taken from com.peltebex.app.R, while the other three ids come from
            // this package's R. The inflated layout must contain a view with that id.
            contentView = view.findViewById(com.peltebex.app.R.id.tv_content);
            contentTipView  = view.findViewById(R.id.tv_content_tip);
        }

        /**
         * The static accessors take the holder as an argument and return the cached view.
         */
        public static TextView getContentView(DorsaNiaStepChildViewHolder h) {
            return h.contentView;
        }
        public static TextView getContentTipView(DorsaNiaStepChildViewHolder h) {
            return h.contentTipView;
        }
        public static View getCheckView(DorsaNiaStepChildViewHolder h) {
            return h.checkView;
        }
        public static View getLineView(DorsaNiaStepChildViewHolder h) {
            return h.lineView;
        }

    }
}
