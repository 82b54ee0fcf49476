/*
 * Binds poster image rows, each with an image and a selection icon. A tap on the whole row goes to
 * the inherited actionListener, and a tap on the icon goes to selectListener, so the owner can
 * handle opening and selecting separately. The icon's selected state is read from item.is_select
 * on every bind. Nothing here changes that flag, so the owner must update the item and rebind for
 * the icon to change.
 */
package crm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.crm.bean.MakePosterImageListItem;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class MakePosterImageAdapter extends ActionItemBinder<MakePosterImageListItem, MakePosterImageAdapter.PosterImageHolder> {


    /**
     * Optional. Both click paths check for null, so without a listener, taps on the icon are
     * ignored.
     */
    public Callback<MakePosterImageListItem> selectListener;

    /**
     * Returns this, so the setter can be chained onto construction.
     */
    public MakePosterImageAdapter setSelectListener(Callback<MakePosterImageListItem> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull PosterImageHolder holder, @NonNull MakePosterImageListItem item) {

        // 条目点击
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // actionListener is read at tap time, not bind time, so a listener set after
                // binding still receives clicks.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });

        PosterImageHolder.getImage(holder).loadImage(item.url, HLLoadingImageView.Type.SMALL);
        // Set on every bind, so a recycled holder never keeps the previous item's selected state.
        PosterImageHolder.getSelectIcon(holder).setSelected(item.is_select);
        PosterImageHolder.getSelectIcon(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Like the row click, this reads selectListener only when tapped.
                if (selectListener != null) {
                    selectListener.onResult(item);
                }
            }
        });

    }

    @NonNull
    @Override
    public PosterImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = inflater.inflate(R.layout.item_crm_make_poster_image, parent, false);
        return new PosterImageHolder(v);
    }

    /**
     * Caches the image and select icon once per holder, so binds only read fields.
     */
    public static class PosterImageHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView image;
        public ImageView selectIcon;

        public PosterImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_main);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }

        public static HLLoadingImageView getImage(PosterImageHolder holder) {
            return holder.image;
        }

        public static ImageView getSelectIcon(PosterImageHolder holder) {
            return holder.selectIcon;
        }
    }
}
