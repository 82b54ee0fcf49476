/*
 * Binds question-and-answer chat rows. An item whose type is "reply" fills the left bubble,
 * rendering its message as Markdown through the Markwon instance. Any other type fills the right
 * bubble with the asker's name, plain message text and avatar. Each branch hides the other side's
 * layout and installs a long-press handler that copies the visible text and shows a toast. The
 * date line is set for every item.
 */
package sale.qa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import app.link2.LinkHelper;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.bean.IntelligentQandAItem;
import io.noties.markwon.Markwon;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 智能问答适配器
 */
public class IntelligentQaAdapter extends ActionItemBinder<IntelligentQandAItem, IntelligentQaAdapter.IntelligentQaViewHolder> {

    /**
     * Markwon instance set once in the constructor and used only for reply messages.
     */
    private Markwon listener;

    public IntelligentQaAdapter(Markwon listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull IntelligentQaViewHolder holder, @NonNull IntelligentQandAItem item) {
        // The literal is on the left, so a null type selects the asker branch instead of throwing.
        if ("reply".equals(item.type)) {//机器人
            // Both visibilities are set on every bind because a recycled holder may still show the
            // other side from an earlier item.
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            // The width adjustment runs before listener.setMarkdown, and both receive the same view and
            // message.
            LinkHelper.adjustImageWidth(holder.itemView.getContext(), item.message, holder.leftContent);
            listener.setMarkdown(holder.leftContent, item.message);
            holder.leftContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text the view currently shows, which for a reply is the rendered
                    // Markdown output, not the raw message string.
                    clip.setPrimaryClip(ClipData.newPlainText(null, holder.leftContent.getText().toString()));
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run.
                    return false;
                }
            });
        } else {//提问人
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightName.setText(item.user_name);
            holder.rightContent.setText(item.message);
            // The same default drawable is used while the avatar loads and when loading fails, so
            // a null or bad URL still shows a placeholder.
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.user_avatar)
                    .noTransform()
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .setErrorResId(R.drawable.my_avatar_default)
                    .into(holder.avatar);

            holder.rightContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText(null, holder.rightContent.getText().toString()));
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                    return false;
                }
            });
        }
        // Set outside the branch because both sides share one date view.
        holder.dateText.setText(item.created_at);

    }

    @NonNull
    @Override
    public IntelligentQaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_intelligent_q_and_a, parent, false);
        inflater.getContext();
        return new IntelligentQaViewHolder(view);
    }


    /**
     * Caches every child view once per inflated row so that binding skips repeated findViewById
     * lookups.
     */
    public static class IntelligentQaViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateText;

        private final LinearLayout leftLayout;

        private final TextView leftName;

        private final TextView leftContent;

        private final LinearLayout rightLayout;

        private final TextView rightName;

        private final TextView rightContent;
        private final CircleImageView avatar;
        private final FrameLayout leftFrame;


        public IntelligentQaViewHolder(View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_left);
            this.leftName = (TextView) itemView.findViewById(R.id.tv_name_left);
            this.leftContent = (TextView) itemView.findViewById(R.id.tv_content_left);
            this.rightLayout = (LinearLayout) itemView.findViewById(R.id.ll_right);
            this.rightName = (TextView) itemView.findViewById(R.id.tv_name_right);
            this.rightContent = (TextView) itemView.findViewById(R.id.tv_content_right);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.iv_circle);
            this.leftFrame = (FrameLayout) itemView.findViewById(R.id.fl_left);
        }
    }
}
