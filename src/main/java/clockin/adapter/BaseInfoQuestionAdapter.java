/*
 * Shows tappable question rows, each with an icon and a label, that open the item's value as a web
 * page titled by that label. Binding sets the top divider, the text, the icon and a debounced
 * click handler. On a tap, BridgeSwitch picks one of two web view activities, and that activity
 * gets the value with buildUserQuery's parameter appended.
 */
package clockin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import app.config4.UserInfoStore;
import app.util3.BridgeSwitch;
import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class BaseInfoQuestionAdapter extends ActionItemBinder<OrderSelectItem.OrderBaseInfoItem, BaseInfoQuestionAdapter.QuestionViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, @NonNull OrderSelectItem.OrderBaseInfoItem item) {

        // Only the row at absolute adapter position 0 hides its top divider, so the first row has
        // no line above it and each later row does.
        if (holder.getAbsoluteAdapterPosition() != 0) {
            holder.getTopLine(holder).setVisibility(View.VISIBLE);
        } else {
            holder.getTopLine(holder).setVisibility(View.GONE);
        }

        holder.getTitle(holder).setText(item.label);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both branches pass the same URL, the same title and a null last argument; only
                // the activity class differs. item.value is joined to the "&user_name=" parameter
                // with no separator added, so that parameter extends a query string only if the
                // value already has one.
                if (BridgeSwitch.isEnabled()) {
                    ShareBridgeWebViewActivity.start(holder.itemView.getContext(),
                            item.value + buildUserQuery(holder.itemView.getContext()),
                            item.label,
                            null);
                } else {
                    ShareWebViewActivity.start(holder.itemView.getContext(),
                            item.value + buildUserQuery(holder.itemView.getContext()),
                            item.label,
                            null);
                }
            }
        });
        // The icon is loaded on every bind from item.icon, at the SMALL type.
        holder.getIcon(holder).loadImage(item.icon, HLLoadingImageView.Type.SMALL);
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_clock_in_base_info_question, parent, false);
        return new QuestionViewHolder(view);
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View topLine;
        public HLLoadingImageView icon;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            this.topLine = itemView.findViewById(R.id.view_top_line);
            this.title = itemView.findViewById(R.id.tv_title);
            this.icon = itemView.findViewById(R.id.iv_icon);
        }

        public static TextView getTitle(QuestionViewHolder holder) {
            return holder.title;
        }

        public static View getTopLine(QuestionViewHolder holder) {
            return holder.topLine;
        }

        public static HLLoadingImageView getIcon(QuestionViewHolder holder) {
            return holder.icon;
        }
    }

    /**
     * User info is read when the row is tapped, so the name matches the login at that moment. The
     * name is appended URL-encoded.
     */
    public String buildUserQuery(Context context) {
        // For a name "a b" this returns "&user_name=a%20b", because Uri.encode escapes the space.
        return "&user_name=" + Uri.encode(UserInfoStore.getUserInfo(context).name);
    }
}
