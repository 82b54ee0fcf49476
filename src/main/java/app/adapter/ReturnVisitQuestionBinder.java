/*
 * Binds one return-visit question: a title, an optional grid of radio options drawn by
 * ReturnVisitOptionBinder, and a remark EditText. The remark's text is stored on the selected
 * option's text_value or, for a question without options, on item.value. Every selection or edit
 * changes the ReturnVisitQuestionItem in place and then reports it through listener. The holder
 * remembers the remark's visibility and hint from the layout so that each bind can reset them
 * before applying state specific to an option. Bind order matters: the previous TextWatcher is
 * removed before the text is set and the new one is attached last, so restoring text never fires a
 * callback.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ReturnVisitQuestionItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.util2.CollectionUtils;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;

public class ReturnVisitQuestionBinder  extends ItemViewBinder<ReturnVisitQuestionItem, ReturnVisitQuestionBinder.ReturnVisitQuestionHolder> {
    public Callback<ReturnVisitQuestionItem> listener;

    @Override
    public void onBindViewHolder(@NonNull ReturnVisitQuestionHolder holder, @NonNull ReturnVisitQuestionItem item) {
        holder.getTitle().setText(item.title);
        // A recycled holder still carries the watcher of the item it showed before, and removing
        // it first stops the setText below from writing into that old item.
        if (holder.remarkWatcher != null) {
            holder.getRemark().removeTextChangedListener(holder.remarkWatcher);
        }
        // These are reset to the defaults captured in the constructor, so a remark shown for a
        // previous item's option does not stay visible here.
        holder.getRemark().setVisibility(holder.remarkVisibility);
        holder.getRemark().setHint(holder.remarkHint);
        String remarkText = item.value;
        // With options, the remark shows the text_value of the selected option, or of the last one
        // if several are "1". remarkText starts empty, so a question with no selection shows
        // nothing rather than item.value.
        if (!CollectionUtils.isEmpty(item.option)) {
            remarkText = "";
            for (ReturnVisitQuestionItem.OptionBean mBean : item.option) {
                if ("1".equals(mBean.selected)) {
                    remarkText = mBean.text_value;
                    // The remark appears for a radio question only when the selected option asks
                    // for text with has_text "1", and that option's placeholder becomes the hint.
                    if ("radio".equals(item.input_type) && "1".equals(mBean.has_text)) {
                        holder.getRemark().setVisibility(View.VISIBLE);
                        holder.getRemark().setHint(mBean.placeholder);
                    }
                }
            }
        }
        holder.getRemark().setText(remarkText == null ? "" : remarkText);
        //选项
        if ("radio".equals(item.input_type)) {
            holder.getOptionList().setVisibility(View.VISIBLE);
            // A new inner adapter is built on every bind, and its callback captures this bind's
            // item and holder.
            MultiTypeAdapter mOptionAdapter = new MultiTypeAdapter();
            mOptionAdapter.register(ReturnVisitQuestionItem.OptionBean.class,
                    new ReturnVisitOptionBinder().setListener(new Callback<ReturnVisitQuestionItem.OptionBean>() {
                        @Override
                        public void onResult(ReturnVisitQuestionItem.OptionBean data) {
                            // Every option is cleared first, so exactly one ends up selected. The
                            // tapped option is cleared too, so the check below always passes and
                            // sets it to "1": a tap on an already selected option, which
                            // ReturnVisitOptionBinder flipped to "0", still leaves it selected.
                            for (ReturnVisitQuestionItem.OptionBean mBean : item.option) {
                                mBean.selected = "";
                                if (mBean == data) {
                                    if (!"1".equals(data.selected)) {
                                        mBean.selected = "1";
                                        if ("1".equals(data.has_text)) {
                                            holder.getRemark().setVisibility(View.VISIBLE);
                                            holder.getRemark().setHint(data.placeholder);
                                            // Whatever is already typed in the remark is kept as
                                            // the newly selected option's text.
                                            mBean.text_value = holder.getRemark().getText().toString();
                                        } else {
                                            mBean.text_value = "";
                                            holder.getRemark().setVisibility(View.GONE);
                                            holder.getRemark().setHint("");
                                        }
                                    }
                                } else {
                                    mBean.selected = "";
                                    mBean.text_value = "";
                                }
                            }
                            // Rebinds every option row so each icon matches the new selected
                            // values.
                            mOptionAdapter.notifyDataSetChanged();
                            listener.onResult(item);
                        }
                    }));
            Items mOptionList = new Items();
            mOptionList.addAll(item.option);
            mOptionAdapter.setItems(mOptionList);
            holder.getOptionList().setAdapter(mOptionAdapter);
        } else {
            holder.getOptionList().setVisibility(View.GONE);
        }

        //文本
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!CollectionUtils.isEmpty(item.option)) {
                    for (ReturnVisitQuestionItem.OptionBean mBean : item.option) {
                        // Typed text goes to the selected option alone, and unselected options
                        // lose theirs. For example, with option B selected, typing "late" sets B's
                        // text_value to "late" and A's to "".
                        if ("1".equals(mBean.selected)) {
                            mBean.text_value = s.toString();
                        } else {
                            mBean.text_value  = "";
                        }
                    }
                } else {
                    // A question without options keeps its free-text answer directly in
                    // item.value.
                    item.value = s.toString();
                }
                // This runs on every text change, so listener must be set before the user can
                // type.
                listener.onResult(item);
                Logger.log("et_remark" + s.toString());
            }
        };
        holder.getRemark().addTextChangedListener(holder.remarkWatcher);

    }

    @Override
    @NonNull
    public ReturnVisitQuestionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_return_visit_report, parent, false);
        return new ReturnVisitQuestionHolder(v);
    }

    public static class ReturnVisitQuestionHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView optionList;
        public EditText remark;
        private TextWatcher remarkWatcher;
        /**
         * These are read once from the freshly inflated layout, before any bind changes them, and
         * serve as the baseline that each bind restores.
         */
        private final int remarkVisibility;
        private final CharSequence remarkHint;

        public ReturnVisitQuestionHolder(View adapter) {
            super(adapter);
            title = adapter.findViewById(R.id.tv_title);
            optionList = adapter.findViewById(R.id.recycler_option);
            // Options are laid out two per row.
            optionList.setLayoutManager(new HLGridLayoutManager(adapter.getContext(), 2));
            remark = adapter.findViewById(R.id.et_remark);
            remarkVisibility = remark.getVisibility();
            remarkHint = remark.getHint();
        }

        public EditText getRemark() {
            return remark;
        }

        public RecyclerView getOptionList() {
            return optionList;
        }

        public TextView getTitle() {
            return title;
        }
    }

    public ReturnVisitQuestionBinder setListener(Callback<ReturnVisitQuestionItem> listener) {
        this.listener = listener;
        return this;
    }
}
