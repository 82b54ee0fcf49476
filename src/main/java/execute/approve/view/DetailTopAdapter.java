/*
 * Binds AttrBean items into label and value rows inside a multitype list. Only rows whose
 * is_allow_edit is "1" show an edit icon. A tap on that icon goes through a debounced listener to
 * the AttrEditListener registered on the binder, together with the tapped view and the bound
 * attribute.
 */
package execute.approve.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 详情顶部 Adapter
 */
public class DetailTopAdapter extends ItemViewBinder<AttrBean, DetailTopAdapter.DetailTopHolder> {

    /**
     * Callback for edit taps; the view passed is the edit icon that was clicked.
     */
    public interface AttrEditListener {
        /**
         * 属性点击编辑
         */
        void onAttrEdit(View view, AttrBean attrBean);
    }

    /**
     * May stay null, in which case edit taps are dropped.
     */
    public AttrEditListener attrEditListener;

    /**
     * Returns this so registration can be chained where the binder is created.
     */
    public DetailTopAdapter setAttrEditListener(AttrEditListener attrEditListener) {
        this.attrEditListener = attrEditListener;
        return this;
    }

    @Override
    @NonNull
    public DetailTopAdapter.DetailTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_customer_detail_top, parent, false);
        return new DetailTopHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailTopAdapter.DetailTopHolder holder, @NonNull AttrBean attr) {
        holder.labelView.setText(attr.label);
        holder.valueView.setText(attr.value);
        // Only an exact "1" shows the icon; "0", null or any other value hides it. Both branches
        // set visibility because holders are recycled and would otherwise keep a previous row's
        // state.
        if ("1".equals(attr.is_allow_edit)) {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.editIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The field is read when the click happens, so a listener set after binding
                    // still receives it.
                    if (attrEditListener == null) return;
                    attrEditListener.onAttrEdit(v, attr);
                }
            });
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up the row's views once per inflation so that binding only sets text and visibility.
     */
    public static class DetailTopHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public TextView valueView;
        public ImageView editIcon;
        public ImageView copyIcon;

        public DetailTopHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            editIcon = itemView.findViewById(R.id.iv_name_edit);
            copyIcon = itemView.findViewById(R.id.iv_name_copy);
        }
    }
}
