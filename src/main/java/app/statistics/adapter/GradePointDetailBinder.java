/*
 * Binds one equipment row for the grade point screen. It shows brand and name text, a cover image
 * loaded from a URL, a sentence with the target in bold, the current point value and a progress
 * bar filled from point toward target_point. Tapping the cover opens a full-screen photo viewer on
 * that one image. Tapping the grade point area reports the item to the listener. Each bind
 * rebuilds both click handlers and restyles the bar, so a recycled holder carries nothing over
 * from its previous item.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.statistics.bean.GradePointDetailData;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.image2.ImageLoader2;
import app.util3.SpanStyler;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;
import number.NumberParser;

public class GradePointDetailBinder extends ItemViewBinder<GradePointDetailData, GradePointDetailBinder.GradePointDetailHolder> {
    /**
     * Optional and read at click time; while it is null, taps on the grade point area do nothing.
     */
    public Callback<GradePointDetailData> listener;

    @NonNull
    @Override
    public GradePointDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_grade_point_detail, parent, false);
        return new GradePointDetailHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull GradePointDetailHolder holder, @NonNull GradePointDetailData item) {
        GradePointDetailHolder.getTitle(holder).setText(item.equipment_brand);
        GradePointDetailHolder.getSubtitle(holder).setText(item.equipment_name);
        // The placeholder and the error image are the same small drawable, so a missing or failing
        // cover URL still leaves a sized placeholder in the view.
        ImageLoader2.withContext(holder.itemView.getContext()).
                setUrl(item.equipment_cover).
                noTransform().
                setPlaceholderResId(R.drawable.img_placeholder_small).
                setErrorResId(R.drawable.img_placeholder_small).
                fitCenter().
                into(GradePointDetailHolder.getCover(holder));

        GradePointDetailHolder.getCover(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The viewer takes a list of URLs and a start index. Here the list holds only the
                // cover, and index 0 opens on it.
                List<String> list = new ArrayList<>();
                list.add(item.equipment_cover);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, 0, true);
            }
        });

        // The price view is hidden on every bind, and nothing in this binder makes it visible.
        GradePointDetailHolder.getPrice(holder).setVisibility(View.GONE);
        GradePointDetailHolder.getGradePointLayout(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null){
                    listener.onResult(item);
                }
            }
        });

        // With target_point "30" the text begins "达到30绩点". The bold range runs from 2 to 4 + 2 =
        // 6, which covers "30绩点": the number plus the two characters after it. A null target_point
        // throws at length().
        String gradePointText = "达到" + item.target_point + "绩点可免费获赠，当前绩点：";
        SpannableString spannableString = new SpannableString(gradePointText);
        SpanStyler.setBold(spannableString, 2, 4+item.target_point.length());
        GradePointDetailHolder.getGradePointTitle(holder).setText(spannableString);

        // The point text is shown as it comes; it is parsed separately below only to fill the bar.
        GradePointDetailHolder.getPoint(holder).setText(item.point);

        // The progress drawable must be a LayerDrawable whose layer 1 is a ScaleDrawable wrapping
        // a GradientDrawable. Any other drawable in the layout fails these casts with
        // ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) GradePointDetailHolder.getProgressBar(holder).getProgressDrawable();
        // mutate() gives this bar its own drawable state, so the recoloring below does not spread
        // to other bars built from the same drawable resource.
        layerDrawable.mutate();

        ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.getDrawable(1);
        Drawable drawable = scaleDrawable.getDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Both gradient stops get the same color, which paints the filled part as one flat color.
        int[] color2 = new int[2];
        color2[0] = Color.parseColor("#0C8EFF");
        color2[1] = Color.parseColor("#0C8EFF");
        gradientDrawable.setColors(color2);
        // Setting the mutated drawable back makes the bar redraw with the new colors.
        GradePointDetailHolder.getProgressBar(holder).setProgressDrawable(layerDrawable);

        // Order matters. setProgress clamps to the max in effect at that moment, so the new max is
        // set first and the max left from the layout or the previous bind cannot cut progress.
        GradePointDetailHolder.getProgressBar(holder).setMax(NumberParser.parseNumber(item.target_point));
        GradePointDetailHolder.getProgressBar(holder).setProgress(NumberParser.parseNumber(item.point));
    }


    /**
     * Holds the row views, looked up once when the holder is created.
     */
    public static class GradePointDetailHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public ImageView cover;

        public TextView price;

        public LinearLayout gradePointLayout;
        public TextView gradePointTitle;

        public ProgressBar progressBar;

        public TextView point;

        public GradePointDetailHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);

            cover = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);

            price = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_price);

            gradePointLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_grade_point);
            gradePointTitle = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_grade_point_title);
            point = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_point);

            progressBar = itemView.findViewById(androidx.media3.cast.R.id.progressBar);
        }

        public static ImageView getCover(GradePointDetailHolder holder) {
            return holder.cover;
        }

        public static LinearLayout getGradePointLayout(GradePointDetailHolder holder) {
            return holder.gradePointLayout;
        }

        public static ProgressBar getProgressBar(GradePointDetailHolder holder) {
            return holder.progressBar;
        }

        public static TextView getGradePointTitle(GradePointDetailHolder holder) {
            return holder.gradePointTitle;
        }

        public static TextView getPoint(GradePointDetailHolder holder) {
            return holder.point;
        }

        public static TextView getSubtitle(GradePointDetailHolder holder) {
            return holder.subtitle;
        }

        public static TextView getTitle(GradePointDetailHolder holder) {
            return holder.title;
        }

        public static TextView getPrice(GradePointDetailHolder holder) {
            return holder.price;
        }
    }

    public GradePointDetailBinder setListener(Callback<GradePointDetailData> listener) {
        this.listener = listener;
        return this;
    }


}
