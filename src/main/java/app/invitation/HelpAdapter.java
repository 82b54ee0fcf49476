/*
 * MultiType binder for the help list. Each InvitationHelpItem shows its name and, when its row is
 * tapped, opens its url in HaloBaseTenCentWebViewActivity with the title "常见问题". The bottom
 * divider is hidden for the item marked isLast.
 */
package app.invitation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.HaloBaseTenCentWebViewActivity;
import com.peltebex.invitation_card.bean.InvitationHelpItem;

import me.drakeet.multitype.ItemViewBinder;

public class HelpAdapter extends ItemViewBinder<InvitationHelpItem, HelpAdapter.HelpViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull InvitationHelpItem item) {
        // Null items are skipped, so a reused row keeps its previous title, click target and
        // divider.
        if (item != null)
            holder.bind(item);
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_invitation_help, parent, false);
        return new HelpViewHolder(view);
    }

    public static class HelpViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;

        public TextView titleView;

        public View bottomLine;

        public HelpViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.rl_invite_help_item);
            titleView = itemView.findViewById(R.id.tv_invite_help_title);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
        }

        public void bind(final InvitationHelpItem item) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast to Activity, so the list must be inflated from an
                    // Activity context or this throws ClassCastException on tap.
                    HaloBaseTenCentWebViewActivity.startWebViewActivity((Activity) itemView.getContext(), item.url, "常见问题");
                }
            });

            titleView.setText(item.name);

            // isLast comes from the item, so whoever builds the list must set it on the final
            // entry. Both branches set the visibility because rows are reused.
            if (item.isLast) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }

    }

}
