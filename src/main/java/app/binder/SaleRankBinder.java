/*
 * Binds one row of the sales ranking below the top three: rank, avatar, name and monthly points,
 * with a tap that opens the person's user page in a web view. The divider under the row is hidden
 * only for the last position in this binder's adapter. SaleRankPanelBinder creates these rows for
 * the fourth entry onward.
 */
package app.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import app.util3.TextHelper;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.RankItem;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class SaleRankBinder extends ItemViewBinder<RankItem, SaleRankBinder.SaleRankHolder> {
    @NonNull
    @Override
    public SaleRankHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_sale_rank, parent, false);
        return new SaleRankHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleRankHolder holder, @NonNull RankItem rankItem) {
        // The rank text is written, and the background cleared, only when rank is non-empty;
        // otherwise the view keeps whatever text and background it already had.
        if (!TextUtils.isEmpty(rankItem.rank)) {
            SaleRankHolder.getRank(holder).setText(rankItem.rank);
            SaleRankHolder.getRank(holder).setBackground(null);
        }
        SaleRankHolder.getName(holder).setText(TextHelper.emptyToDash(rankItem.name));
        // The points value is passed through TextHelper.emptyToDash and shown after the fixed
        // label 月积分：.
        SaleRankHolder.getPoint(holder).setText("月积分：" + TextHelper.emptyToDash(rankItem.point));
        // Loads the avatar URL center-cropped, with my_avatar_default shown as the placeholder.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(rankItem.avatar)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(SaleRankHolder.getAvatar(holder));
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Prefers user_uuid and falls back to uuid when user_uuid is null or empty. The
                // context is cast to Activity to build the URL, so the row must be hosted in an
                // Activity context.
                String uuid = rankItem.user_uuid;
                if (TextUtils.isEmpty(uuid)) {
                    uuid = rankItem.uuid;
                }
                BridgeWebViewActivity.startWithoutActionBar(holder.itemView.getContext(), com.peltebex.halozhuge.manager.WebLocalManager.buildUserPageUrl((Activity) (holder.itemView.getContext()), uuid), "");
            }
        });

        // Evaluated at bind time: with four rows, positions 0 to 2 show the line and position 3
        // hides it. Both branches set the visibility, so a recycled row never keeps the previous
        // state.
        if(holder.getAdapterPosition() == getAdapter().getItemCount()-1){
            SaleRankHolder.getLine(holder).setVisibility(View.GONE);
        }else{
            SaleRankHolder.getLine(holder).setVisibility(View.VISIBLE);
        }
    }

    public static class SaleRankHolder extends RecyclerView.ViewHolder {
        public TextView rankView; //排名
        public CircleImageView avatar;  //头像
        public TextView nameView;  //姓名
        public TextView pointView;  //月积分
        public View line;  //线

        public SaleRankHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            pointView = itemView.findViewById(R.id.tv_zhuge_point);
            line = itemView.findViewById(R.id.line);
        }

        public static CircleImageView getAvatar(SaleRankHolder holder) {
            return holder.avatar;
        }

        public static View getLine(SaleRankHolder holder) {
            return holder.line;
        }

        public static TextView getName(SaleRankHolder holder) {
            return holder.nameView;
        }

        public static TextView getRank(SaleRankHolder holder) {
            return holder.rankView;
        }

        public static TextView getPoint(SaleRankHolder holder) {
            return holder.pointView;
        }
    }
}
