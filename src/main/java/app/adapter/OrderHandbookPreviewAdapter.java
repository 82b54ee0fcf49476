/*
 * Binds one preview entry as a row with a title and a value, choosing the value view by item.type.
 * A "text" item puts the value in the right-aligned view, and a "textarea" item puts it in the
 * multi-line view. In both cases the more arrow and the image are hidden, the text is selectable
 * and the row has no click listener. For any other type only the title and the top divider are
 * set, so the value views keep the visibility and text left by the holder's previous bind. The
 * first row in the adapter hides its top divider.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewItem;

import multitype.ActionItemBinder;

public class OrderHandbookPreviewAdapter extends ActionItemBinder<OrderHandbookPreviewItem, OrderHandbookPreviewAdapter.OrderHandbookPreviewViewHolder> {

    @Override
    public @NonNull
    OrderHandbookPreviewViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_handbook_preview, parent, false);
        return new OrderHandbookPreviewViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHandbookPreviewViewHolder holder, @NonNull OrderHandbookPreviewItem item) {
        //顶部线
        if (holder.getAdapterPosition()==0) {
            // Position 0 has no row above it, so its divider is hidden. getAdapterPosition()
            // returns NO_POSITION (-1) while a change is pending, and that value takes the visible
            // branch.
            OrderHandbookPreviewViewHolder.getLineTop(holder).setVisibility(View.GONE);
        } else {
            OrderHandbookPreviewViewHolder.getLineTop(holder).setVisibility(View.VISIBLE);
        }

        OrderHandbookPreviewViewHolder.getTitle(holder).setText(item.title);
        //不同类型的预览
        if ("text".equals(item.type)) {
            // Each branch sets the visibility of all four value views, because a recycled holder
            // may have last shown the other type.
            OrderHandbookPreviewViewHolder.getMoreIcon(holder).setVisibility(View.GONE);
            OrderHandbookPreviewViewHolder.getValueRight(holder).setVisibility(View.VISIBLE);
            OrderHandbookPreviewViewHolder.getValue(holder).setVisibility(View.GONE);
            OrderHandbookPreviewViewHolder.getImage(holder).setVisibility(View.GONE);

            OrderHandbookPreviewViewHolder.getValueRight(holder).setText(item.value);
            OrderHandbookPreviewViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            // This removes any listener left on a recycled holder, so tapping a read-only row does
            // nothing.
            holder.itemView.setOnClickListener(null);
            // Selectable text lets the user long-press to select and copy the value.
            OrderHandbookPreviewViewHolder.getValueRight(holder).setTextIsSelectable(true);
        }  else if ("textarea".equals(item.type)) {
            OrderHandbookPreviewViewHolder.getMoreIcon(holder).setVisibility(View.GONE);
            OrderHandbookPreviewViewHolder.getValueRight(holder).setVisibility(View.GONE);
            OrderHandbookPreviewViewHolder.getValue(holder).setVisibility(View.VISIBLE);
            OrderHandbookPreviewViewHolder.getImage(holder).setVisibility(View.GONE);

            // This mirrors the text branch: the value goes to the multi-line view and the
            // right-aligned view stays hidden.
            OrderHandbookPreviewViewHolder.getValue(holder).setText(item.value);
            OrderHandbookPreviewViewHolder.getValue(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            OrderHandbookPreviewViewHolder.getValue(holder).setTextIsSelectable(true);
            // The listener is cleared for the same reason as in the text branch.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Holds every view of the preview row. Each field is looked up once in the constructor.
     */
    public static class OrderHandbookPreviewViewHolder extends RecyclerView.ViewHolder {
        public View lineTop;//顶部线
        public TextView title;//标题
        public TextView subtitle;//子标题
        public TextView value;//多行字符
        public TextView valueRight;//置右显示的字符
        public ImageView moreIcon;//更多箭头
        public HLLoadingImageView image;//图片

        /**
         * The static accessors take the holder as an argument and return the field set by the
         * constructor.
         */
        public static View getLineTop(OrderHandbookPreviewViewHolder holder) {
            return holder.lineTop;
        }

        public static TextView getTitle(OrderHandbookPreviewViewHolder holder) {
            return holder.title;
        }

        public static ImageView getMoreIcon(OrderHandbookPreviewViewHolder holder) {
            return holder.moreIcon;
        }

        public static HLLoadingImageView getImage(OrderHandbookPreviewViewHolder holder) {
            return holder.image;
        }

        public static TextView getValueRight(OrderHandbookPreviewViewHolder holder) {
            return holder.valueRight;
        }

        /**
         * Resolves each view by its id in the item layout, so binds do not repeat findViewById.
         */
        public OrderHandbookPreviewViewHolder(View root) {
            super(root);
            lineTop = root.findViewById(R.id.view_line_top);
            title = root.findViewById(R.id.tv_title);
            valueRight = root.findViewById(R.id.tv_value_right);
            image = root.findViewById(R.id.iv_image);
            value = root.findViewById(R.id.tv_value);
            moreIcon = root.findViewById(R.id.iv_more);
            subtitle = root.findViewById(R.id.tv_subtitle);
        }

        public static TextView getValue(OrderHandbookPreviewViewHolder holder) {
            return holder.value;
        }
    }
}
