/*
 * Binds ListEndItem footer rows for MultiTypeAdapter in the same way as ListEndAdapter, differing
 * only in the inflated item_list_end_licheng layout. Binding applies the item's margins and
 * background to the title, makes the row span the full width of a staggered grid, and then sets
 * the container's visibility.
 */
package listend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;

import me.drakeet.multitype.ItemViewBinder;

public class ListEndLichengAdapter extends ItemViewBinder<ListEndItem, ListEndLichengAdapter.LichengHolder> {

    @NonNull
    @Override
    public LichengHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_list_end_licheng, parent, false);
        return new LichengHolder(root);
    }

    @Override
    public  void onBindViewHolder(@NonNull LichengHolder holder, @NonNull ListEndItem item) {
        // The title must sit in a LinearLayout, because applyLayout casts its layout params to
        // LinearLayout.LayoutParams.
        applyLayout(LichengHolder.getTitleView(holder), LichengHolder.getContainer(holder), item);
        // visiable is passed straight to setVisibility, so it holds a View visibility value.
        LichengHolder.getContainer(holder).setVisibility(item.visiable);
    }

    /**
     * Sentinel -1 keeps the XML margin: margin_top 20 with margin_bottom -1 sets a 20 px top
     * margin and leaves the bottom one alone. A null color keeps the existing background.
     */
    public static void applyLayout(TextView titleView, LinearLayout container, ListEndItem item) {
        //设置layout params
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (item.margin_top != -1)
            params.topMargin = item.margin_top;
        if (item.margin_bottom != -1)
            params.bottomMargin = item.margin_bottom;
        titleView.setLayoutParams(params);
        //设置背景
        if (item.color != null)
            titleView.setBackgroundColor(item.color);
        if(container.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams)container.getLayoutParams()).setFullSpan(true);
    }

    /**
     * Looks up tv_main and ll_main once per inflated row, and the static getters hand them to
     * onBindViewHolder.
     */
    public static class LichengHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LinearLayout containerLayout;

        public LichengHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_main);
            containerLayout = itemView.findViewById(R.id.ll_main);
        }

        public static TextView getTitleView(LichengHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout getContainer(LichengHolder holder) {
            return holder.containerLayout;
        }
    }
}
