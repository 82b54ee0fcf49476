/*
 * Binds one entry of an instance's timeline, showing its time, its title and a description built
 * from the remark lines. The row at position 0 is drawn as the latest record, with darker text, a
 * top margin on the connecting line and the highlighted index icon. Every other row uses the
 * lighter color, no margin and the plain icon. Both branches set all of these values, so a
 * recycled holder never keeps the styling of its previous position.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.InstanceDetailTimeLine;

import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;

public class TimeLineBinder extends ItemViewBinder<InstanceDetailTimeLine, TimeLineBinder.TimeLineHolder> {

    @Override
    public void onBindViewHolder(@NonNull TimeLineHolder holder, @NonNull InstanceDetailTimeLine data) {
        // The proposal number view is hidden on every bind and is never given text.
        holder.proposalNo.setVisibility(View.GONE);
        // The line's layout params are changed in place, and both branches below set topMargin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.line.getLayoutParams();
        // getPosition comes from ItemViewBinder and returns the holder's position in the adapter.
        if (getPosition(holder) == 0) {
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42);
            holder.leftTitle.setTextColor(color);
            holder.time.setTextColor(color);
            holder.proposalNo.setTextColor(color);
            holder.desc.setTextColor(color);
            layoutParams.topMargin = (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_6);
            holder.lineIndex.setImageResource(R.drawable.case_ico_record_s);
        } else {
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8);
            holder.leftTitle.setTextColor(color);
            holder.time.setTextColor(color);
            holder.proposalNo.setTextColor(color);
            holder.desc.setTextColor(color);
            layoutParams.topMargin = 0;
            holder.lineIndex.setImageResource(R.drawable.case_ico_record);
        }
        holder.time.setText(data.time);
        holder.leftTitle.setText(data.title);
        // The description is cleared first, so an entry with a null or empty remark list shows no
        // text left from a recycled row.
        holder.desc.setText("");
        if (!CollectionUtils.isEmpty(data.remark)) {
            String desc = "";
            for (String str : data.remark) {
                // Blank entries are skipped and the rest are joined with newlines. For example,
                // ["Called", "", "Visited"] becomes "Called\nVisited", with no leading newline
                // because the first kept line starts desc.
                if (TextUtils.isEmpty(str)) continue;
                if (TextUtils.isEmpty(desc)) {
                    desc = str;
                } else {
                    desc += "\n" + str;
                }
            }
            holder.desc.setText(desc);
        }
    }

    @Override
    @NonNull
    public TimeLineHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_customer_record, parent, false);
        return new TimeLineHolder(v);
    }

    public static class TimeLineHolder extends RecyclerView.ViewHolder {
        public TextView leftTitle;
        public TextView time;
        public TextView proposalNo;
        public TextView desc;
        public TextView line;
        public ImageView lineIndex;

        public TimeLineHolder(@NonNull View adapter) {
            super(adapter);
            leftTitle = adapter.findViewById(R.id.tv_left_title);
            time = adapter.findViewById(R.id.tv_time);
            proposalNo = adapter.findViewById(R.id.tv_proposal_no);
            desc = adapter.findViewById(R.id.tv_desc);
            line = adapter.findViewById(R.id.tv_line);
            lineIndex = adapter.findViewById(R.id.iv_line_index);
        }
    }
}
