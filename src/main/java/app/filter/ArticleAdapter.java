/*
 * Binds ArticleItem rows in a multitype RecyclerView list. onCreateViewHolder inflates the article
 * row, and onBindViewHolder passes the item, the adapter's current listener and its type string to
 * the holder's bind. The type string decides which item fields fill the title, subtitle and name
 * views. Taps on the other layout and the customers view reach the listener set through
 * setListener, so it should be set before rows bind.
 */
package app.filter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.article.bean.ArticleItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ArticleAdapter extends ItemViewBinder<ArticleItem, ArticleAdapter.ArticleViewHolder>{
    /**
     * Fixed at construction: "1" selects item.title and item.sub_title, and any other value, null
     * included, selects item.name and item.subtitle.
     */
    public String type;
    public interface ArticleListener {
        void onCustomersClick(ArticleItem item);
        void onOtherClick(ArticleItem item);
    }

    public ArticleAdapter(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_home_article, viewGroup, false);
        return new ArticleViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder viewHolder, @NonNull ArticleItem item) {
        // A null item skips binding, so a recycled holder keeps whatever it showed last.
        if (item != null) {
            // The listener is read at bind time and captured by the click handlers, so a listener
            // set later reaches only rows bound after that.
            viewHolder.bind(item,listener,type);
        }
    }

    /**
     * Looks up each child view once per inflated row, so bind only has to set values.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView customersView;
        public LinearLayout otherLayout;
        public TextView subtitleView;
        public HLLoadingImageView coverView;
        public TextView nameView;
        public TextView forwardNumView;

        public ArticleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            customersView = view.findViewById(R.id.tv_get_customers);
            otherLayout = view.findViewById(R.id.ll_other);
            subtitleView = view.findViewById(com.peltebex.app.R.id.tv_content);
            coverView = view.findViewById(R.id.iv_cover_other);
            nameView = view.findViewById(R.id.tv_name);
            forwardNumView = view.findViewById(R.id.tv_forward_num);
        }

        /**
         * The cover loads the same way for both types; only the text fields depend on type.
         */
        public void bind(ArticleItem item, ArticleListener listener,String type) {
            coverView.loadImage(item.cover, HLLoadingImageView.Type.SMALL);
            if ("1".equals(type)){
                titleView.setText(item.title);
                // An empty subtitle hides the view, and the else branch sets VISIBLE again so a
                // recycled row that was hidden before shows its new text.
                if (TextUtils.isEmpty(item.sub_title)) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.sub_title);
                }
                nameView.setText(item.title);
            }else{
                titleView.setText(item.name);
                if (TextUtils.isEmpty(item.subtitle)) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(item.subtitle);
                }
                nameView.setText(item.name);
            }

            // For example, share_user_name "A" and share_num 3 give "A分享过 · 转发3次"; with an empty
            // name the text is just "转发3次".
            if (!TextUtils.isEmpty(item.share_user_name)) {
                forwardNumView.setText(item.share_user_name + "分享过 · 转发" + item.share_num + "次");
            } else {
                forwardNumView.setText("转发" + item.share_num + "次");
            }
            // Both click handlers are replaced on every bind so they capture the current item, and
            // they do nothing while no listener is set.
            otherLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onOtherClick(item);
                    }
                }
            });
            customersView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onCustomersClick(item);
                    }
                }
            });
        }
    }

    public ArticleListener listener;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ArticleAdapter setListener(ArticleListener listener) {
        this.listener = listener;
        return this;
    }
}
