/*
 * Binds CardPageItem entries as cover cells of a three-column grid and passes a debounced tap to
 * OnPageClickListener. onCreateViewHolder derives the cell size and margins from the screen width
 * and dimension resources and stores them in the public fields. onBindViewHolder then applies them
 * to each cell by its column.
 */
package cardpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;

import screen.ScreenUtils;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class CardPageAdapter extends ItemViewBinder<CardPageItem, CardPageAdapter.CardPageHolder> {

    public int edgeSpacing;//左右边距
    public int middleSpacing;//中间的边距
    public int rightSpacing;//靠近中间列一侧的边距
    public int itemWidth;//每个item的宽
    public int itemHeight;//每个item的高

    public interface OnPageClickListener {
        void onPageClick(CardPageItem item);
    }

    public OnPageClickListener listener;

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardPageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_page_add, parent, false);

        float screenWidth = ScreenUtils.getScreenWidth(parent.getContext());
        float allGap = parent.getResources().getDimension(R.dimen.dp_45);
        // Cell width is a third of the screen after the reserved gap, truncated to int; for a 1080
        // px screen where dp_45 resolves to 135 px, (1080 - 135) / 3 = 315.
        itemWidth = (int) ((screenWidth - allGap) / 3.0f);
        // Keeps a 110:178 width-to-height ratio with integer division, so a width of 315 gives
        // 56070 / 110 = 509.
        itemHeight = itemWidth * 178 / 110;

        rightSpacing = (int) parent.getResources().getDimension(R.dimen.dp_2);
        edgeSpacing = (int) parent.getResources().getDimension(R.dimen.dp_13);
        middleSpacing = (int) parent.getResources().getDimension(R.dimen.dp_7_5);

        return new CardPageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardPageHolder holder, @NonNull CardPageItem item) {
        // The cast only holds when the parent RecyclerView uses a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // The column comes from the adapter position modulo 3: position 7 gives 1, the middle
        // column, so it gets middleSpacing on both sides. The outer columns get edgeSpacing on the
        // screen side and rightSpacing toward the middle.
        if (getPosition(holder) % 3 == 0) {//左
            layoutParams.leftMargin = edgeSpacing;
            layoutParams.rightMargin = rightSpacing;
        } else if (getPosition(holder) % 3 == 2) {//右
            layoutParams.leftMargin = rightSpacing;
            layoutParams.rightMargin = edgeSpacing;
        } else if (getPosition(holder) % 3 == 1) {//中
            layoutParams.leftMargin = layoutParams.rightMargin = middleSpacing;
        }
        // The size is set here rather than in the layout, so cells follow the screen width
        // measured above.
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        holder.getCover().loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);

        // A new listener is attached on every bind so a tap reports the item bound now, not one
        // from an earlier use of the recycled view.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onPageClick(item);
            }
        });
    }

    public static class CardPageHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;

        public CardPageHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
        }

        public HLLoadingImageView getCover() {
            return cover;
        }
    }
}
