/*
 * Binds CardPageItem entries as page thumbnails, each with a title, cover image and selection
 * marker. onCreateViewHolder reads the margins from dimensions, and onBindViewHolder picks them by
 * position so the first and last items get the edge margins. Taps report the holder's adapter
 * position to OnPageThumbClickListener. The selected look follows item.is_selected.
 */
package cardpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;

import card.imagemaker.CardImageMaker;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class PageThumbAdapter extends ItemViewBinder<CardPageItem, PageThumbAdapter.PageThumbHolder> {

    public int leftEdgeMargin;
    public int rightEdgeMargin;
    public int innerMargin;

    public interface OnPageThumbClickListener {
        void onPageThumbClick(int pos);
    }
    public OnPageThumbClickListener listener;

    public void setListener(OnPageThumbClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PageThumbHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_page, parent, false);
        innerMargin = (int) parent.getResources().getDimension(R.dimen.dp_5);
        rightEdgeMargin = (int) parent.getResources().getDimension(R.dimen.dp_10);
        leftEdgeMargin = (int) parent.getResources().getDimension(R.dimen.dp_20);
        return new PageThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageThumbHolder holder, @NonNull CardPageItem item) {
        // Plain RecyclerView.LayoutParams, so the cast does not depend on a particular layout
        // manager.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // With a single item, position 0 is also the last position, so it gets the left edge
        // margin here and the right edge margin below.
        if(getPosition(holder) == 0){//左边距为20dp
            layoutParams.leftMargin = leftEdgeMargin;
        }else{
            layoutParams.leftMargin = innerMargin;
        }
        // getItemCount covers every item in the shared adapter, including items of other types, so
        // "last" means last in the whole list.
        if(getPosition(holder) == getAdapter().getItemCount() - 1){//右边距为10dp
            layoutParams.rightMargin = rightEdgeMargin;
        }else{
            layoutParams.rightMargin = innerMargin;
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The position is read when tapped, not when bound.
                listener.onPageThumbClick(getPosition(holder));
            }
        });

        //封面、内页、致宾客页
        switch (item.type) {
            // "first" is the cover, "page" an inner page and "last" the page addressed to guests;
            // any other type leaves whatever title text an earlier bind set.
            case "first":
                holder.getTitle().setText("封面");
                break;
            case "page":
                // The page number is the adapter position, so with the cover at position 0 the
                // item at position 3 reads 第3页.
                holder.getTitle().setText("第"+getPosition(holder)+"页");
                break;
            case "last":
                holder.getTitle().setText("致宾客页");
                break;
        }

        // Cover loading is delegated to CardImageMaker with the page id, cover and update_time.
        CardImageMaker.loadImageIntoView(holder.itemView.getContext(),holder.getCover(),item.id,item.cover,item.update_time);

        // Both branches reset the icon and the background, so a recycled holder does not keep a
        // previous item's selected look.
        if(item.is_selected){
            holder.getSelectIcon().setVisibility(View.VISIBLE);
            holder.getContainer().setBackgroundResource(R.drawable.btn_fe246c_bg_w1dp);
        }else{
            holder.getSelectIcon().setVisibility(View.GONE);
            holder.getContainer().setBackground(null);
        }
    }

    public static class PageThumbHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView selectIcon;
        public HLTextView title;
        public FrameLayout container;

        public PageThumbHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_cover);
            cover = itemView.findViewById(R.id.iv_cover);
            selectIcon = itemView.findViewById(R.id.iv_select);
            title = itemView.findViewById(R.id.tv_title);
        }

        public HLTextView getTitle() {
            return title;
        }

        public ImageView getCover() {
            return cover;
        }

        public ImageView getSelectIcon() {
            return selectIcon;
        }

        public FrameLayout getContainer() {
            return container;
        }
    }
}
