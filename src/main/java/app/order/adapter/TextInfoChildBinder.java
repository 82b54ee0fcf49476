/*
 * Renders one label-value line of the nested content list in TextInfoBinder by joining bean.label
 * and bean.value into a single TextView.
 */
package app.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.progress.bean.OPDataContentItem;

public class TextInfoChildBinder extends ActionItemBinder<OPDataContentItem, TextInfoChildBinder.TextInfoChildViewHolder> {

    @Override
    @NonNull
    public TextInfoChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_o_p_text_info_child, parent, false);
        return new TextInfoChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextInfoChildViewHolder holder, @NonNull OPDataContentItem bean) {
        // The two parts are joined with no separator, so label "Time:" and value "18:00" show as
        // Time:18:00; any spacing must come from the data.
        holder.mainText.setText(bean.label + bean.value);
    }

    public static class TextInfoChildViewHolder extends RecyclerView.ViewHolder {
        public TextView mainText;

        public TextInfoChildViewHolder(View itemView) {
            super(itemView);

            mainText = itemView.findViewById(R.id.tv_main);
        }
    }
}
