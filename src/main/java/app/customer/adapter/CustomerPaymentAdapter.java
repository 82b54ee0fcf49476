/*
 * Binds one payment record row: an optional title, a vertical nested list of the record's
 * PaymentValue entries, and a three-column grid of receipt image URLs. Each bind builds two fresh
 * MultiTypeAdapters and hands them to nested RecyclerViews. Their layout managers and grid spacing
 * were set once in the view holder's constructor. A tap on a thumbnail comes back from
 * ReceiptImageAdapter with its position as a string argument. That value is parsed and used to
 * open the photo viewer on the record's full image list at that index.
 */
package app.customer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.PayAccountArrItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.invitation_card.baserooter.utils.DoubleUtils;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import app.grid3.GridSpacingItemDecoration;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class CustomerPaymentAdapter extends ActionItemBinder<PayAccountArrItem, CustomerPaymentAdapter.CustomerPaymentViewHolder> {

    /**
     * Set only through the constructor here; when false, every row hides its title even if
     * bean.title has text.
     */
    public boolean showTitle;

    public CustomerPaymentAdapter(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param bean       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull CustomerPaymentViewHolder viewHolder, @NonNull final PayAccountArrItem bean) {
        // The divider is hidden on the first row (position 0) so it only separates consecutive
        // records.
        viewHolder.line.setVisibility(getPosition(viewHolder) == 0 ? View.GONE : View.VISIBLE);
        // The title is shown only when both conditions hold; the else branch also hides a title
        // left visible by a recycled row.
        if (!TextUtils.isEmpty(bean.title) && showTitle) {
            viewHolder.title.setText(bean.title);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // New adapters are built on every bind rather than kept on the holder, so a recycled row
        // never keeps the previous record's payment lines or pictures.
        MultiTypeAdapter paymentAdapter = new MultiTypeAdapter();
        paymentAdapter.register(PayAccountArrItem.PaymentValue.class, new PaymentAccountAdapter());
        Items paymentItems = new Items();
        paymentItems.addAll(bean.list);
        paymentAdapter.setItems(paymentItems);
        viewHolder.paymentList.setAdapter(paymentAdapter);

        MultiTypeAdapter picsAdapter = new MultiTypeAdapter();
        // ReceiptImageAdapter passes the tapped position as args[0]; tapping the third thumbnail
        // sends "2", and the viewer opens bean.images starting at index 2.
        picsAdapter.register(String.class, new ReceiptImageAdapter().setActionListener(new ItemActionListener<String>() {
            @Override
            public void onAction(String item, String... args) {
                HLPhotoViewActivity.startWithUrls(viewHolder.itemView.getContext(),
                        bean.images,
                        DoubleUtils.parseInt(args[0]),
                        true);
            }
        }));
        Items picsItems = new Items();
        // With no images, the certificate block is hidden and the grid gets an empty list, which
        // clears pictures left from a recycled row.
        if (!ListUtils.isEmpty(bean.images)) {
            viewHolder.certificate.setVisibility(View.VISIBLE);
            picsItems.addAll(bean.images);
        } else {
            viewHolder.certificate.setVisibility(View.GONE);
        }
        picsAdapter.setItems(picsItems);
        viewHolder.picsList.setAdapter(picsAdapter);
    }

    @NonNull
    @Override
    public CustomerPaymentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_customer_payment, parent, false);
        return new CustomerPaymentViewHolder(itemView);
    }

    public static class CustomerPaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView paymentList;
        public LinearLayout certificate;
        public RecyclerView picsList;

        public View line;

        public CustomerPaymentViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            title = itemView.findViewById(R.id.tv_payment_title);

            paymentList = itemView.findViewById(R.id.recycler_payment);
            paymentList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

            certificate = itemView.findViewById(R.id.ll_payment_certificate);

            picsList = itemView.findViewById(R.id.recycler_pics);

            int dp_4_PX = (int) itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_4);
            // The decoration is added in the constructor, which runs once per holder, so rebinding
            // does not stack extra spacing; the 3 matches the GridLayoutManager's span count
            // below.
            picsList.addItemDecoration(new GridSpacingItemDecoration(3, dp_4_PX, false));
            picsList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }
}
