/*
 * Binds a question title row with an optional divider line, and on a debounced tap opens that
 * question's share page in a web view screen. The page URL is the item's share h5_url followed by
 * a user_name query built from the stored user profile. BridgeSwitch chooses the screen: the
 * bridge screen also receives the userName given to setUserName, and the plain share screen does
 * not.
 */
package qanda.share;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.UserInfoStore;
import app.util3.BridgeSwitch;

import multitype.ActionItemBinder;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareWebViewActivity;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleChildItem;

import ui.click.DebouncedClickListener;

public class QandATitleChildAdapter extends ActionItemBinder<QandATypeTitleChildItem, QandATitleChildAdapter.TitleChildViewHolder> {

    /**
     * Set through setUserName and passed only to the bridge launch, never into the URL query, and
     * null until setUserName is called.
     */
    public String userName;


    @Override
    public void onBindViewHolder(@NonNull TitleChildViewHolder holder, @NonNull QandATypeTitleChildItem data) {
        // INVISIBLE rather than GONE keeps the line's space in the layout when the divider is
        // hidden.
        holder.getLineView().setVisibility(data.has_line ? View.VISIBLE : View.INVISIBLE);
        holder.getTitleView().setText(data.title);

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (data == null) {
                    return;
                }
                // With the switch on, the bridge screen also receives the userName field.
                if(BridgeSwitch.isEnabled()){
                QuestionShareBridgeWebViewActivity.launchQuestionShareWithPdf(
                        holder.itemView.getContext(), data.share.h5_url + buildUserQuery(holder.itemView.getContext()),
                        data.title, data.share, data.status, data.id,userName);
                }else{
                    QuestionShareWebViewActivity.launch(
                            holder.itemView.getContext(), data.share.h5_url + buildUserQuery(holder.itemView.getContext()),
                            data.title, data.share, data.status, data.id);
                }
            }
        });

    }

    @NonNull
    @Override
    public TitleChildViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_qand_a_type_title_child, parent, false);
        return new TitleChildViewHolder(itemView);
    }

    public   String buildUserQuery(Context context)
    {
        // This local shadows the field, so the query always uses the profile name from
        // UserInfoStore and never the value given to setUserName.
        String userName = UserInfoStore.getUserInfo(context).name;

        // The name is percent-encoded, so "a b" becomes &user_name=a%20b; the leading & is there
        // because the result is joined straight onto h5_url.
        return "&user_name=" + Uri.encode(userName);
    }

    public static class TitleChildViewHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public TextView titleView;

        public TitleChildViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            titleView = itemView.findViewById(R.id.tv_main);
        }

        public View getLineView() {
            return lineView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
    /**
     * Returns this so the call can be chained after construction.
     */
    public QandATitleChildAdapter setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
