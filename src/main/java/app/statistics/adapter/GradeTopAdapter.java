/*
 * Binds the header card for a GradeItem: its title, its avatar and, for three photographer-like
 * types, a nested list of grade cells built anew from the item's level fields. Three optional
 * callbacks receive the GradeItem: one for a tap on the background image, one for the title and
 * one for any grade cell. A grade cell reports the whole item, not its own AttrBean. Any other
 * type hides the nested list.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.statistics.bean.GradeItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.image2.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class GradeTopAdapter extends ItemViewBinder<GradeItem, GradeTopAdapter.GradeTopHolder> {

    /**
     * Each callback may stay null, and a tap is then ignored. They are read at tap time, not at
     * bind time.
     */
    private Callback<GradeItem> itemClickListener;

    private Callback<GradeItem> attrClickListener;

    private Callback<GradeItem> titleClickListener;


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull GradeTopHolder holder, @NonNull GradeItem item) {

        // Only these three type values get the grade strip; any other value, null included, hides
        // it.
        if (TextUtils.equals("photographer", item.type)
                ||TextUtils.equals("cameraman", item.type)
                ||TextUtils.equals("editing_cameraman", item.type)
        ) {

            holder.levelTypeView.setVisibility(View.VISIBLE);
            // A new adapter and item list are made on every bind, so a recycled holder never keeps
            // the previous item's cells.
            MultiTypeAdapter topDealAdapter = new MultiTypeAdapter();
            Items topDealItems = new Items();

            // The s and t levels are added only when non-empty.
            if (!TextUtils.isEmpty(item.s_level)) {
                topDealItems.add(new AttrBean(item.s_level_title, item.s_level));
            }

            // The second cell always exists: e_level when present, otherwise "服务等级" (service
            // grade) with tech_grade.
            if (!TextUtils.isEmpty(item.e_level)) {
                topDealItems.add(new AttrBean(item.e_level_title, item.e_level));
            } else {
                topDealItems.add(new AttrBean("服务等级", item.tech_grade));
            }

            if (!TextUtils.isEmpty(item.t_level)) {
                topDealItems.add(new AttrBean(item.t_level_title, item.t_level));
            }

            // The equipment cell needs a non-empty title other than "-" and a non-empty
            // equipment_grade. It also carries tech_grade_remark as a third value.
            if (!TextUtils.isEmpty(item.tech_grade_title) && !TextUtils.isEmpty(item.equipment_grade) && !TextUtils.equals(item.tech_grade_title, "-")) {
                topDealItems.add(new AttrBean(item.tech_grade_title, item.equipment_grade,item.tech_grade_remark));
            }

            // The work-age cell and the honor cell are always added. With the one cell that is
            // always present above, the list holds between 3 and 6 cells.
            topDealItems.add(new AttrBean("工龄系数", item.work_age));

            topDealItems.add(new AttrBean(item.honor_grade_title, item.honor_grade));


            // The cell's own AttrBean is ignored; the listener receives the enclosing GradeItem.
            topDealAdapter.register(AttrBean.class, new AttrLevelAdapter2()
                    .setListener(new Callback<AttrBean>() {
                        @Override
                        public void onResult(AttrBean attrBean) {
                            if (attrClickListener != null) {
                                attrClickListener.onResult(item);
                            }
                        }
                    }));
            topDealAdapter.setItems(topDealItems);
            // Up to four cells share the width in a grid whose span equals the cell count (3 cells
            // give 3 columns). Five or six cells scroll horizontally instead.
            if (topDealItems.size() <= 4) {
                holder.levelTypeView.setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), topDealItems.size()));
            } else {
                holder.levelTypeView.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            }
            holder.levelTypeView.setAdapter(topDealAdapter);
            topDealAdapter.notifyDataSetChanged();
        } else {
            holder.levelTypeView.setVisibility(View.GONE);
        }

        holder.backgroundImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            }
        });

        holder.titleView.setText(item.title);
        holder.titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onResult(item);
                }
            }
        });
        // The avatar is reloaded with center crop on every bind, so a recycled holder shows the
        // current item's picture.
        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.avatar).centerCrop().noTransform().into(holder.avatarView);
    }

    @NonNull
    @Override
    public GradeTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_sample_photo_video_top, parent, false);
        return new GradeTopHolder(root);
    }


    public static class GradeTopHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private TextView titleView;
        private CircleImageView avatarView;
        private RecyclerView tagsView;
        private RecyclerView levelTypeView;


        public GradeTopHolder(View itemView) {
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_top_back);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar_new);
            tagsView = itemView.findViewById(R.id.rv_tags);
            levelTypeView = itemView.findViewById(R.id.rv_level_type);
        }


    }

    /**
     * Each setter returns this so the three can be chained.
     */
    public GradeTopAdapter setItemClickListener(Callback<GradeItem> listener) {
        this.itemClickListener = listener;
        return this;
    }

    public GradeTopAdapter setAttrClickListener(Callback<GradeItem> listener) {
        this.attrClickListener = listener;
        return this;
    }

    public GradeTopAdapter setTitleClickListener(Callback<GradeItem> listener) {
        this.titleClickListener = listener;
        return this;
    }

}
