/*
 * Binds timeline rows of a progress list: a title, a subtitle, and a date split into a year and a
 * month/day text. The source string, set through setSource, picks what fills the right-hand side.
 * The "scrm" source shows a score text, and any other source shows either a year tag image or an
 * age block. The holder keeps the score view's original colors, so a row recolored for a risk
 * score can be restored when the holder is reused. The top line is hidden only on the first row.
 * Every visibility decision sets both outcomes, because holders move between positions.
 */
package crm.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;
import ui.click.DebouncedClickListener;

public class PrivateSphereAdapter extends ActionItemBinder<ProgressHomeItem, PrivateSphereAdapter.PrivateSphereHolder> {

    /**
     * Read on every bind, so a change affects only rows bound afterwards. Because the comparison
     * is written as "scrm".equals(source), a null source takes the non-scrm branch.
     */
    public String source;

    /**
     * Returns this, so the setter can be chained onto construction.
     */
    public PrivateSphereAdapter setSource(String source) {
        this.source = source;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PrivateSphereHolder holder, @NonNull ProgressHomeItem item) {

        // Hides the top line only when getPosition(holder) is 0. Visibility is set both ways because holders
        // are reused.
        if (getPosition(holder) == 0) {
            PrivateSphereHolder.getLineTop(holder).setVisibility(View.GONE);
        } else {
            PrivateSphereHolder.getLineTop(holder).setVisibility(View.VISIBLE);
        }

        PrivateSphereHolder.getTitle(holder).setText(item.title);
        PrivateSphereHolder.getSubtitle(holder).setText(item.subtitle);
        // The date is split on dashes. For a value like "A-B-C", the year view shows "A" and the
        // month view shows "B/C". Parts after index 2 are ignored.
        if (!TextUtils.isEmpty(item.date) && item.date.contains("-")) {
            String[] dates = item.date.split("-");
            PrivateSphereHolder.getYear(holder).setText(dates[0]);
            PrivateSphereHolder.getMonth(holder).setText(dates[1] + "/" + dates[2]);
        } else {
            // Clearing both views keeps a recycled row from showing the previous item's date.
            PrivateSphereHolder.getYear(holder).setText("");
            PrivateSphereHolder.getMonth(holder).setText("");
        }


        // item点击
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // actionListener is read at tap time, so a listener set after binding still
                // receives the click.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });

        // In the scrm branch, the year tag and the age block are both hidden, so the score is the
        // only thing on that side.
        if ("scrm".equals(source)) {
            PrivateSphereHolder.getScore(holder).setVisibility(View.VISIBLE);
            PrivateSphereHolder.getDateImage(holder).setVisibility(View.GONE);
            PrivateSphereHolder.getAgeLayout(holder).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.customer_avg_score)) {
                PrivateSphereHolder.getScore(holder).setText(item.customer_avg_score);
                // Score text containing "风险" gets the parsed #f94238 color. Other text gets the
                // layout's original colors back from the holder.
                if (item.customer_avg_score.contains("风险")) {
                    PrivateSphereHolder.getScore(holder).setTextColor(Color.parseColor("#f94238"));
                } else {
                    PrivateSphereHolder.getScore(holder).setTextColor(holder.scoreDefaultColors);
                }
            } else {
                // With an empty score only the text is cleared. The text color stays as the last
                // bind left it.
                PrivateSphereHolder.getScore(holder).setText("");
            }
        } else {
            PrivateSphereHolder.getScore(holder).setVisibility(View.GONE);
            // Outside scrm, a non-empty year shows the tag image and hides the age block.
            // Otherwise the reverse happens, and the age text is set to empty when item.age is
            // empty.
            if (!TextUtils.isEmpty(item.year)) {
                PrivateSphereHolder.getDateImage(holder).setVisibility(View.VISIBLE);
                showYearTag(PrivateSphereHolder.getDateImage(holder), item.year);
                PrivateSphereHolder.getAgeLayout(holder).setVisibility(View.GONE);
            } else {
                PrivateSphereHolder.getDateImage(holder).setVisibility(View.GONE);
                PrivateSphereHolder.getAgeLayout(holder).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.age)) {
                    PrivateSphereHolder.getAge(holder).setText(item.age);
                } else {
                    PrivateSphereHolder.getAge(holder).setText("");
                }
            }
        }

    }

    @NonNull
    @Override
    public PrivateSphereHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View v = inflater.inflate(R.layout.item_private_sphere_crm, parent, false);
        return new PrivateSphereHolder(v);
    }


    /**
     * Maps the strings "1" through "9" to the matching tag drawables at SMALL size. Any other
     * string, such as "0" or "10", reaches default and leaves the view's current image unchanged.
     * The only caller in this class passes a non-empty year.
     */
    public final void showYearTag(HLLoadingImageView img, String year) {
        switch (year) {
            case "1":
                img.loadResource(R.drawable.tag_1th, HLLoadingImageView.Type.SMALL);
                break;
            case "2":
                img.loadResource(R.drawable.tag_2th, HLLoadingImageView.Type.SMALL);
                break;
            case "3":
                img.loadResource(R.drawable.tag_3th, HLLoadingImageView.Type.SMALL);
                break;
            case "4":
                img.loadResource(R.drawable.tag_4th, HLLoadingImageView.Type.SMALL);
                break;
            case "5":
                img.loadResource(R.drawable.tag_5th, HLLoadingImageView.Type.SMALL);
                break;
            case "6":
                img.loadResource(R.drawable.tag_6th, HLLoadingImageView.Type.SMALL);
                break;
            case "7":
                img.loadResource(R.drawable.tag_7th, HLLoadingImageView.Type.SMALL);
                break;
            case "8":
                img.loadResource(R.drawable.tag_8th, HLLoadingImageView.Type.SMALL);
                break;
            case "9":
                img.loadResource(R.drawable.tag_9th, HLLoadingImageView.Type.SMALL);
                break;
            default:
                break;
        }
    }

    /**
     * Finds every child view once at creation. The binder reaches the views it uses through the
     * static getters.
     */
    public static class PrivateSphereHolder extends RecyclerView.ViewHolder {

        public TextView month, year, title, sureMsgNum, subtitle, time, newMsgNum;
        public LinearLayout dateLayout, timeLayout, ageLayout;
        public TextView score;
        public ImageView listTopIcon;
        public HLLoadingImageView dateImage;
        public TextView age;
        public View lineTop;
        /**
         * Holds the score's text colors as inflated from the layout, before any bind has recolored
         * them.
         */
        private final ColorStateList scoreDefaultColors;

        public PrivateSphereHolder(@NonNull View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.line_top);
            month = itemView.findViewById(R.id.tv_month);
            year = itemView.findViewById(R.id.tv_year);
            title = itemView.findViewById(R.id.tv_title);
            sureMsgNum = itemView.findViewById(R.id.tv_sure_msg_num);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            time = itemView.findViewById(R.id.tv_time);
            newMsgNum = itemView.findViewById(R.id.tv_new_msg_num);
            dateLayout = itemView.findViewById(R.id.ll_date);
            listTopIcon = itemView.findViewById(R.id.iv_list_top);
            timeLayout = itemView.findViewById(R.id.ll_time);
            score = itemView.findViewById(R.id.tv_score);
            // This must run right after score is assigned and before any bind. That order
            // guarantees the captured colors are the layout's originals.
            scoreDefaultColors = score.getTextColors();
            dateImage = itemView.findViewById(R.id.iv_date);
            ageLayout = itemView.findViewById(R.id.ll_age);
            age = itemView.findViewById(R.id.tv_age);
        }

        public static HLLoadingImageView getDateImage(PrivateSphereHolder holder) {
            return holder.dateImage;
        }

        public static View getLineTop(PrivateSphereHolder holder) {
            return holder.lineTop;
        }

        public static LinearLayout getAgeLayout(PrivateSphereHolder holder) {
            return holder.ageLayout;
        }

        public static TextView getAge(PrivateSphereHolder holder) {
            return holder.age;
        }

        public static TextView getMonth(PrivateSphereHolder holder) {
            return holder.month;
        }

        public static TextView getScore(PrivateSphereHolder holder) {
            return holder.score;
        }

        public static TextView getSubtitle(PrivateSphereHolder holder) {
            return holder.subtitle;
        }

        public static TextView getTitle(PrivateSphereHolder holder) {
            return holder.title;
        }

        public static TextView getYear(PrivateSphereHolder holder) {
            return holder.year;
        }
    }

}
