/*
 * Adapts a list of map search tips to list rows showing a name line and a location line, reusing
 * each row's views through a holder kept in the view tag.
 */
package app.card.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.peltebex.invitation_card.R;

import java.util.ArrayList;

@Deprecated
public class AddressTipAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Tip> tips;

    public AddressTipAdapter(Context context, ArrayList<Tip> tips){
        this.context = context;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id moves with the row position when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null){
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_setting_address,parent,false);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.districtView = convertView.findViewById(R.id.tv_location);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.nameView.setText(tips.get(position).getName());
        // District and address are joined with no separator, e.g. "Haidian" and "No. 5 Road" show
        // as "HaidianNo. 5 Road".
        holder.districtView.setText(tips.get(position).getDistrict()+tips.get(position).getAddress());
        return convertView;
    }

    public class AddressViewHolder{
        public TextView nameView;
        public TextView districtView;
    }
}
