/*
 * Binds question-and-answer child rows: an optional header, the scrm title and subtitle, a round
 * icon, and a "more" button. Tapping "more" opens a share page for the item.
 * BridgeSwitch.isEnabled() chooses between two web view activities, and both receive the same
 * arguments. The page URL is item.share.h5_url with the current user's name appended as a query
 * parameter built by buildUserNameParam.
 */
package crm.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.UserInfoStore;
import app.image2.ImageLoader2;
import app.util3.BridgeSwitch;
import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.QuestionShareWebViewActivity;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleChildItem;
import de.hdodenhof.circleimageview.CircleImageView;
import ui.click.DebouncedClickListener;

public class QandAChildAdapter extends ActionItemBinder<QandATypeTitleChildItem, QandAChildAdapter.QandAChildHolder> {

    @Override
    public void onBindViewHolder(@NonNull QandAChildHolder holder, @NonNull QandATypeTitleChildItem item) {

        // The header shows only for a non-empty type_title. It is set GONE otherwise, so a
        // recycled row does not keep an old header.
        if (!TextUtils.isEmpty(item.type_title)) {
            QandAChildHolder.getTypeTitle(holder).setVisibility(View.VISIBLE);
            QandAChildHolder.getTypeTitle(holder).setText(item.type_title);
        } else {
            QandAChildHolder.getTypeTitle(holder).setVisibility(View.GONE);
        }

        QandAChildHolder.getMainTitle(holder).setText(item.scrm_title);
        QandAChildHolder.getSubtitle(holder).setText(item.scrm_subtitle);

        // The listener captures this bind's item and holder and is replaced on every bind, so a
        // recycled holder opens the item it currently shows.
        QandAChildHolder.getMore(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (item == null) return;

                // The flag is checked at tap time, so a change takes effect on the next tap
                // without rebinding.
                if (BridgeSwitch.isEnabled()) {
                    // Besides the URL, the item's title, its share object, the literal "0" and the
                    // item id are passed through unchanged.
                    QuestionShareBridgeWebViewActivity.launchQuestionShare(
                            holder.itemView.getContext(),
                            item.share.h5_url + buildUserNameParam(holder.itemView.getContext()),
                            item.title,
                            item.share,
                            "0",
                            item.id);
                } else {
                    QuestionShareWebViewActivity.launch(
                            holder.itemView.getContext(),
                            item.share.h5_url + buildUserNameParam(holder.itemView.getContext()),
                            item.title,
                            item.share,
                            "0",
                            item.id);
                }
            }
        });

        // The icon is reloaded on every bind, so a recycled row's image is replaced with this
        // item's scrm_icon.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.scrm_icon)
                .centerCrop()
                .noTransform()
                .into(QandAChildHolder.getIcon(holder));

    }

    @NonNull
    @Override
    public QandAChildHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View v = inflater.inflate(R.layout.item_qand_a_type_title_child_crm, parent, false);
        return new QandAChildHolder(v);
    }

    /**
     * The "&" prefix means this only extends a URL that already has a query string. The name is
     * appended URL-encoded.
     */
    public String buildUserNameParam(Context context) {
        // The name comes from UserInfoStore for the given context. Uri.encode turns a space into
        // %20, so the name "A B" yields "&user_name=A%20B".
        return "&user_name=" + Uri.encode(UserInfoStore.getUserInfo(context).name);
    }

    /**
     * Caches the row's child views once, so each bind reads fields instead of searching the view
     * tree.
     */
    public static class QandAChildHolder extends RecyclerView.ViewHolder {

        public TextView typeTitle, mainTitle, subtitle, more;
        public CircleImageView icon;
        public View line;

        public QandAChildHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            mainTitle = itemView.findViewById(R.id.tv_main);
            icon = itemView.findViewById(R.id.iv_icon);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            more = itemView.findViewById(R.id.tv_more);
            typeTitle = itemView.findViewById(R.id.tv_type_title);
        }

        public static CircleImageView getIcon(QandAChildHolder holder) {
            return holder.icon;
        }

        public static TextView getMainTitle(QandAChildHolder holder) {
            return holder.mainTitle;
        }

        /**
         * The binder installs the share-page click listener on this view.
         */
        public static TextView getMore(QandAChildHolder holder) {
            return holder.more;
        }

        public static TextView getSubtitle(QandAChildHolder holder) {
            return holder.subtitle;
        }

        public static TextView getTypeTitle(QandAChildHolder holder) {
            return holder.typeTitle;
        }
    }

}
