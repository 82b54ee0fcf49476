/*
 * Shows image URLs as a horizontal row of cards. onCreateViewHolder reads four margin sizes from
 * dimension resources into fields. onBindViewHolder then picks margins by adapter position, giving
 * the first and last cards a wider outer edge. Every bind hides the hotel frame, shows the plan
 * layout, loads the URL into its cover and reports a debounced click with that URL to an optional
 * callback.
 */
package sale.qa;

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

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class SaleQaImageAdapter extends ItemViewBinder<String, SaleQaImageAdapter.SaleImageViewHolder> {

    /**
     * Outer margin: the first card's left side and the last card's right side.
     */
    private int edgeMargin;

    /**
     * Inner margin beside the outer edge: the first card's right side and the last card's left
     * side.
     */
    private int sideMargin;

    private int tinyMargin;


    /**
     * Margin on both sides of every card between the first and the last.
     */
    private int itemMargin;

    private Callback<String> imageClickListener;

    @NonNull
    @Override
    public SaleImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_sale_q_a_image, parent, false);
        // The (int) cast truncates a fractional pixel size toward zero. Binding reads these
        // fields, and RecyclerView always creates a holder through this method before binding it.
        edgeMargin = (int) view.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_20);
        sideMargin = (int) view.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_8);
        tinyMargin = (int) view.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_4);
        itemMargin = (int) view.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_2_5);
        return new SaleImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleImageViewHolder holder, @NonNull String imageUrl) {
        // The params object is changed in place. The cast requires mainFrame's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainFrame.getLayoutParams();
        // The first check wins: when getPosition(holder) is both 0 and the count minus 1, that lone row gets
        // the first-row margins, edge on the left and side on the right.
        if (getPosition(holder) == 0) {
            params.leftMargin = edgeMargin;
            params.rightMargin = sideMargin;
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            params.leftMargin = sideMargin;
            params.rightMargin = edgeMargin;
        } else {
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
        }
        // Both visibilities are set on every bind so a recycled card always shows the plan layout.
        holder.hotelFrame.setVisibility(View.GONE);
        holder.planLayout.setVisibility(View.VISIBLE);
        holder.planCover.loadImage(imageUrl, HLLoadingImageView.Type.MIDDLE);
        // A new listener is created on each bind and captures this bind's URL, so a recycled card
        // reports its current image. A null callback makes clicks do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onResult(imageUrl);
                }
            }
        });
    }


    /**
     * The context must be a HaloBaseShareActivity, otherwise the cast throws ClassCastException.
     */
    private static void openShareDialog(Context context, ShareData shareData) {
        ((HaloBaseShareActivity) context).showShareDialogV2(shareData, 1, 4);
    }

    /**
     * Replaces any earlier callback and returns this adapter so calls can be chained.
     */
    public SaleQaImageAdapter setImageClickListener(Callback<String> imageClickListener) {
        this.imageClickListener = imageClickListener;
        return this;
    }

    public static class SaleImageViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;

        private final FrameLayout mainFrame;

        private final View tagView;

        private final FrameLayout hotelFrame;

        private final HLLoadingImageView hotelCover;

        private final TextView hotelShareText;

        private final LinearLayout planLayout;

        private final HLLoadingImageView planCover;

        private final TextView planNameText;

        private final TextView planShareText;

        public SaleImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cardView = (CardView) itemView.findViewById(R.id.cv_main);
            this.mainFrame = (FrameLayout) itemView.findViewById(R.id.fl_main);
            this.tagView = itemView.findViewById(R.id.iv_tag);
            this.hotelFrame = (FrameLayout) itemView.findViewById(R.id.fl_hotel);
            this.hotelCover = (HLLoadingImageView) itemView.findViewById(R.id.iv_hotel_cover);
            this.hotelShareText = (TextView) itemView.findViewById(R.id.tv_hotel_share);
            this.planLayout = (LinearLayout) itemView.findViewById(R.id.ll_plan);
            this.planCover = (HLLoadingImageView) itemView.findViewById(R.id.iv_plan_cover);
            this.planNameText = (TextView) itemView.findViewById(R.id.tv_plan_name);
            this.planShareText = (TextView) itemView.findViewById(R.id.tv_plan_share);
        }
    }
}
