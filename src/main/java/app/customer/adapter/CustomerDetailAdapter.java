/*
 * Binds CustomerDetailItem rows, each showing an optional top divider, an icon, a title and a
 * right-hand label whose text and color come from the item's action and, for some actions, its
 * page. The holder caches its views once, and every bind rewrites visibility, text and color
 * because holders are reused for other items. A tap on any row, whatever its action, passes the
 * whole item to the actionListener inherited from ActionItemBinder, if one is set.
 */
package app.customer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.CustomerDetailItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.util.ResourceUtil;

public class CustomerDetailAdapter extends ActionItemBinder<CustomerDetailItem, CustomerDetailAdapter.CustomerDetailViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CustomerDetailViewHolder holder, @NonNull CustomerDetailItem item) {
        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height with
        // or without the line.
        holder.topLineView.setVisibility(item.has_line ? View.VISIBLE : View.INVISIBLE);
        holder.iconView.loadImage(item.icon, HLLoadingImageView.Type.SMALL);
        holder.titleView.setText(item.title);

        // A null or empty action hides the label entirely, so the switch below only ever sees a
        // non-null action string.
        if (TextUtils.isEmpty(item.action)) {
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.rightView.setVisibility(View.VISIBLE);
            String action = item.action;
            switch (action) {
                case "show":

                    // For "show", page picks the label; page must be non-null here because
                    // switching on a null String throws NullPointerException.
                    String page = item.page;
                    switch (page) {
                        case "order_risk":
                            // "order_risk" reads Cancel under "show" but Mark under "create", so
                            // the label depends on both fields together.
                            holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Cancel));
                            break;
                        // These three pages show the server-supplied tips text instead of a fixed
                        // string, in the a939CA8 color.
                        case "destination_service":
                        case "outer_photo_place":
                        case "customer_portrait_rights":
                            holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
                            holder.rightView.setText(item.tips);
                            break;
                        case "parent_wedding_dress":
                            holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Deselect));
                            break;
                        default:
                            holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Check));
                            break;
                    }
                    break;
                case "in_progress":  //进行中
                    holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
                    holder.rightView.setText(ResourceUtil.getStringValue(R.string.Under_review));
                    break;
                case "reject":  //被拒绝
                    holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
                    holder.rightView.setText(ResourceUtil.getStringValue(R.string.Rejected));
                    break;
                // The color is set once for every "create" page and only the text depends on page,
                // which again must be non-null. For example "bridal_bouquet" gives Upload,
                // "order_risk" gives Mark, and an unlisted page gives Create.
                case "create":  //待创建
                    holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
                    switch (item.page) {
                        case "invoice_hotel":
                        case "bridal_bouquet":
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Upload));
                            break;
                        case "outer_photo_place":
                        case "customer_score_link":
                        case "customer_image_score_2_link":
                        case "insurance_send":
                        case "customer_score_notice":
                        case "destination_service":
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Send_out));
                            break;
                        case "order_risk":
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Mark));
                            break;
                        default:
                            holder.rightView.setText(ResourceUtil.getStringValue(R.string.Create));
                            break;
                    }
                    break;
                case "disable":
                    holder.rightView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
                    holder.rightView.setText(ResourceUtil.getStringValue(R.string.Close));
                    break;
                // An unrecognized action leaves the label visible but blank; its text color is not
                // set here, so it keeps whichever color the reused holder last had.
                default:
                    holder.rightView.setText("");
                    break;
            }
        }

        // A new listener is set on each bind so the click captures the item now bound to this
        // holder, not one from an earlier position.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public CustomerDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_customer_detail, parent, false);
        return new CustomerDetailViewHolder(view);
    }

    /**
     * View references are resolved once per inflated row and reused across binds.
     */
    public static class CustomerDetailViewHolder extends RecyclerView.ViewHolder {
        public View topLineView;
        public HLLoadingImageView iconView;
        public TextView titleView;
        public TextView rightView;
        public ImageView moreView;

        public CustomerDetailViewHolder(View view) {
            super(view);
            topLineView = view.findViewById(R.id.line_top);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            rightView = view.findViewById(R.id.tv_right);
            moreView = view.findViewById(R.id.iv_more);
        }
    }
}
