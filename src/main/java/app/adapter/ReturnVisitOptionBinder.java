/*
 * Renders one option of a return-visit question as a selectable row with a label and an icon whose
 * selected state mirrors option.selected, where "1" means selected. A tap flips the icon, writes
 * the new state back into the OptionBean as "1" or "0", and passes the bean to listener.
 * ReturnVisitQuestionBinder supplies that callback to enforce a single selection and refresh the
 * option list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ReturnVisitQuestionItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class ReturnVisitOptionBinder extends ItemViewBinder<ReturnVisitQuestionItem.OptionBean, ReturnVisitOptionBinder.ReturnVisitOptionHolder> {
    public Callback<ReturnVisitQuestionItem.OptionBean> listener;

    @Override
    public void onBindViewHolder(@NonNull ReturnVisitOptionHolder holder, @NonNull ReturnVisitQuestionItem.OptionBean option) {
        holder.getRadioText().setText(option.label);
        // Any value other than "1", including null or "", is shown as unselected.
        holder.getRadioButton().setSelected("1".equals(option.selected));
        holder.getRadioLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                holder.getRadioButton().setSelected(!holder.getRadioButton().isSelected());
                // The bean is changed in place, so the question item that holds it sees the new
                // state directly.
                option.selected = holder.getRadioButton().isSelected() ? "1" : "0";
                // setListener must have been called before any click reaches this line, because
                // the listener is invoked directly.
                listener.onResult(option);
            }
        });
    }

    @Override
    @NonNull
    public ReturnVisitOptionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_return_visit_report_option, parent, false);
        return new ReturnVisitOptionHolder(v);
    }

    public static class ReturnVisitOptionHolder extends RecyclerView.ViewHolder {
        public LinearLayout radioLayout;
        public ImageView radioButton;
        public TextView radioText;

        public ReturnVisitOptionHolder(View itemView) {
            super(itemView);
            radioLayout = itemView.findViewById(R.id.ll_radio);
            radioButton = itemView.findViewById(R.id.radio_button);
            radioText = itemView.findViewById(R.id.radio_text);
        }

        public LinearLayout getRadioLayout() {
            return radioLayout;
        }

        public ImageView getRadioButton() {
            return radioButton;
        }

        public TextView getRadioText() {
            return radioText;
        }
    }

    public ReturnVisitOptionBinder setListener(Callback<ReturnVisitQuestionItem.OptionBean> listener) {
        this.listener = listener;
        return this;
    }
}
