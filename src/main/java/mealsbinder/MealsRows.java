/*
 * Builds list rows for the meals binders in code, with no layout XML. dp and text are the sizing
 * and styling helpers. RowHolder assembles a vertical container holding a horizontal title/value
 * row and a divider under it. Binders fill a RowHolder through bind, which also decides whether
 * the subtitle and divider show.
 */
package mealsbinder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain rows for the meals lists, built in code: a title on the left and a value on the right.
 */
final class MealsRows {

    private MealsRows() {
    }

    /**
     * The pixel count is truncated rather than rounded, so 1.5dp at density 1.0 gives 1.
     */
    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The size is in sp, so it follows the user's font scale; a view that is not bold keeps the
     * default typeface.
     */
    static TextView text(Context context, float sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** A row with a title (and a subtitle under it) on the left and a value on the right. */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView subtitleText;
        final TextView valueText;
        final View line;

        RowHolder(ViewGroup parent) {
            // The root LinearLayout goes to super at once because a ViewHolder needs its view when
            // it is constructed; the rest of the tree is then added to itemView.
            super(new LinearLayout(parent.getContext()));
            Context context = parent.getContext();
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleText = text(context, 15, Color.parseColor("#373C42"), false);
            subtitleText = text(context, 12, Color.parseColor("#939CA8"), false);
            texts.addView(titleText);
            texts.addView(subtitleText);
            // Zero width with weight 1 gives the texts all the space the value leaves, which keeps
            // the value at the right edge.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            valueText = text(context, 15, Color.parseColor("#373C42"), true);
            row.addView(valueText);
            root.addView(row);
            line = new View(context);
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The divider is one pixel tall, not one dp, and is inset 16dp on the left only.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lineParams.leftMargin = dp(context, 16);
            root.addView(line, lineParams);
        }

        void bind(String title, String subtitle, String value, boolean hasLine) {
            titleText.setText(title);
            subtitleText.setText(subtitle);
            // Holders are reused, so visibility is set on every bind; an empty subtitle collapses
            // and the title stands alone.
            subtitleText.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
            valueText.setText(value);
            line.setVisibility(hasLine ? View.VISIBLE : View.GONE);
        }
    }
}
