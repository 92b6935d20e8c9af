/*
 * Binds the order list owned by MainActivity to RecyclerView rows. An empty list is shown as one
 * empty-state row of view type 2, and otherwise each order gets a row of type 0. A row shows
 * customer name, order id (or serial number when the id is empty) and creation time. The record
 * icon reports the row's position through ItemOperationListener. The list is held by reference, so
 * the owner changes it and then calls notifyDataSetChanged.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.axrs2.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.business.entity.Wait2RecordOrder;

import java.util.List;

public class OrderListWait2RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    protected LayoutInflater layoutInflater;//布局加载器
    protected List<Wait2RecordOrder> orders;//数据源
    protected ItemOperationListener itemOperationListener;


    public OrderListWait2RecordAdapter(Context context, List<Wait2RecordOrder> orders) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    /**
     * 设置各个布局的viewtype，当然，如果你项目中只有一个布局，这个就可以不用写了
     *
     * @param position 数据源位置
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, because an empty
        // list means exactly one row: the placeholder.
        return orders.isEmpty() ? 2 : 0;
    }

    /**
     * 根据条目的数量来设置Item的Size
     */
    @Override
    public int getItemCount() {
        // Zero orders, or a null list, give 1, the empty-state row; three orders give 3.
        return (orders == null || orders.isEmpty()) ? 1 : orders.size();
    }

    /**
     * 设置各个布局的初始化
     *
     * @param parent       ViewGroup
     * @param viewType     我们设置的布局标志
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the order row and type 2 the empty-state layout, matching the values
        // from getItemViewType.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(layoutInflater.inflate(R.layout.listitem_order_wait2record, parent, false));

            case 2:
                return new EmptyViewHolder(layoutInflater.inflate(R.layout.listitem_order_empty, parent, false));

            default:
                break;
        }
        return null;
    }

    /**
     * 可以实现对各个布局所需设置的操作，此处可以参考普通ListView中写法，只需要把
     * 对应位置设置为与之对应的viewtype对应的布局即可
     *
     * @param holder   ViewHolder
     * @param position 数据源位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder is not an ItemViewHolder, so the placeholder row gets no data
        // bound.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.tvCustomerName.setText(orders.get(position).getCustomerName());
            String orderId = orders.get(position).getOrderId();
            String serialNo = orders.get(position).getSerialNo();
            itemHolder.tvOrderIdTip.setText(TextUtils.isEmpty(orderId) ? "订单号" : "订单号");
            // Falls back to the serial number when the order id is null or empty, for example
            // orderId "" with serialNo "S01" shows "S01".
            itemHolder.tvOrderId.setText(TextUtils.isEmpty(orderId) ? serialNo : orderId);
            itemHolder.tvCreateTime.setText(orders.get(position).getCreateTime());

        }
    }

    /**
     * May stay unset; the click handler checks for null before calling it.
     */
    public void setItemOperationListener(ItemOperationListener listener) {
        itemOperationListener = listener;
    }

    /**
     * A class with empty bodies rather than an interface, so a caller overrides only what it
     * needs. This adapter itself calls only onRecordButtonClick.
     */
    public static class ItemOperationListener {
        public void onRecordButtonClick(int position) {

        }

        public void onLongClick(int position) {

        }

        public void onPlaybackButtonClick(int position) {
        }

        public void onDetailButtonClick(int position) {
        }
    }


    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCustomerName;
        private TextView tvOrderIdTip;
        private TextView tvOrderId;
        private TextView tvCreateTime;
        private ImageView ivRecord;


        public ItemViewHolder(View view) {
            super(view);

            initView();
            initListener(view);

        }

        private void initListener(View view) {
            // The row's root view is disabled, and only the record icon gets a click listener
            // here.
            view.setEnabled(false);
            ivRecord.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (itemOperationListener != null) {
                        // getAdapterPosition can be -1 or stale while the list is changing, so
                        // positions outside the current orders are dropped instead of passed to
                        // the listener.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < orders.size()) {
                            itemOperationListener.onRecordButtonClick(position);
                        }
                    }
                }
            });
        }

        /**
         * Must run before initListener, which uses ivRecord found here.
         */
        private void initView() {
            tvCustomerName = itemView.findViewById(R.id.tv_customerName);
            tvOrderIdTip = itemView.findViewById(R.id.tv_orderIdTip);
            tvOrderId = itemView.findViewById(R.id.tv_orderId);
            tvCreateTime = itemView.findViewById(R.id.tv_createTime);
            ivRecord = itemView.findViewById(R.id.iv_record);
        }
    }
}
