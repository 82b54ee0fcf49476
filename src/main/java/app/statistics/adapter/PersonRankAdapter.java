/*
 * Binds PersonRankItem2 wrappers into the same rank row used by PersonRankBinder. It inflates
 * item_person_rank into PersonRankBinder's holder and hands all binding to
 * PersonRankBinder.bindRankItem. That call gets this binder's adapter, the wrapped personRankItem
 * and the listener, so both item types share one binding routine.
 */
package app.statistics.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankItem2;

import multitype.ItemActionListener;

public class PersonRankAdapter extends ItemViewBinder<PersonRankItem2, PersonRankBinder.PersonRankViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull PersonRankBinder.PersonRankViewHolder holder, @NonNull PersonRankItem2 item) {
        PersonRankBinder.bindRankItem(getAdapter(), holder, item.personRankItem, listener);
    }

    @Override
    @NonNull
    public PersonRankBinder.PersonRankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_person_rank, parent, false);
        return new PersonRankBinder.PersonRankViewHolder(view);
    }

    /**
     * The listener is typed on the inner PersonRankItem, matching what bindRankItem receives, not
     * on the wrapper.
     */
    public ItemActionListener<PersonRankItem> listener;

    public PersonRankAdapter setListener(ItemActionListener<PersonRankItem> listener) {
        this.listener = listener;
        return this;
    }
}
