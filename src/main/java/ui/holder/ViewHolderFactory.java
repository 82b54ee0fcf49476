/*
 * Pairs a view-type id with a way to build its holder.
 */
package ui.holder;

import android.view.View;

public interface ViewHolderFactory {
    BaseViewHolder createViewHolder(View itemView);
    int getViewType();
}
