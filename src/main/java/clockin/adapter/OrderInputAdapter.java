/*
 * Binds an editable title and value whose text is written straight back into the bound InputItem
 * as the user types. Because holders are recycled, each bind first detaches the watcher left from
 * the previous item. It then sets the new value with the cursor at the end, and only after that
 * attaches a fresh watcher tied to the new item. Whenever the text becomes empty, an
 * InputClearedEvent is posted on the shared event bus.
 */
package clockin.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.rvrlib.R;
import app.bean.InputClearedEvent;
import me.drakeet.multitype.ItemViewBinder;
import bus.EventBusHelper;

public class OrderInputAdapter extends ItemViewBinder<OrderSelectItem.InputItem, OrderInputAdapter.InputViewHolder> {

    @NonNull
    @Override
    public InputViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(com.peltebex.halozhuge.R.layout.item_order_clock_in_input, parent, false);
        return new InputViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull final InputViewHolder holder, @NonNull final OrderSelectItem.InputItem item) {
        // Horizontal margins alternate by adapter position: even positions such as 0, 2 and 4 get
        // dp_7_5 on the right, and odd positions get it on the left.
        int margin = (int) (holder.itemView.getContext().getResources().getDimension(R.dimen.dp_7_5));
        // The cast assumes ll_input's parent is a FrameLayout; any other parent makes it throw
        // ClassCastException.
        FrameLayout.LayoutParams inputLayout = (FrameLayout.LayoutParams) holder.getInputLayout().getLayoutParams();
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            inputLayout.leftMargin = 0;
            inputLayout.rightMargin = margin;
        } else {
            inputLayout.leftMargin = margin;
            inputLayout.rightMargin = 0;
        }
        holder.getTitleView().setText(item.title);
        // Removing the old watcher before setText keeps the programmatic text from being written
        // into the previous item, and from posting a clear event on its behalf.
        if (holder.textWatcher != null) holder.getInputView().removeTextChangedListener(holder.textWatcher);
        holder.getInputView().setText(item.value);
        // Places the cursor after the last character; a four-character value, for example, puts it
        // at 4.
        if (!TextUtils.isEmpty(item.value))
            holder.getInputView().setSelection(item.value.length());
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.value = s.toString();
                // Posted each time an edit leaves the field empty, not just once, so subscribers
                // can receive several of these events.
                if (TextUtils.isEmpty(item.value)) EventBusHelper.getBus().post(new InputClearedEvent());
            }
        };
        holder.getInputView().addTextChangedListener(holder.textWatcher);
    }

    public static class InputViewHolder extends RecyclerView.ViewHolder {
        /**
         * The watcher currently attached to inputView, kept so that the next bind can remove it.
         */
        TextWatcher textWatcher;
        public TextView titleView;
        public EditText inputView;
        public LinearLayout inputLayout;

        public InputViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            inputView = itemView.findViewById(com.peltebex.halozhuge.R.id.et_input);
            inputLayout = itemView.findViewById(com.peltebex.halozhuge.R.id.ll_input);
        }

        public EditText getInputView() {
            return inputView;
        }

        public LinearLayout getInputLayout() {
            return inputLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
