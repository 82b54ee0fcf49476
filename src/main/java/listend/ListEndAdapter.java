/*
 * Binds ListEndItem footer rows for MultiTypeAdapter using the item_list_end layout. Creating a
 * holder inflates the row and looks up its title and container. Binding passes both views to
 * applyLayout, which sets the title's margins and background from the item, and then sets the
 * container's visibility from the item.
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

public class ListEndAdapter extends ItemViewBinder<ListEndItem, ListEndAdapter.ListEndHolder> {

    @NonNull
    @Override
    public ListEndHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_list_end, parent, false);
        return new ListEndHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ListEndHolder holder, @NonNull ListEndItem item) {
        applyLayout(ListEndHolder.getTitleView(holder), ListEndHolder.getContainer(holder), item);
        // visiable goes straight to setVisibility, so it holds a View visibility value such as
        // View.GONE.
        ListEndHolder.getContainer(holder).setVisibility(item.visiable);
    }

    /**
     * A margin of -1 keeps the layout's own value and a null color keeps the current background;
     * margins are in pixels. In a staggered grid the footer is set to span all columns instead of
     * sitting in one.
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
     * Holds the title text (tv_main) and its LinearLayout container (ll_main); onBindViewHolder
     * reaches them through the static getters.
     */
    public static class ListEndHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LinearLayout containerLayout;

        public ListEndHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_main);
            containerLayout = itemView.findViewById(R.id.ll_main);
        }

        public static TextView getTitleView(ListEndHolder holder) {
            return holder.titleView;
        }

        public static LinearLayout getContainer(ListEndHolder holder) {
            return holder.containerLayout;
        }
    }
}
