/*
 * Binds the top block of the amount statistics list: three selectable squares (wages, return,
 * fine) filled from the item's square_list, plus a date area. Each bind fills titles and values
 * from squares 0 to 2, attaches fresh click listeners, and then styles the first square whose
 * is_select is "1". A square click notifies OnSquareClickListener with the square and its index,
 * restyles all three squares through showSelectedSquare, and writes the choice into the item's
 * is_select flags so that a later rebind of the same item shows it again. A click on the date area
 * fires detailClickListener with a null result. square_list must hold at least three entries, or
 * binding fails with an index error.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * 金额统计--TOP部分
 */
public class FinancialTopAdapter extends ItemViewBinder<FinancialStatisticsData, FinancialTopAdapter.FinancialTopHolder> {

    /**
     * 日期区域点击监听
     */
    public Callback detailClickListener;

    /**
     * Chained setter. The click handlers read this field when a click happens, not when the row is
     * bound, so a listener set after binding still takes effect.
     */
    public FinancialTopAdapter setSquareClickListener(OnSquareClickListener squareClickListener) {
        this.squareClickListener = squareClickListener;
        return this;
    }

    /**
     * 方格点击监听
     */
    public OnSquareClickListener squareClickListener;

    /**
     * Returns this so both setters can be chained when the binder is registered.
     */
    public FinancialTopAdapter setDetailClickListener(Callback detailClickListener) {
        this.detailClickListener = detailClickListener;
        return this;
    }

    @NonNull
    @Override
    public FinancialTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_financial_statistics_person_top, parent, false);
        return new FinancialTopHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull FinancialTopHolder holder, @NonNull FinancialStatisticsData item) {

        // Listeners are replaced on every bind so that they capture the current item; a recycled
        // holder would otherwise act on the item it showed before.
        FinancialTopHolder.getDateLayout(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The null check lets the binder work with no date listener set; the callback gets
                // no payload.
                if (detailClickListener != null)
                    detailClickListener.onResult(null);
            }
        });

        FinancialTopHolder.getWagesCard(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // The listener runs before the styling and the flag changes, so it receives square
                // 0 with its previous is_select value.
                if (squareClickListener != null)
                    squareClickListener.onSquareClick(item.square_list.get(0),0);

                // Restyles at once instead of waiting for a rebind of the row.
                showSelectedSquare(holder, 0);

                // The first square's flag takes precedence. The bind below reapplies the
                // wages styling from it when it is "1".
                item.square_list.get(0).is_select = "1";

            }
        });

        FinancialTopHolder.getReturnCard(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (squareClickListener != null)
                    squareClickListener.onSquareClick(item.square_list.get(1),1);

                showSelectedSquare(holder, 1);

                // Resets the stored flag so a later bind does not highlight the wages square
                // again, and records the return square as selected.
                item.square_list.get(0).is_select = "0";
                item.square_list.get(1).is_select = "1";
                item.square_list.get(2).is_select = "0";

            }
        });

        FinancialTopHolder.getFineCard(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (squareClickListener != null)
                    squareClickListener.onSquareClick(item.square_list.get(2),2);

                showSelectedSquare(holder, 2);

                // Clearing the other two flags makes the loop at the end of binding pick index 2
                // when the item is bound again.
                item.square_list.get(0).is_select = "0";
                item.square_list.get(1).is_select = "0";
                item.square_list.get(2).is_select = "1";

            }
        });

        // Only the wages square shows a subtitle; the return and fine squares show a title and a
        // value only.
        FinancialTopHolder.getWagesDateText(holder).setText(item.square_list.get(0).title);
        FinancialTopHolder.getWagesText(holder).setText(item.square_list.get(0).value);
        FinancialTopHolder.getWagesNewAddText(holder).setText(item.square_list.get(0).subtitle);

        FinancialTopHolder.getReturnDateText(holder).setText(item.square_list.get(1).title);
        FinancialTopHolder.getReturnText(holder).setText(item.square_list.get(1).value);

        FinancialTopHolder.getFineDateText(holder).setText(item.square_list.get(2).title);
        FinancialTopHolder.getFineText(holder).setText(item.square_list.get(2).value);

        // Styling here is applied for the first square whose flag equals "1". When none is "1",
        // no colours are applied in this method.
        for (int i = 0; i < 3; i++) {
            // Example: with flags "0", "1", "1", index 1 matches first, so the return square is
            // styled as selected and the fine square is not.
            if ("1".equals(item.square_list.get(i).is_select)) {
                showSelectedSquare(holder, i);
                break;
            }
        }

    }

    /**
     * Styles the square at index (0 wages, 1 return, 2 fine) as selected and the other two as not.
     */
    private static void showSelectedSquare(FinancialTopHolder holder, int index) {
        // The selected square gets white text over the gradient drawable background; each of the
        // other two gets a dark title and grey value text over white.
        if (index == 0) {
            FinancialTopHolder.getWagesDateText(holder).setTextColor(Color.parseColor("#FFFFFF"));
            FinancialTopHolder.getWagesText(holder).setTextColor(Color.parseColor("#FFFFFF"));
            FinancialTopHolder.getWagesNewAddText(holder).setTextColor(Color.parseColor("#FFFFFF"));
            // The arrow icon uses its white variant only when the wages square is selected,
            // matching that square's white text.
            FinancialTopHolder.getDateSelectIcon(holder).setImageResource(R.drawable.sale_consumer_select_arrow_white);

            FinancialTopHolder.getReturnDateText(holder).setTextColor(Color.parseColor("#373C42"));
            FinancialTopHolder.getReturnText(holder).setTextColor(Color.parseColor("#697280"));

            FinancialTopHolder.getFineDateText(holder).setTextColor(Color.parseColor("#373C42"));
            FinancialTopHolder.getFineText(holder).setTextColor(Color.parseColor("#697280"));

            FinancialTopHolder.getWagesFrame(holder).setBackgroundResource(R.drawable.btn_4aacff_297bff_bg_a90);
            FinancialTopHolder.getReturnFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
            FinancialTopHolder.getFineFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
        } else if (index == 1) {
            FinancialTopHolder.getWagesDateText(holder).setTextColor(Color.parseColor("#373C42"));
            // When wages is not selected, its value text turns red (#F75C6A) instead of the grey
            // used for the other unselected values.
            FinancialTopHolder.getWagesText(holder).setTextColor(Color.parseColor("#F75C6A"));
            FinancialTopHolder.getWagesNewAddText(holder).setTextColor(Color.parseColor("#697280"));
            FinancialTopHolder.getDateSelectIcon(holder).setImageResource(R.drawable.sale_consumer_select_arrow);

            FinancialTopHolder.getReturnDateText(holder).setTextColor(Color.parseColor("#FFFFFF"));
            FinancialTopHolder.getReturnText(holder).setTextColor(Color.parseColor("#FFFFFF"));

            FinancialTopHolder.getFineDateText(holder).setTextColor(Color.parseColor("#373C42"));
            FinancialTopHolder.getFineText(holder).setTextColor(Color.parseColor("#697280"));

            FinancialTopHolder.getWagesFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
            FinancialTopHolder.getReturnFrame(holder).setBackgroundResource(R.drawable.btn_4aacff_297bff_bg_a90);
            FinancialTopHolder.getFineFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
        } else {
            // Any index other than 0 or 1 reaches this branch and styles the fine square as
            // selected.
            FinancialTopHolder.getWagesDateText(holder).setTextColor(Color.parseColor("#373C42"));
            FinancialTopHolder.getWagesText(holder).setTextColor(Color.parseColor("#F75C6A"));
            FinancialTopHolder.getWagesNewAddText(holder).setTextColor(Color.parseColor("#697280"));
            FinancialTopHolder.getDateSelectIcon(holder).setImageResource(R.drawable.sale_consumer_select_arrow);

            FinancialTopHolder.getReturnDateText(holder).setTextColor(Color.parseColor("#373C42"));
            FinancialTopHolder.getReturnText(holder).setTextColor(Color.parseColor("#697280"));

            FinancialTopHolder.getFineDateText(holder).setTextColor(Color.parseColor("#FFFFFF"));
            FinancialTopHolder.getFineText(holder).setTextColor(Color.parseColor("#FFFFFF"));

            FinancialTopHolder.getWagesFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
            FinancialTopHolder.getReturnFrame(holder).setBackgroundResource(com.peltebex.app.R.color.white);
            FinancialTopHolder.getFineFrame(holder).setBackgroundResource(R.drawable.btn_4aacff_297bff_bg_a90);
        }
    }

    /**
     * Holds the views of the three squares and the date area. They are looked up once, when the
     * row is inflated.
     */
    public static class FinancialTopHolder extends RecyclerView.ViewHolder {

        public TextView wagesDateText;
        public TextView wagesText;
        public TextView returnDateText;
        public TextView returnText;
        public TextView fineDateText;
        public TextView fineText;
        public TextView wagesNewAddText;
        public CardView wagesCard;
        public CardView returnCard;
        public CardView fineCard;
        public FrameLayout wagesFrame;
        public FrameLayout returnFrame;
        public FrameLayout fineFrame;
        public LinearLayout dateLayout;
        public ImageView dateSelectIcon;

        public FinancialTopHolder(View view) {
            super(view);
            wagesDateText = view.findViewById(R.id.tv_date_wages);
            wagesText = view.findViewById(R.id.tv_wages);

            returnDateText = view.findViewById(R.id.tv_date_return);
            returnText = view.findViewById(R.id.tv_return);

            fineDateText = view.findViewById(R.id.tv_date_fine);
            fineText = view.findViewById(R.id.tv_fine);

            wagesNewAddText = view.findViewById(R.id.tv_wages_new_add);
            wagesCard = view.findViewById(R.id.cv_wages);
            returnCard = view.findViewById(R.id.cv_return);
            fineCard = view.findViewById(R.id.cv_fine);
            wagesFrame = view.findViewById(R.id.fl_wages);
            returnFrame = view.findViewById(R.id.fl_return);
            fineFrame = view.findViewById(R.id.fl_fine);

            dateLayout = view.findViewById(R.id.ll_date);

            dateSelectIcon = view.findViewById(R.id.iv_date_select);
        }

        /**
         * Static accessors that take the holder as an argument; the binder reads every view
         * through them.
         */
        public static TextView getWagesDateText(FinancialTopHolder holder) {
            return holder.wagesDateText;
        }

        public static TextView getWagesText(FinancialTopHolder holder) {
            return holder.wagesText;
        }

        public static TextView getReturnDateText(FinancialTopHolder holder) {
            return holder.returnDateText;
        }

        public static TextView getReturnText(FinancialTopHolder holder) {
            return holder.returnText;
        }

        public static TextView getFineDateText(FinancialTopHolder holder) {
            return holder.fineDateText;
        }

        public static TextView getFineText(FinancialTopHolder holder) {
            return holder.fineText;
        }

        public static LinearLayout getDateLayout(FinancialTopHolder holder) {
            return holder.dateLayout;
        }

        public static ImageView getDateSelectIcon(FinancialTopHolder holder) {
            return holder.dateSelectIcon;
        }

        public static TextView getWagesNewAddText(FinancialTopHolder holder) {
            return holder.wagesNewAddText;
        }

        public static CardView getWagesCard(FinancialTopHolder holder) {
            return holder.wagesCard;
        }

        public static CardView getReturnCard(FinancialTopHolder holder) {
            return holder.returnCard;
        }

        public static CardView getFineCard(FinancialTopHolder holder) {
            return holder.fineCard;
        }

        public static FrameLayout getWagesFrame(FinancialTopHolder holder) {
            return holder.wagesFrame;
        }

        public static FrameLayout getReturnFrame(FinancialTopHolder holder) {
            return holder.returnFrame;
        }

        public static FrameLayout getFineFrame(FinancialTopHolder holder) {
            return holder.fineFrame;
        }
    }

    /**
     * Receives the clicked square's data and its index: 0 for wages, 1 for return, 2 for fine.
     */
    public interface OnSquareClickListener{
        void onSquareClick(FinancialStatisticsData.SquareItem square, int position);
    }

}
