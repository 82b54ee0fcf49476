/*
 * Shows survey questions, each with a numbered title over a nested option list drawn by
 * OptionAdapter. Every bind builds a new nested adapter. Its option callback rewrites the
 * is_select strings on the question's own option objects, refreshes the nested list, and then
 * reports the whole question to this adapter's listener. The editable flag is checked at tap time,
 * and while it is false no option changes.
 */
package clockin.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import multitype.ActionItemBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;

public class SurveyAdapter extends ActionItemBinder<OrderSelectItem.SurveyItem, SurveyAdapter.SurveyViewHolder> {

    public Callback<OrderSelectItem.SurveyItem> listener;
    public boolean editable = true;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SurveyViewHolder holder, @NonNull OrderSelectItem.SurveyItem item) {
        // The number is the absolute adapter position plus one, so the first question reads "1."
        // followed by the title. The single-choice suffix is added when input_type is "radio", and
        // the multi-choice suffix for any other value, including null.
        holder.getTitle(holder).setText((holder.getAbsoluteAdapterPosition() + 1) + "." + item.title + ("radio".equals(item.input_type) ? "(单选)" : "(多选)"));

        // A question whose option list is null or empty is left with no nested adapter.
        if (!CollectionUtils.isEmpty(item.option)) {
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.option);
            // The callback captures this question's item and the new nested adapter. It changes
            // the option objects in place, so the new flags stay on item.option for whoever reads
            // the survey data later.
            adapter.register(OrderSelectItem.OptionItem.class, new OptionAdapter().setListener(new Callback<OrderSelectItem.OptionItem>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResult(OrderSelectItem.OptionItem bean) {
                    // Because editable is read at tap time, setEditable(false) blocks rows that
                    // are already bound without rebinding them. In that case only the toast is
                    // shown; no option and no listener is touched.
                    if (!editable) {
                        ToastUtil.showToastWithoutContext("不可操作");
                        return;
                    }
                    if ("radio".equals(item.input_type)) {
                        //单选
                        for (OrderSelectItem.OptionItem option : item.option) {
                            // Matching is by label. With options A, B and C and a tap on B, B
                            // becomes "1" and A and C become "0". Two options sharing a label
                            // would both be set to "1".
                            if (TextUtils.equals(option.label, bean.label)) {
                                //选中
                                option.is_select = "1";
                            } else {
                                //清除选中
                                option.is_select = "0";
                            }
                        }
                    } else {
                        //多选
                        if ("1".equals(bean.is_select)) {
                            // For types other than radio, only the tapped option flips: "1"
                            // becomes "0", and any other value, including null or "true", becomes
                            // "1".
                            bean.is_select = "0";
                        } else {
                            bean.is_select = "1";
                        }
                    }

                    // The nested adapter is notified before the listener is called, and the outer
                    // question row is not rebound.
                    adapter.notifyDataSetChanged();
                    if (listener != null) listener.onResult(item);
                }
            }));

            adapter.setItems(items);
            holder.getAnswerList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            holder.getAnswerList(holder).setAdapter(adapter);
        } else {
            // Clearing the adapter stops a recycled holder from still showing another question's
            // options.
            holder.getAnswerList(holder).setAdapter(null);
        }
    }

    @NonNull
    @Override
    public SurveyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clockin_ask_question, parent, false);
        return new SurveyViewHolder(view);
    }

    public SurveyAdapter setListener(Callback<OrderSelectItem.SurveyItem> listener) {
        this.listener = listener;
        return this;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class SurveyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;

        public LinearLayout selectLayout;
        public TextView selectText;

        public FrameLayout editLayout;
        public EditText editText;

        public RecyclerView answerList;

        public SurveyViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tv_title);
            this.divider = itemView.findViewById(R.id.view_line);
            this.selectLayout = itemView.findViewById(R.id.ll_select);
            this.selectText = itemView.findViewById(R.id.tv_select);
            this.editLayout = itemView.findViewById(R.id.fl_edit);
            this.editText = itemView.findViewById(R.id.edit);
            this.answerList = itemView.findViewById(R.id.rv_answer_select);
        }

        public static TextView getTitle(SurveyViewHolder holder) {
            return holder.title;
        }

        public static RecyclerView getAnswerList(SurveyViewHolder holder) {
            return holder.answerList;
        }
    }

}
