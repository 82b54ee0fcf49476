/*
 * Binds the cards inside a home section's horizontal row, where each card shows either as a hotel
 * or as a plan depending on the item's type. onCreateViewHolder inflates the card and, as a side
 * effect, stores the edge and gap margins on the binder. onBindViewHolder uses those margins to
 * space the card by its position, toggles between the hotel and plan sub-layouts, wires the share
 * and detail taps, and sets the grade badge through setGradeBadge. Both share buttons go through
 * shareHotel, which requires the hosting context to be a HaloBaseShareActivity.
 */
package app.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.homepage.bean.HomeChildHotelItem;
import com.peltebex.halozhuge.hotel.HotelDetailActivity;
import com.peltebex.halozhuge.plan.PlanDetailActivity;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class HotelCardBinder extends ItemViewBinder<HomeChildHotelItem, HotelCardBinder.HotelCardHolder> {


    /**
     * Pixel sizes of dp_20 and dp_8. They are recomputed from resources on each onCreateViewHolder
     * call and shared by all holders of this binder, and they are set before any holder of this
     * binder can be bound.
     */
    public int edgeMargin;
    public int itemMargin;

    @NonNull
    @Override
    public HotelCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_child_hotel, parent, false);
        edgeMargin = (int) root.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_20);
        itemMargin = (int) root.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_8);
        return new HotelCardHolder(root);
    }

    /**
     * Maps the exact, case-sensitive grades "A", "B", "C", "S" and "A+" to their badge drawables.
     * A null grade or any other string, such as "a" or "B+", leaves bgResId at -1 and hides the
     * badge with INVISIBLE, so it still keeps its space in the layout.
     */
    public static void setGradeBadge(String grade, View tagView) {
        int bgResId = -1;

        if (grade != null) {
            switch (grade) {
                case "A":
                    bgResId = R.drawable.sale_grade_a;
                    break;
                case "B":
                    bgResId = R.drawable.sale_grade_b;
                    break;
                case "C":
                    bgResId = R.drawable.sale_grade_c;
                    break;
                case "S":
                    bgResId = R.drawable.sale_grade_s;
                    break;
                case "A+":
                    bgResId = R.drawable.sale_grade_aplus;
                    break;
            }
        }

        if (bgResId == -1) {
            tagView.setVisibility(View.INVISIBLE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(bgResId);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HotelCardHolder holder, @NonNull HomeChildHotelItem item) {

        LinearLayout.LayoutParams mainLayoutLP = (LinearLayout.LayoutParams) HotelCardHolder.getMainLayout(holder).getLayoutParams();
        // Margins depend on the card's place in the row. With three cards, position 0 gets the
        // edge margin on the left and the gap on the right, position 1 gets the gap on both sides,
        // and position 2 gets the gap on the left and the edge on the right. A single card matches
        // only the first branch, so its right side gets the gap, not the edge margin.
        if (getPosition(holder) == 0) {
            // 第一个
            mainLayoutLP.leftMargin = edgeMargin;
            mainLayoutLP.rightMargin = itemMargin;
        } else if (getPosition(holder) == getAdapter()
                .getItemCount() - 1) {
            // 最后一个
            mainLayoutLP.leftMargin = itemMargin;
            mainLayoutLP.rightMargin = edgeMargin;
        } else {
            mainLayoutLP.leftMargin = itemMargin;
            mainLayoutLP.rightMargin = itemMargin;
        }

        // Only the exact type "hotel" shows the hotel layout; any other value, including null,
        // falls to the plan layout. Each branch sets the visibility of both sub-layouts, and it
        // refills every view it leaves visible, so a recycled card that switches type shows only
        // the new item's data.
        if ("hotel".equals(item.type)) {
            HotelCardHolder.getHotelLayout(holder).setVisibility(View.VISIBLE);
            HotelCardHolder.getPlanLayout(holder).setVisibility(View.GONE);

            HotelCardHolder.getHotelCover(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);

            HotelCardHolder.getHotelShare(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    shareHotel(holder.itemView.getContext(), item.share);
                }
            });
            // The hotel card's tap uses a plain OnClickListener, while the plan card's tap below
            // is debounced. Both open a detail screen with the item's name and id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HotelDetailActivity.start(holder.itemView.getContext(), item.name, item.id);
                }
            });
        } else {
            HotelCardHolder.getHotelLayout(holder).setVisibility(View.GONE);
            HotelCardHolder.getPlanLayout(holder).setVisibility(View.VISIBLE);

            HotelCardHolder.getPlanCover(holder).loadImage(item.cover, HLLoadingImageView.Type.BIG);

            HotelCardHolder.getPlanShare(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    shareHotel(holder.itemView.getContext(), item.share);
                }
            });
            // Only the plan variant shows the item's name on the card.
            HotelCardHolder.getPlanName(holder).setText(item.name);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    PlanDetailActivity.start(holder.itemView.getContext(), item.name, item.id);
                }
            });
        }

        // Runs for both card types, so the badge is shown or hidden again on every bind.
        setGradeBadge(item.cooperation_level, HotelCardHolder.getTagView(holder));


    }

    /**
     * The cast throws ClassCastException unless the card is hosted in a HaloBaseShareActivity. The
     * two integer arguments are passed through unchanged.
     */
    public static void shareHotel(Context context, ShareData share) {
        ((HaloBaseShareActivity) context).showShareDialogV2(share, 1, 4);
    }

    /**
     * Holds the views of both card variants, each found once by id at construction, so a bind only
     * toggles and fills them.
     */
    public static class HotelCardHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public FrameLayout mainLayout;
        public View tagView;
        public FrameLayout hotelLayout;
        public HLLoadingImageView hotelCover;
        public TextView hotelShare;
        public LinearLayout planLayout;
        public HLLoadingImageView planCover;
        public TextView planName;
        public TextView planShare;

        public HotelCardHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cv_main);
            mainLayout = itemView.findViewById(R.id.fl_main);
            tagView = itemView.findViewById(R.id.iv_tag);
            hotelLayout = itemView.findViewById(R.id.fl_hotel);
            hotelCover = itemView.findViewById(R.id.iv_hotel_cover);
            hotelShare = itemView.findViewById(R.id.tv_hotel_share);
            planLayout = itemView.findViewById(R.id.ll_plan);
            planCover = itemView.findViewById(R.id.iv_plan_cover);
            planName = itemView.findViewById(R.id.tv_plan_name);
            planShare = itemView.findViewById(R.id.tv_plan_share);

        }

        public static FrameLayout getHotelLayout(HotelCardHolder holder) {
            return holder.hotelLayout;
        }

        public static FrameLayout getMainLayout(HotelCardHolder holder) {
            return holder.mainLayout;
        }

        public static HLLoadingImageView getHotelCover(HotelCardHolder holder) {
            return holder.hotelCover;
        }

        public static HLLoadingImageView getPlanCover(HotelCardHolder holder) {
            return holder.planCover;
        }

        public static View getTagView(HotelCardHolder holder) {
            return holder.tagView;
        }

        public static LinearLayout getPlanLayout(HotelCardHolder holder) {
            return holder.planLayout;
        }

        public static TextView getHotelShare(HotelCardHolder holder) {
            return holder.hotelShare;
        }

        public static TextView getPlanName(HotelCardHolder holder) {
            return holder.planName;
        }

        public static TextView getPlanShare(HotelCardHolder holder) {
            return holder.planShare;
        }
    }
}
