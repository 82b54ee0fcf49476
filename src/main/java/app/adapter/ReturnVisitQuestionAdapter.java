/*
 * Binds a ReturnVisitQuestionItem as a read-only answered question: its title, then the answer
 * drawn according to input_type. For "radio", the first option whose selected is "1" supplies the
 * content text and, when it has a text_value, a remark box. For "text", the content line is hidden
 * and the remark box shows item.value. A divider separates rows and is hidden on the last one.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ReturnVisitQuestionItem;
import me.drakeet.multitype.ItemViewBinder;

public class ReturnVisitQuestionAdapter extends ItemViewBinder<ReturnVisitQuestionItem, ReturnVisitQuestionAdapter.ReturnVisitQuestionHolder> {


    @Override
    public void onBindViewHolder(@NonNull ReturnVisitQuestionHolder holder, @NonNull ReturnVisitQuestionItem item) {

        //最后一项隐藏分隔线
        if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            // The item count is read at bind time. For example, with 4 items only position 3 hides
            // its line.
            holder.getLine().setVisibility(View.GONE);
        } else {
            holder.getLine().setVisibility(View.VISIBLE);
        }

        holder.getTitle().setText(item.title);

        // Any input_type other than "radio" or "text" leaves the content and remark views
        // unchanged.
        if ("radio".equals(item.input_type)) {
            // A radio question with no options shows neither content nor remark.
            if (CollectionUtils.isEmpty(item.option)) {
                holder.getContent().setVisibility(View.GONE);
                holder.getRemarkLayout().setVisibility(View.GONE);
            } else {
                holder.getContent().setVisibility(View.VISIBLE);
                // The loop stops at the first option whose selected is "1". If none is selected,
                // the else branch on the last option writes 暂未填写 (not yet filled) and hides the
                // remark. For example, "0","1","0" shows option 1's label, while all "0" reaches
                // index 2 and shows the placeholder.
                for (ReturnVisitQuestionItem.OptionBean optionBean : item.option) {
                    if ("1".equals(optionBean.selected)) {
                        holder.getContent().setText(optionBean.label);
                        if (!TextUtils.isEmpty(optionBean.text_value)) {
                            holder.getRemarkLayout().setVisibility(View.VISIBLE);
                            holder.getRemark().setText(optionBean.text_value);
                        } else {
                            holder.getRemarkLayout().setVisibility(View.GONE);
                        }
                        break;
                    } else {
                        if (item.option.indexOf(optionBean) == CollectionUtils.size(item.option) - 1) {
                            holder.getContent().setText("暂未填写");
                            holder.getRemarkLayout().setVisibility(View.GONE);
                        }
                    }
                }

            }
        } else if ("text".equals(item.input_type)) {
            // Text answers always show the remark box, with the 暂未填写 placeholder when value is
            // empty.
            holder.getContent().setVisibility(View.GONE);
            holder.getRemarkLayout().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.value)) {
                holder.getRemark().setText(item.value);
            } else {
                holder.getRemark().setText("暂未填写");
            }
        }


    }

    @NonNull
    @Override
    public ReturnVisitQuestionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_return_visit_report_over, parent, false);
        return new ReturnVisitQuestionHolder(view);
    }

    public static class ReturnVisitQuestionHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView remark;
        private FrameLayout remarkLayout;
        private View line;

        public ReturnVisitQuestionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            // tv_content is taken from com.peltebex.app's R, not this module's.
            content = itemView.findViewById(com.peltebex.app.R.id.tv_content);
            remark = itemView.findViewById(R.id.tv_remark);
            remarkLayout = itemView.findViewById(R.id.fl_remark);
            line = itemView.findViewById(R.id.line);
        }

        public FrameLayout getRemarkLayout() {
            return remarkLayout;
        }

        public View getLine() {
            return line;
        }

        public TextView getContent() {
            return content;
        }

        public TextView getRemark() {
            return remark;
        }

        public TextView getTitle() {
            return title;
        }
    }

}
