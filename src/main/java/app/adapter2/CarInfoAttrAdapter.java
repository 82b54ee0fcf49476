/*
 * Binds an AttrBean to a two-text row inflated from item_car_info_attr. onCreateViewHolder
 * inflates the row, and the holder looks up the label and value views once. onBindViewHolder then
 * only writes text: the label with a full-width colon appended, and the value as given.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;

import me.drakeet.multitype.ItemViewBinder;

public class CarInfoAttrAdapter extends ItemViewBinder<AttrBean, CarInfoAttrAdapter.CarInfoAttrViewHolder> {
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CarInfoAttrViewHolder holder, @NonNull AttrBean item) {
        // String concatenation turns a null label into the text "null：", so the colon always
        // shows.
        holder.label.setText(item.label+"：");
        holder.value.setText(item.value);
    }


    @NonNull
    @Override
    public CarInfoAttrViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_car_info_attr, parent, false);
        return new CarInfoAttrViewHolder(root);
    }

    public static class CarInfoAttrViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView value;

        /**
         * Views are looked up once per inflated row and reused on every later bind of this holder.
         */
        public CarInfoAttrViewHolder(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.tv_label);
            value = view.findViewById(R.id.tv_value);

        }
    }

}
