/*
 * Binds an editable plan entry row: a numbered title, a time range, a project title, goods, notes
 * and a slash-joined content summary. Free-text edits are written straight back into the bound
 * OrderHandbookPlanContentItemV2 by TextWatchers kept on the holder. The delete button, time row,
 * title arrow, goods arrow and content text report to the binder's actionListener with a string
 * key ("delete", "time", "plantitle", "goods", "plancontent") so the host can open pickers or
 * remove the entry. Each bind must detach the previous bind's watchers, then set the texts, then
 * attach new watchers for the current item.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class HandbookPlanContentV2Adapter extends ActionItemBinder<OrderHandbookPlanContentItemV2, HandbookPlanContentV2Adapter.HandbookPlanContentV2ViewHolder> {

    /**
     * Besides the views, the holder keeps the three watchers it last attached so the next bind of
     * a recycled holder can remove them.
     */
    public static class HandbookPlanContentV2ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView deleteView;
        public LinearLayout timeLayout;
        public TextView timeStartView;
        public TextView timeEndView;
        public EditText planTitleEdit;
        public View planTitleArrow;
        public TextView planContentView;

        public EditText goodsEdit;
        public View goodsArrow;
        public EditText notesEdit;

        /**
         * Null until the first bind. Each bind replaces them with watchers that capture that
         * bind's item.
         */
        public TextWatcher goodsWatcher;
        public TextWatcher projectWatcher;
        public TextWatcher notesWatcher;

        public HandbookPlanContentV2ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            timeStartView = (TextView) itemView.findViewById(R.id.tv_time_start);
            timeEndView = (TextView) itemView.findViewById(R.id.tv_time_end);
            planTitleEdit = itemView.findViewById(R.id.tv_plan_title);
            planContentView = (TextView) itemView.findViewById(R.id.tv_plan_content);
            timeLayout = itemView.findViewById(R.id.ll_time);
            planTitleArrow = itemView.findViewById(R.id.tv_plan_title_right);
            goodsEdit = itemView.findViewById(R.id.et_goods);
            goodsArrow = itemView.findViewById(R.id.et_goods_right);
            notesEdit = itemView.findViewById(R.id.et_notes);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HandbookPlanContentV2ViewHolder holder, @NonNull final OrderHandbookPlanContentItemV2 item) {

        // 移除之前的 TextWatcher
        if (holder.projectWatcher != null) {
            // This removal must happen before the setText calls below. Otherwise setText would
            // fire the old watcher, which still holds the previously bound item, and write the new
            // item's text into that old bean.
            holder.planTitleEdit.removeTextChangedListener(holder.projectWatcher);
        }
        if (holder.goodsWatcher != null) {
            holder.goodsEdit.removeTextChangedListener(holder.goodsWatcher);
        }
        if (holder.notesWatcher != null) {
            holder.notesEdit.removeTextChangedListener(holder.notesWatcher);
        }
        // Numbers entries from 1 using the holder's position, e.g. position 0 shows the Item
        // string followed by "(1)".
        holder.titleView.setText(ResourceUtil.getStringValue(R.string.Item) + "(" + (getPosition(holder) + 1) + ")");
        // A plain click listener, unlike the others, so every tap on delete is reported without
        // debouncing.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HandbookPlanContentV2Adapter.this.actionListener != null) {
                    HandbookPlanContentV2Adapter.this.actionListener.onAction(item, "delete");
                }
            }
        });
        holder.timeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (HandbookPlanContentV2Adapter.this.actionListener != null) {
                    HandbookPlanContentV2Adapter.this.actionListener.onAction(item, "time");
                }
            }
        });
        // The time is one string split on "-". For example, "09:00-10:30" gives start 09:00 and
        // end 10:30. A value with no dash, or with more than one, shows its first piece in both
        // fields.
        if (!TextUtils.isEmpty(item.time)) {
            String[] times = item.time.split("-");
            if (times.length == 2) {
                holder.timeStartView.setText(times[0]);
                holder.timeEndView.setText(times[1]);
            } else {
                holder.timeStartView.setText(times[0]);
                holder.timeEndView.setText(times[0]);
            }
        } else {
            holder.timeStartView.setText("");
            holder.timeEndView.setText("");
        }
        // Each text is set explicitly, empty when missing, so no text from the previous item stays
        // in a recycled row.
        if (!TextUtils.isEmpty(item.project)) {
            holder.planTitleEdit.setText(item.project);
        } else {
            holder.planTitleEdit.setText("");
        }
        if (!TextUtils.isEmpty(item.goods)) {
            holder.goodsEdit.setText(item.goods);
        } else {
            holder.goodsEdit.setText("");
        }
        if (!TextUtils.isEmpty(item.notes)) {
            holder.notesEdit.setText(item.notes);
        } else {
            holder.notesEdit.setText("");
        }
        holder.planTitleArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (HandbookPlanContentV2Adapter.this.actionListener != null) {
                    HandbookPlanContentV2Adapter.this.actionListener.onAction(item, "plantitle");
                }
            }
        });

        // Copies the typed text into item.project as it changes, so the bean holds the edit
        // without a separate save step. The comparison skips the write when the text already
        // matches.
        holder.projectWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (item.project == null || !item.project.equals(s.toString())) {
                    item.project = s.toString();  // 更新
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Attached only after the text was set above, so filling the field during bind does not
        // count as an edit.
        holder.planTitleEdit.addTextChangedListener(holder.projectWatcher);
        holder.goodsArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (HandbookPlanContentV2Adapter.this.actionListener != null) {
                    HandbookPlanContentV2Adapter.this.actionListener.onAction(item, "goods");
                }
            }
        });

        // The same write-back as the project watcher, applied to item.goods.
        holder.goodsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (item.goods == null || !item.goods.equals(s.toString())) {
                    item.goods = s.toString();  // 更新
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.goodsEdit.addTextChangedListener(holder.goodsWatcher);
        // The same write-back, applied to item.notes. The notes field has no arrow and no action
        // key.
        holder.notesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (item.notes == null || !item.notes.equals(s.toString())) {
                    item.notes = s.toString();  // 更新
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.notesEdit.addTextChangedListener(holder.notesWatcher);

        // Joins content entries with "/" and no trailing separator, e.g. ["A","B","C"] becomes
        // "A/B/C". A null or empty list clears the text.
        if (!CollectionUtils.isEmpty(item.content)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < item.content.size(); i++) {
                if (i != 0) {
                    buffer.append("/");
                }
                buffer.append(item.content.get(i));
            }
            holder.planContentView.setText(buffer.toString());
        } else {
            holder.planContentView.setText("");

        }
        // The summary is not edited in this row. A tap asks the host to change the content list,
        // and the new list appears only after the row is rebound.
        holder.planContentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (HandbookPlanContentV2Adapter.this.actionListener != null) {
                    HandbookPlanContentV2Adapter.this.actionListener.onAction(item, "plancontent");
                }
            }
        });


    }

    @NonNull
    @Override
    public HandbookPlanContentV2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_handbook_plan_content_v2, parent, false);
        return new HandbookPlanContentV2ViewHolder(view);
    }
}
