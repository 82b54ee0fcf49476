/*
 * Binds one selectable option cell for a choice grid and lays it out in one of two ways chosen by
 * choiceMode. Each bind sets the cell's visibility, background and text colour from the item. A
 * tap changes the item's is_selected flag directly and then reports to one of two listeners. Items
 * whose type is "multi" or empty toggle and go to the multi listener; any other type is forced to
 * selected and goes to the single-choice listener. The setters return this so mode and listeners
 * can be chained, and all three are read at bind or click time.
 */
package app.binder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationItem;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class ProposalChoiceDestinationBinder extends ItemViewBinder<ProposalChoiceDestinationItem, ProposalChoiceDestinationBinder.ChoiceViewHolder> {

    /**
     * Receives taps on items whose type is non-empty and not "multi"; while null, such taps only
     * change the item and its background.
     */
    private OnChoiceSelectListener choiceListener;
    /**
     * Receives taps on items whose type is "multi" or empty, and is called after is_selected has
     * already been flipped.
     */
    private OnMultiChoiceListener multiListener;

    //1：隐藏左右条，显示标题和价格
    // 默认0：显示名称，按位置显示左或右条
    private int choiceMode = 0;


    public ProposalChoiceDestinationBinder setMultiListener(OnMultiChoiceListener multiListener) {
        this.multiListener = multiListener;
        return this;
    }

    public ProposalChoiceDestinationBinder setChoiceListener(OnChoiceSelectListener choiceListener) {
        this.choiceListener = choiceListener;
        return this;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their layout until they
     * are rebound.
     */
    public ProposalChoiceDestinationBinder setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }


    public interface OnChoiceSelectListener {
        void onChoiceSelected(int pos, ProposalChoiceDestinationItem item);
    }

    public interface OnMultiChoiceListener {
        void onMultiChoiceSelected(int pos, ProposalChoiceDestinationItem item);
    }


    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, @NonNull ProposalChoiceDestinationItem item) {

        if (1 == choiceMode) {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            holder.priceText.setVisibility(View.GONE);
            // Positions 0, 2 and 4 show the right bar, while 1, 3 and 5 show the left bar.
            // NO_POSITION (-1) gives -1 % 2 == -1 in Java, so it takes the left-bar branch.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.GONE);
            }
        }

        // A null or empty title hides the whole content area and leaves a blank cell; both text
        // views get the title so that either mode can show it.
        if (!TextUtils.isEmpty(item.title)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(item.title);
            holder.titleText.setText(item.title);

            // Items that cannot be chosen get the disabled background and lighter text, and their
            // click listener is removed so a recycled holder cannot fire an old one.
            if (item.isCanChoice) {
                if (item.is_selected) {
                    holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                } else {
                    holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
                }

                // The colour is set in both branches because holders are recycled between
                // choosable and non-choosable items.
                holder.nameText.setTextColor(Color.parseColor("#373C42"));

                holder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Example: for type "multi" with is_selected false, a tap sets it to true,
                        // switches to the selected background, then reports the holder's current
                        // adapter position.
                        if ("multi".equals(item.type) || TextUtils.isEmpty(item.type)) {
                            item.is_selected = !item.is_selected;
                            if (item.is_selected) {
                                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                            } else {
                                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_d0d5dd_w1dp_c6);
                            }
                            if (multiListener != null) {
                                multiListener.onMultiChoiceSelected(holder.getAdapterPosition(), item);
                            }
                        } else {
                            // Single-choice taps always select, so tapping a selected item again
                            // leaves it selected; this binder never clears the flags of other
                            // items.
                            item.is_selected = true;
                            holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_0c8eff_w1dp_c6);
                            if (choiceListener != null) {
                                choiceListener.onChoiceSelected(holder.getAdapterPosition(), item);
                            }
                        }
                    }
                });
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_e8ecf2_w1dp_c6);
                holder.nameText.setTextColor(Color.parseColor("#C7CCD4"));
                holder.contentLayout.setOnClickListener(null);
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_proposal_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    /**
     * ViewHolder for the choice item
     */
    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private View leftView;
        private LinearLayout contentLayout;
        private TextView nameText;
        private View rightView;
        private TextView titleText;
        private TextView priceText;

        public ChoiceViewHolder(View itemView) {
            super(itemView);

            leftView = itemView.findViewById(R.id.view_left);
            contentLayout = itemView.findViewById(R.id.ll_content);
            nameText = itemView.findViewById(R.id.tv_name);
            rightView = itemView.findViewById(R.id.view_right);
            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }
}
