/*
 * Binds a list of order items to a RecyclerView, one card per order, and picks each card's texts
 * and action buttons from the order's status and the adapter's role. onBindViewHolder first fills
 * the fields every role shares: the adjust flag, the date range, the package text and the chef
 * picture. It then hands the holder to showChefbystate or showUserbystate, depending on whether
 * role equals Constant.CHEF. The buttons get small listener classes that dial the customer,
 * confirm the order through Api, or open the pay or comment screen. The list given to the
 * constructor is changed in place by addItem, removeItem, setItemCount and refreshItems, and each
 * of them then sends the matching notify call.
 */
package com.evbedex.cooke.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evbedex.cooke.R;
import com.evbedex.cooke.download.RoundedFadeInDisplayer;
import com.evbedex.cooke.activity.MenuDetailActivity;
import com.evbedex.cooke.activity.comment.CommentSubmitActivity;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.wxapi.PayActivity;

import java.io.IOException;
import java.util.List;

public class OrderListRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Any value other than Constant.CHEF takes the user branch in onBindViewHolder. Changing it
     * does not rebind rows already on screen, so set it before the first bind or refresh the
     * adapter afterwards.
     */
    public String role = Constant.USER;

    /**
     * The only view type. getItemViewType returns it for every position, so the TYPE_ITEM check in
     * onCreateViewHolder always passes and a holder is always created.
     */
    private static final int TYPE_ITEM = 0;
    private boolean isShow;
    /**
     * Kept by reference, so the add, remove and refresh methods also change the caller's list, and
     * changes the caller makes elsewhere must be followed by a notify call.
     */
    private List<OrderListInfo.OrderItem> orderItems;
    private Context context;

    public OrderListRecycleViewAdapter(Context context, List<OrderListInfo.OrderItem> orderItems) {
        this.context = context;
        this.orderItems = orderItems;
        this.isShow = true;
    }

    /**
     * Only stores the value. No notify is sent, so rows already bound keep their old role layout
     * until they are bound again.
     */
    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the detail screen. The extras "order", "id" and "phone" are filled from the item: ID,
     * phone number and the item itself.
     */
    private void startActivity(String id, String phone, OrderListInfo.OrderItem order) {
        Intent intent = new Intent();
        intent.setClass(context, MenuDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("id", id);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType, which always returns TYPE_ITEM, so a holder is
        // never left null here.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_orderfragment, parent, false);
            holder = new OrderListViewHolder(itemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderListViewHolder) {
            // The item is final so the anonymous listeners can capture it. Every bind replaces the
            // listeners, so a recycled holder always acts on the item now shown in it. The start
            // and end times are each cut at their first space, so both must contain one. If the
            // parts before the space match, one date is shown. For example, start "D1 12:00" and
            // end "D2 18:00" show "D1至D2", while two times on D1 show just "D1".
            final OrderListInfo.OrderItem orderItem = getItem(position);

            ((OrderListViewHolder) holder).picRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picture area, the info line and the button row all open the same detail
                    // screen for this item.
                    startActivity(orderItem.getID(), orderItem.getPhone(), orderItem);
                }
            });
            ((OrderListViewHolder) holder).orderInfoLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(orderItem.getID(), orderItem.getPhone(), orderItem);
                }
            });
            ((OrderListViewHolder) holder).orderButtonLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(orderItem.getID(), orderItem.getPhone(), orderItem);
                }
            });

            //判断是否需要调整并显示
            if (orderItem.getChangeFlag().equals("Y")) {
                ((OrderListViewHolder) holder).changeFlag.setText("需调整");
                ((OrderListViewHolder) holder).changeFlag.setBackgroundResource(R.drawable.shape_isadjust);
                ((OrderListViewHolder) holder).changeFlag.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                ((OrderListViewHolder) holder).changeFlag.setText("无需调整");
                ((OrderListViewHolder) holder).changeFlag.setBackgroundResource(R.drawable.shape_isadjust_f);
                ((OrderListViewHolder) holder).changeFlag.setTextColor(context.getResources().getColor(R.color.white));
            }
            //根据开始时间和结束时间判断显示格式
            if (orderItem.getsTime().substring(0, orderItem.getsTime().indexOf(" ")).equals(orderItem.geteTime().substring(0, orderItem.geteTime().indexOf(" ")))) {
                ((OrderListViewHolder) holder).dateRange.setText(orderItem.getsTime().substring(0, orderItem.getsTime().indexOf(" ")));
            } else {
                ((OrderListViewHolder) holder).dateRange.setText(orderItem.getsTime().substring(0, orderItem.getsTime().indexOf(" "))
                        + "至" + orderItem.geteTime().substring(0, orderItem.geteTime().indexOf(" ")));
            }
            //打包盒信息
            ((OrderListViewHolder) holder).packageInfo.setText(orderItem.getsInfo());
            //载入图片
            ImageLoader.getInstance().displayImage(orderItem.getChefUrl(), ((OrderListViewHolder) holder).orderImageView, getWholeOptions());

            ((OrderListViewHolder) holder).orderCookerNameTextView.setOnClickListener(new View.OnClickListener() {
                // This toast always shows the chef's name, even in the chef role, where this text
                // view shows the customer's name.
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, orderItem.getChefName(), Toast.LENGTH_SHORT).show();
                }
            });
            //根据状态显示按钮
            if (role.equals(Constant.CHEF)) {
                ((OrderListViewHolder) holder).orderCookerNameTextView.setText(orderItem.getUserName());
                // In the chef role the card shows the customer's name, and the buttons follow the
                // chef's rules for the status.
                showChefbystate(orderItem, (OrderListViewHolder) holder);
            } else {
                ((OrderListViewHolder) holder).orderCookerNameTextView.setText(orderItem.getChefName());
                // Every other role shows the chef's name and the buttons for the customer.
                showUserbystate(orderItem, (OrderListViewHolder) holder);
            }
        }
    }

    /**
     * No range check is made, so a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException from the list.
     */
    public OrderListInfo.OrderItem getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Appends at the end. With 3 items the new one goes to index 3, and only that one slot is
     * reported as inserted.
     */
    public void addItem(OrderListInfo.OrderItem item) {
        int position = orderItems.size();
        orderItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Holders are recycled, so both chef buttons are hidden and the state colour is reset to
     * orange before the status is checked. A status that matches none of the constants leaves both
     * buttons hidden, but the state and tip texts keep whatever the last bound item set. NEW shows
     * both confirm and contact, CONFIRM and DEPOSIT show contact only, and bt_pay is hidden at the
     * end for every status.
     */
    public void showChefbystate(final OrderListInfo.OrderItem orderItem, OrderListViewHolder holder) {
        String state = orderItem.getStatus();
        holder.bt_ensure.setVisibility(View.GONE);
        holder.bt_contact.setVisibility(View.GONE);
        holder.orderStateText.setTextColor(context.getResources().getColor(R.color.App_back_orange));
        // Each branch calls equals on the status, so a null status throws NullPointerException.
        if (state.equals(Constant.NEW)) {
            holder.bt_ensure.setVisibility(View.VISIBLE);
            holder.bt_ensure.setText("确认订单");
            // The holder is passed along so the confirm button can be hidden once the server
            // accepts the change.
            holder.bt_ensure.setOnClickListener(new sureForuser(orderItem, holder));
            holder.bt_contact.setVisibility(View.VISIBLE);
            holder.bt_contact.setOnClickListener(new connectForuser(orderItem));
            holder.orderStateText.setText("未支付订金");
            holder.orderTip.setText("未确认");
        } else if (state.equals(Constant.CONFIRM)) {
            holder.bt_ensure.setVisibility(View.GONE);
            holder.bt_contact.setVisibility(View.VISIBLE);
            holder.bt_contact.setOnClickListener(new connectForuser(orderItem));
            holder.orderStateText.setText("未支付订金");
            holder.orderTip.setText("已确认");
        } else if (state.equals(Constant.DEPOSIT)) {
            holder.bt_ensure.setVisibility(View.GONE);
            holder.bt_contact.setVisibility(View.VISIBLE);
            holder.bt_contact.setOnClickListener(new connectForuser(orderItem));
            holder.orderStateText.setText("已付订金");
            holder.orderStateText.setTextColor(context.getResources().getColor(R.color.block_column_3));
            holder.orderTip.setText("已确认");
        } else if (state.equals(Constant.REFUND)) {
            holder.bt_ensure.setVisibility(View.GONE);
            holder.bt_contact.setVisibility(View.GONE);
            holder.orderStateText.setText("申请退款中");
            holder.orderTip.setText("退款");
        } else if (state.equals(Constant.FINISH)) {
            holder.bt_ensure.setVisibility(View.GONE);
            holder.bt_contact.setVisibility(View.GONE);
            holder.orderStateText.setText("待评价");
            holder.orderTip.setText("已完成");
        } else if (state.equals(Constant.CLOSE)) {
            holder.orderStateText.setText("已消费");
            holder.orderTip.setText("已完成");
            holder.orderStateText.setTextColor(context.getResources().getColor(R.color.App_home_text_grey));
            holder.bt_ensure.setVisibility(View.GONE);
            holder.bt_contact.setVisibility(View.GONE);
        }
        holder.bt_pay.setVisibility(View.GONE);
    }

    /**
     * Hides bt_pay and resets the colour first, for the same recycling reason as showChefbystate.
     * Only CONFIRM and FINISH make bt_pay visible. CONFIRM labels it for paying the deposit, and
     * FINISH uses the same button to open the comment screen through commentForchef. The confirm
     * and contact buttons are hidden at the end whatever the status.
     */
    public void showUserbystate(final OrderListInfo.OrderItem orderItem, OrderListViewHolder holder) {
        String state = orderItem.getStatus();
        holder.bt_pay.setVisibility(View.GONE);
        holder.orderStateText.setTextColor(context.getResources().getColor(R.color.App_back_orange));
        if (state.equals(Constant.NEW)) {
            holder.bt_pay.setVisibility(View.GONE);
            holder.bt_pay.setText("付订金");
            holder.bt_pay.setOnClickListener(new payForchef(orderItem));
            holder.orderStateText.setText("待确认");
            holder.orderTip.setText("未完成");
        } else if (state.equals(Constant.CONFIRM)) {
            holder.bt_pay.setVisibility(View.VISIBLE);
            holder.bt_pay.setText("付订金");
            holder.bt_pay.setOnClickListener(new payForchef(orderItem));
            holder.orderStateText.setText("商家已确认");
            holder.orderStateText.setTextColor(context.getResources().getColor(R.color.block_column_3));
            holder.orderTip.setText("未完成");
        } else if (state.equals(Constant.DEPOSIT)) {
            holder.orderStateText.setText("已付订金");
            holder.orderTip.setText("未完成");
        } else if (state.equals(Constant.REFUND)) {
            holder.bt_pay.setVisibility(View.GONE);
            holder.orderStateText.setText("申请退款中");
            holder.orderTip.setText("未完成");
        } else if (state.equals(Constant.FINISH)) {
            holder.bt_pay.setVisibility(View.VISIBLE);
            holder.bt_pay.setText("评论");
            holder.bt_pay.setOnClickListener(new commentForchef(orderItem));
            holder.orderStateText.setText("待评价");
            holder.orderTip.setText("待评价");
        } else if (state.equals(Constant.CLOSE)) {
            holder.bt_pay.setVisibility(View.GONE);
            holder.orderStateText.setText("已完成");
            holder.orderTip.setText("已完成");
        }
        holder.bt_ensure.setVisibility(View.GONE);
        holder.bt_contact.setVisibility(View.GONE);
    }

    /**
     * The position must be a valid index. Only that row is reported as removed, so the rows below
     * it move up one place.
     */
    public void removeItem(int position) {
        orderItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the items rather than replacing them, then redraws the whole list, which suits
     * loading another page. A null list throws from addAll.
     */
    public void setItemCount(List<OrderListInfo.OrderItem> items) {
        orderItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole content. A null argument leaves the list empty and still notifies, so the
     * RecyclerView shows no rows.
     */
    public void refreshItems(List<OrderListInfo.OrderItem> items) {
        orderItems.clear();
        if (items == null) {
            notifyDataSetChanged();
        } else {
            orderItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up every child view once when the layout is inflated, so binding does not repeat
     * findViewById. The ids must exist in item_orderfragment, or the fields stay null and binding
     * fails.
     */
    public class OrderListViewHolder extends RecyclerView.ViewHolder {
        TextView orderCookerNameTextView;
        ImageView orderImageView;
        TextView changeFlag;
        TextView dateRange;
        TextView packageInfo;

        Button bt_ensure;
        Button bt_contact;
        Button bt_pay;
        TextView orderStateText;
        TextView orderTip;

        RelativeLayout picRel;
        LinearLayout orderInfoLine;
        LinearLayout orderButtonLL;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            orderCookerNameTextView = (TextView) itemView.findViewById(R.id.orderCookerName);
            orderImageView = (ImageView) itemView.findViewById(R.id.orderImage);
            changeFlag = (TextView) itemView.findViewById(R.id.isAdjust);
            dateRange = (TextView) itemView.findViewById(R.id.dateRange);
            packageInfo = (TextView) itemView.findViewById(R.id.packageText);

            bt_ensure = (Button) itemView.findViewById(R.id.bt_ensure);//确认订单
            bt_contact = (Button) itemView.findViewById(R.id.bt_contact);//联系用户
            bt_pay = (Button) itemView.findViewById(R.id.bt_pay);
            orderStateText = (TextView) itemView.findViewById(R.id.orderStateText);//订单状态
            orderTip = (TextView) itemView.findViewById(R.id.orderTip);

            picRel = (RelativeLayout) itemView.findViewById(R.id.picRel);//图片部分点击事件
            orderInfoLine = (LinearLayout) itemView.findViewById(R.id.orderInfoLine);//个人信息部分点击事件
            orderButtonLL = (LinearLayout) itemView.findViewById(R.id.orderButtonLL);
        }
    }

    /**
     * Asks for confirmation before opening the dialer. ACTION_DIAL only puts the number into the
     * dialer and lets the user place the call.
     */
    class connectForuser implements View.OnClickListener {
        private OrderListInfo.OrderItem orderItem;

        connectForuser(OrderListInfo.OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否立即联系该用户？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The phone number is added after the "tel:" scheme without encoding. With an
                    // empty phone the dialer just opens with no number.
                    Uri data = Uri.parse("tel:" + orderItem.getPhone());
                    intent.setData(data);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Asks the server to move the order to Constant.CONFIRM, using the stored user's token and id.
     */
    class sureForuser implements View.OnClickListener {
        private OrderListInfo.OrderItem orderItem;
        private OrderListViewHolder holder;

        sureForuser(OrderListInfo.OrderItem orderItem, OrderListViewHolder holder) {
            this.orderItem = orderItem;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // With no stored user the click does nothing: no request is sent and no message is
            // shown.
            User user = Utils.getUser(context);
            if (user != null) {
                Api.setOderstate(context, orderItem.getID(), Constant.CONFIRM, user.getToken(), user.getId(), new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                        // A recode of 0 means success and -2 means the login is no longer valid,
                        // which sends the user to log in again. Any other code gets no message at
                        // all.
                        if (rspData.getRecode() == 0) {
                            Toast.makeText(context, "订单已确认", Toast.LENGTH_SHORT).show();
                            // Only the button is hidden. The state and tip texts and orderItem's
                            // status stay as they were until the list is refreshed.
                            holder.bt_ensure.setVisibility(View.GONE);
                        } else if (rspData.getRecode() == -2) {
                            Toast.makeText(context, "登录信息有误，请重新登录", Toast.LENGTH_SHORT).show();
                            Utils.Login(context);
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // Network or parsing failures only show a generic toast, and the button
                        // stays visible so the user can try again.
                        Toast.makeText(context, "操作出错", Toast.LENGTH_SHORT).show();
                    }
                }, ServiceResult.class);
            }
        }
    }

    /**
     * Sends the whole order to PayActivity under the "order" key. OrderItem is passed as an Intent
     * extra, so it must be Serializable or Parcelable.
     */
    class payForchef implements View.OnClickListener {
        private OrderListInfo.OrderItem orderItem;

        payForchef(OrderListInfo.OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("order", orderItem);
            context.startActivity(intent);
        }
    }

    /**
     * Opens CommentSubmitActivity with the whole order under "order". It is attached only for
     * FINISH orders in the user role.
     */
    class commentForchef implements View.OnClickListener {
        private OrderListInfo.OrderItem orderItem;

        commentForchef(OrderListInfo.OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CommentSubmitActivity.class);
            intent.putExtra("order", orderItem);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the display options for the cooker's picture
     */
    private DisplayImageOptions getWholeOptions() {
        // A new options object is built on every bind. banner1 is shown while loading, for an
        // empty URI and on failure. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        // resetViewBeforeLoading clears a recycled ImageView, so the picture of an earlier order
        // does not flash in. Images are kept in both the memory and the disk cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner1)
                .showImageForEmptyUri(R.drawable.banner1)
                .showImageOnFail(R.drawable.banner1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedFadeInDisplayer(16, 200))
                .build();
        return options;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
