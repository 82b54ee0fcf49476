/*
 * Binds user records to rows of a list. Each row shows the alias with the name in parentheses,
 * loads the avatar from a URL with a default placeholder, and shows a top divider only on the
 * first row. onCreateViewHolder inflates the row and the holder looks up its views once;
 * onBindViewHolder then fills those views for each item.
 */
package app.clothes.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import app.image2.ImageLoader2;
import app.util3.TextHelper;
import me.drakeet.multitype.ItemViewBinder;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @Description:礼服师列表适配器
 */
public class DresserAdapter extends ItemViewBinder<UserBean, DresserAdapter.DresserHolder> {

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull DresserHolder holder, @NonNull UserBean item) {
        // Both parts go through TextHelper.emptyToDash and the parentheses are added
        // unconditionally, so the row always reads "alias(name)" in shape even when a field is
        // blank.
        holder.name.setText(TextHelper.emptyToDash(item.alias_name)+"("+TextHelper.emptyToDash(item.name)+")");

        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.avatar)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(holder.avatar);

        // Both branches set the visibility because holders are recycled. Without the else, a
        // holder first bound at position 0 would keep its top line when reused further down the
        // list.
        if (holder.getAdapterPosition() == 0) {
            holder.lineTop.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public DresserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dresser, parent, false);
        return new DresserHolder(view);
    }


    public static class DresserHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;//头像
        public TextView name;//名字
        public View line;
        public View lineTop;

        public DresserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            line = itemView.findViewById(R.id.line);
            lineTop = itemView.findViewById(R.id.line_top);
        }
    }
}
