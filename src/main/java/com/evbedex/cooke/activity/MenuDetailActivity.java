/*
 * Shows the details of one order, fetched from the server, with a layout that depends on whether
 * the stored user is a customer or a chef. initialized() calls initOrderInfo(0). That method reads
 * the order id, phone and order item from the launching intent, requests the order detail, and on
 * success passes the response to setOrderInfo, which fills the header views by role and status and
 * then fills the package grid and the recycler list. The two radio buttons re-run the whole
 * request with index 0 (dishes of menu group 0) or 1 (dishes of groups 1 and up). Orders of type
 * Constant.Other take a separate path that lists tea items.
 */
package com.evbedex.cooke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.comment.CommentSubmitActivity;
import com.evbedex.cooke.activity.pay.RefundActivity;
import com.evbedex.cooke.adapter.BigMealsAdapter;
import com.evbedex.cooke.adapter.CadanListAdapter;
import com.evbedex.cooke.adapter.SmallMealsAdapter;
import com.evbedex.cooke.entity.MealList;
import com.evbedex.cooke.entity.OrderDetailInfo;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.entity.PakeList;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.RoundImageView;
import com.evbedex.cooke.wxapi.PayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDetailActivity extends BaseActivity implements View.OnClickListener {


    private RadioButton bradioButton, sradioButton;
    private GridView gridView;
    private TextView idCardTv;   //身份证号

    /**
     * Holds the coloured "tables served" text built in the customer branch of setOrderInfo; the
     * chef branch never sets it.
     */
    private SpannableString msp = null;
    private Button applyBackButton, payButton, evaluateButton;    //退款按钮、评价按钮、支付按钮
    private TextView tv_center; //标题头
    private RecyclerView Rcyc_left;

    /**
     * Overwritten by the intent's "id" extra on every initOrderInfo call, so the refund screen
     * receives whatever value it holds at that moment.
     */
    private String orderId = "1";
    // 套餐内容
    private List<String> bigMeals;
    /**
     * Rebuilt in setRecycListViewAdapter for index 1 as a flat list where each group name comes
     * just before its dish names.
     */
    private List<String> smallMeals;
    // 普通套餐数据处理
    private List<List<MealList.Meal>> bchildren;
    private List<String> bgroups;
    // 茶点数据源
    private List<String> chadan;
    /**
     * Parallel to chadan: position i holds the name of menu group i, and chadan position i holds
     * the i-th comma piece of sInfo.
     */
    private List<String> chadanType;

    private ImageView cooker_level;


    private RadioGroup menuRadioGroup;
    private String token;
    private String userId;

    /**
     * setupViews registers the activity as its listener, but onClick has no case for it; the chef
     * branch of setOrderInfo replaces that listener with one that confirms the order.
     */
    private Button confirmationOrderBt;
    // 厨师和用戶切換
    private RelativeLayout chefRL, rl_info;
    private RoundImageView chefRoundImageView;
    private TextView chefCookerName, chefTime, chefSinfo, chefStatue, remarksTV, laborCostTv, kongTv;
    private ImageView chefPhone;

    private TextView orderIdTv, orderDateTv, yuDingjinTv, cookerLevelTv;
    private TextView cookerName; //大厨名字
    private RoundImageView cookerImage; //大厨头像
    private TextView cookerDescTv; //大厨描述
    private TextView serverAreasTv;  //服务区域
    private LinearLayout phoneLayout;  //电话布局

    private User user;  //用户信息

    private ImageView tv_left;


    /**
     * Set from the intent in initOrderInfo and replaced in the chef branch with the customer's
     * telephone; the dial dialog reads it at click time.
     */
    private String phone;   //电话号
    private String serverAreas; //服务区域
    private String telPhone;

    /**
     * Rows for the grid's SimpleAdapter, each a map with the single key "packageText"; recreated
     * on every setOrderInfo call, so a reload does not append to old rows.
     */
    private List<Map<String, Object>> listItems;
    private List packageNames;
    /**
     * Comes from the intent's "order" extra, not from the server response. It supplies the order
     * number and is handed to the pay and comment screens.
     */
    private OrderListInfo.OrderItem orderItem;

    private LinearLayoutManager layoutManager;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_menudetail;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The two radio buttons re-request the order from the server
        // rather than reusing the last response.
        switch (v.getId()) {
            case R.id.phoneLayout:  //拨打电话
                // Asks for confirmation first; ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setMessage("是否要拨打电话？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                        self.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

            // Index 0 selects the big-meal view built from menu group 0; index 1 selects groups 1
            // and up.
            case R.id.bigRadioButtton:
                initOrderInfo(0);
                break;
            case R.id.smallRadioButton:
                initOrderInfo(1);
                break;
            case R.id.applyBackButton:     //申请退款
                Intent intent = new Intent(self, RefundActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.evaluateButton:     //评价
                Intent evaluateIntent = new Intent(self, CommentSubmitActivity.class);
                // Forwards the serialized order item taken from the intent, unchanged.
                evaluateIntent.putExtra("order", orderItem);
                startActivity(evaluateIntent);
                break;

            case R.id.tv_left:
                finish();
                break;

        }

    }

    @Override
    protected void setupViews() {

        // Binds every view once; setOrderInfo later only changes visibility, text and listeners on
        // these references.
        kongTv = (TextView) findViewById(R.id.kongTv);

        tv_left = (ImageView) findViewById(R.id.tv_left);
        cookerName = (TextView) findViewById(R.id.cookerName);
        cookerImage = (RoundImageView) findViewById(R.id.roundImageView);
        orderIdTv = (TextView) findViewById(R.id.orderIdTv);
        orderDateTv = (TextView) findViewById(R.id.orderDateTv);
        yuDingjinTv = (TextView) findViewById(R.id.yuDingjinTv);

        cookerDescTv = (TextView) findViewById(R.id.cookerDesvTv);
        cooker_level = (ImageView) findViewById(R.id.cooker_level);
        bradioButton = (RadioButton) findViewById(R.id.bigRadioButtton);
        sradioButton = (RadioButton) findViewById(R.id.smallRadioButton);
        gridView = (GridView) findViewById(R.id.gridView1);
        idCardTv = (TextView) findViewById(R.id.idCardTv);
        serverAreasTv = (TextView) findViewById(R.id.serverAreasTv);
        applyBackButton = (Button) findViewById(R.id.applyBackButton);
        // RecyclerView
        Rcyc_left = (RecyclerView) findViewById(R.id.Rcyc_left);
        // A vertical layout manager is set here so the list can lay out before any data arrives;
        // index 0 later installs a fresh one.
        layoutManager = new LinearLayoutManager(self);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Rcyc_left.setLayoutManager(layoutManager);
        tv_center = (TextView) findViewById(R.id.tv_center);
        // 厨师端
        chefRL = (RelativeLayout) findViewById(R.id.chefRL);
        chefRoundImageView = (RoundImageView) findViewById(R.id.chefRoundImageView);
        chefCookerName = (TextView) findViewById(R.id.chefCookerName);
        chefTime = (TextView) findViewById(R.id.chefTime);
        chefSinfo = (TextView) findViewById(R.id.chefSinfo);
        chefStatue = (TextView) findViewById(R.id.chefStatue);
        chefPhone = (ImageView) findViewById(R.id.chefPhone);
        // 用戶端
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        confirmationOrderBt = (Button) findViewById(R.id.confirmationOrderBt);

        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        menuRadioGroup = (RadioGroup) findViewById(R.id.menuRadioGroup);
        remarksTV = (TextView) findViewById(R.id.remarksTV);
        laborCostTv = (TextView) findViewById(R.id.laborCostTv);
        payButton = (Button) findViewById(R.id.payButton);
        evaluateButton = (Button) findViewById(R.id.evaluateButton);
        // listener
        tv_left.setOnClickListener(this);
        bradioButton.setOnClickListener(this);
        sradioButton.setOnClickListener(this);
        applyBackButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        confirmationOrderBt.setOnClickListener(this);

        payButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);

    }

    private void setOrderInfo(final OrderDetailInfo orderDetailInfo, int index) {

        // Reads the user through Config, while initOrderInfo took credentials from Utils.getUser.
        // If the role is neither USER nor CHEF, neither branch runs, but the shared part below
        // still fills the order number, date, deposit and lists.
        user = Config.getUserInfo();
        // Customer branch: shows the customer layout, hides the chef layout and the confirm
        // button.
        if (user.getRole() != null && user.getRole().equals(Constant.USER)) {
            chefRL.setVisibility(View.GONE);
            rl_info.setVisibility(View.VISIBLE);
            confirmationOrderBt.setVisibility(View.GONE);

            tv_center.setText("订单详情");
            remarksTV.setText("备注：" + orderDetailInfo.getDesc());

            // Each reload shows or hides these buttons for the current status.
            applyBackButton.setVisibility(orderDetailInfo.getStatus().equals(Constant.DEPOSIT) ? View.VISIBLE : View.GONE);
            evaluateButton.setVisibility(orderDetailInfo.getStatus().equals(Constant.FINISH) ? View.VISIBLE : View.GONE);
            if (orderDetailInfo.getOrderTy().equals(Constant.Other)) {
                laborCostTv.setVisibility(View.GONE);
            }

            // Each status enables at most one action: refund when DEPOSIT, evaluate when FINISH,
            // pay when CONFIRM.
            payButton.setVisibility(orderDetailInfo.getStatus().equals(Constant.CONFIRM) ? View.VISIBLE : View.GONE);

            laborCostTv.setText("人工费：" + orderDetailInfo.getLaborCosts());

            cookerName.setText(orderDetailInfo.getChefName());
            ImageLoader.getInstance().displayImage(orderDetailInfo.getChefUrl(), cookerImage);

            // The first area name starts the text and the loop further down appends the rest with
            // "、". For areas A, B, C the result is "服务区域:A、B、C"; an empty list gives "暂无".
            if (orderDetailInfo.getServiceArea().size() != 0) {
                serverAreas = "服务区域:" + orderDetailInfo.getServiceArea().get(0).getName();
            } else {
                serverAreas = "服务区域:" + "暂无";
            }
            String cookerDesc = "已服务\n" + orderDetailInfo.getTableCount() + "桌";

            // Passes 3 and length minus one. For 12 tables the text "已服务\n12桌" has length 8,
            // giving 3 and 7, so the range ends just before the final 桌.
            msp = Utils.setDifTvColoc(self, cookerDesc, 3, (cookerDesc.length() - 1));
            cookerDescTv.setText(msp);
            idCardTv.setText(orderDetailInfo.getIDCardNO());

            for (int i = 1; i < orderDetailInfo.getServiceArea().size(); i++) {
                serverAreas = serverAreas + "、" + orderDetailInfo.getServiceArea().get(i).getName();
            }
            serverAreasTv.setText(serverAreas);

            // Replaces the listener from setupViews, so payButton opens PayActivity with the
            // intent's order item instead of going to onClick.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(self, PayActivity.class);
                    intent.putExtra("order", orderItem);
                    startActivity(intent);
                }
            });

        } else if (user.getRole() != null && user.getRole().equals(Constant.CHEF)) {
            // Chef branch: hides the customer layout and refund button; the confirm button appears
            // only while the status is NEW.
            rl_info.setVisibility(View.GONE);
            confirmationOrderBt.setVisibility(View.VISIBLE);

            applyBackButton.setVisibility(View.GONE);

            if (orderDetailInfo.getOrderTy().equals(Constant.Other)) {
                laborCostTv.setVisibility(View.GONE);
            }
            tv_center.setText("订单详情");
            if (orderDetailInfo.getStatus().equals(Constant.NEW)) {
                confirmationOrderBt.setVisibility(View.VISIBLE);
            } else {
                confirmationOrderBt.setVisibility(View.GONE);
            }
            // 确认订单
            confirmationOrderBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the new state CONFIRM with the stored user's token and id. Code 0
                    // closes the screen and -2 sends the user to log in again; any other code
                    // shows nothing.
                    Api.setOderstate(self, orderDetailInfo.getID(), Constant.CONFIRM, user.getToken(), user.getId(), new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                            if (rspData.getRecode() == 0){
                                Toast.makeText(self, "订单已确认",Toast.LENGTH_SHORT).show();
                                self.finish();
                            }else if(rspData.getRecode() == -2){
                                Toast.makeText(self, "登录信息有误，请重新登录",Toast.LENGTH_SHORT).show();
                                Utils.Login(self);
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            Toast.makeText(self, "操作出错",Toast.LENGTH_SHORT).show();
                        }
                    }, ServiceResult.class);
                }
            });

            // 设置头像显示
            ImageLoader.getInstance().displayImage(orderDetailInfo.getChefUrl(), chefRoundImageView);
            // 设置用戶名显示
            chefCookerName.setText(orderDetailInfo.getUserName());
            // 获取手机号码
            phone = orderDetailInfo.getCusTele();
            // 预定时间显示
            chefTime.setText(orderDetailInfo.getsTime().substring(0, orderDetailInfo.getsTime().indexOf(" "))
                    + "至" + orderDetailInfo.geteTime().substring(0, orderDetailInfo.geteTime().indexOf(" ")));
            // 套餐信息显示
            chefSinfo.setText(orderDetailInfo.getsInfo());
            // 订单状态显示
            showStatue(orderDetailInfo.getStatus());
        }

        // 同用
        listItems = new ArrayList<>();

        // Runs for every role once the branch above is done.
        yuDingjinTv.setText("￥" + orderDetailInfo.getEarnest());
        // The order number comes from the intent's order item, not from the detail response.
        orderIdTv.setText("订单号" + orderItem.getOrderNO());
        // Constant.Other orders show a date range. All other types show only the start date.
        if (orderDetailInfo.getOrderTy().equals(Constant.Other)) {
            // Each time value keeps only the part before its first space, so "day time" becomes
            // "day"; Other orders join start and end with "至".
            orderDateTv.setText(
                    orderDetailInfo.getsTime().substring(0, orderDetailInfo.getsTime().indexOf(" "))
                            + "至" +
                            orderDetailInfo.geteTime().substring(0, orderDetailInfo.geteTime().indexOf(" ")));
        } else {
            orderDateTv.setText(
                    orderDetailInfo.getsTime().substring(0, orderDetailInfo.getsTime().indexOf(" ")));
        }

        // The star value is turned into a string before Utils.showStars maps it to an image
        // resource.
        cooker_level.setImageResource(Utils.showStars(String.valueOf(orderDetailInfo.getStar())));


        packageNames = new ArrayList<>();
        // For ordinary orders, each comma-separated piece of sInfo becomes one grid cell; for
        // "a,b" the grid shows two cells, "a" and "b".
        if (!orderDetailInfo.getOrderTy().equals(Constant.Other)) {
            String[] sInfo = orderDetailInfo.getsInfo().split(",");
            for (int i = 0; i < sInfo.length; i++) {
                packageNames.add(sInfo[i]);
            }
            for (int i = 0; i < packageNames.size(); i++) {
                Map<String, Object> listItem = new HashMap<>();
                listItem.put("packageText", packageNames.get(i));
                listItems.add(listItem);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.gridviewitem,
                    new String[]{"packageText"}, new int[]{R.id.gridText});
            gridView.setAdapter(simpleAdapter);
            // 不是引用茶点时
            setRecycListViewAdapter(orderDetailInfo, index);
        } else {
            // For Other orders, each cell pairs the i-th menu group name with the i-th sInfo piece
            // as "name|piece", so menu must have at least as many groups as sInfo has pieces.
            String[] sInfo = orderDetailInfo.getsInfo().split(",");
            for (int i = 0; i < sInfo.length; i++) {
                packageNames.add(orderDetailInfo.getMenu().get(i).getName()+"|"+sInfo[i]);
            }
            for (int i = 0; i < packageNames.size(); i++) {
                Map<String, Object> listItem = new HashMap<>();
                listItem.put("packageText", packageNames.get(i));
                listItems.add(listItem);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.gridviewitem,
                    new String[]{"packageText"}, new int[]{R.id.gridText});
            gridView.setAdapter(simpleAdapter);// 将表单选择设置为影藏
            // Other orders have no big/small choice, so the radio group is hidden;
            // setChadanRecycListViewAdapter then hides the grid as well.
            menuRadioGroup.setVisibility(View.GONE);
            // 给茶点以子布局
            setChadanRecycListViewAdapter(orderDetailInfo);

        }


    }

    // 茶点
    private void setChadanRecycListViewAdapter(OrderDetailInfo orderDetailInfo){
        // INVISIBLE keeps kongTv's space in the layout, whereas the ordinary path uses GONE.
        gridView.setVisibility(View.GONE);
        kongTv.setVisibility(View.INVISIBLE);

        Rcyc_left.setHasFixedSize(true);
        Rcyc_left.setItemAnimator(new DefaultItemAnimator());
        chadan = new ArrayList<>();
        chadanType = new ArrayList<>();

        // The loop runs over the menu groups and splits sInfo again on every pass; sInfo needs at
        // least as many pieces as there are groups.
        for (int i = 0; i < orderDetailInfo.getMenu().size(); i++) {
            String item = orderDetailInfo.getsInfo().split(",")[i];
            String type = orderDetailInfo.getMenu().get(i).getName();
            chadan.add(item);
            chadanType.add(type);
        }
        // The list keeps the layout manager it already had; this path never replaces it.
        Rcyc_left.setAdapter(new CadanListAdapter(self, chadan, chadanType));
    }

    // 处理普通套餐
    private void setRecycListViewAdapter(OrderDetailInfo orderDetailInfo, int index){
        // The grid is shown again because an earlier Other load may have hidden it.
        gridView.setVisibility(View.VISIBLE);
        kongTv.setVisibility(View.GONE);
        // Index 0 flattens group 0's meals through addSubInfo and installs a new vertical layout
        // manager. Index 1 keeps whichever manager is current.
        if (index == 0) {
            addSubInfo(orderDetailInfo.getMenu().get(0).getMeals());
            layoutManager = new LinearLayoutManager(self);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            Rcyc_left.setLayoutManager(layoutManager);
            Rcyc_left.setHasFixedSize(true);
            Rcyc_left.setItemAnimator(new DefaultItemAnimator());
            Rcyc_left.setAdapter(new BigMealsAdapter(self, bigMeals));
        } else if (index == 1) {
            int flag = 1;
            smallMeals = new ArrayList<>();
            // Builds a flat list of section headers and dish names from menu groups 1..n, skipping
            // group 0 because it belongs to the big-meal view. flag is the first group still without
            // its header, so each group's name is added once, just before its first dish. A group
            // with no meals adds no header.
            for (int i = 1; i < orderDetailInfo.getMenu().size(); i++) {
                for (int j = 0; j < orderDetailInfo.getMenu().get(i).getMeals().size(); j++) {
                    // Example: group 1 has dishes a and b, group 2 has none, group 3 has c. Group
                    // 1 adds its name (flag becomes 2), then a and b. Group 2 adds nothing, and
                    // group 3 adds its name (flag 2 ≤ 3, flag becomes 4) and then c, giving [g1,
                    // a, b, g3, c].
                    if (flag <= i) {
                        smallMeals.add(orderDetailInfo.getMenu().get(i).getName());
                        flag = i + 1;
                    }
                    smallMeals.add(orderDetailInfo.getMenu().get(i).getMeals().get(j).getName());
                }
            }
            // The raw comma pieces are passed alongside the flat list; how they pair up is left to
            // SmallMealsAdapter.
            String[] sInfo = orderDetailInfo.getsInfo().split(",");
            Rcyc_left.setAdapter(new SmallMealsAdapter(self, smallMeals, sInfo));
        }
    }


    private void initOrderInfo(final int index) {
        // Extras are read again on every call, so a radio switch uses the same intent data as the
        // first load.
        orderId = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        orderItem = (OrderListInfo.OrderItem) getIntent().getSerializableExtra("order");
        User user = Utils.getUser(self);
        // With no stored user, userId and token stay null, or keep values from an earlier call,
        // and the request is still sent.
        if (user!= null) {
            userId = user.getId();
            token = user.getToken();
        }

        // The request is asynchronous; views change only inside the callbacks, after the response
        // arrives.
        Api.getOrderDetailInfo(self, orderId, userId, token,
                new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) {
                        // Code 0 means success. The response is built as OrderDetailInfo because
                        // that class is passed as the parse target, which is why the cast holds.
                        if (rspData.getRecode() == 0) {
                            OrderDetailInfo orderDetailInfo = (OrderDetailInfo) rspData;
                            setOrderInfo(orderDetailInfo, index);
                        } else if (rspData.getRecode() == -2) {
                            showShortToast("登录信息有误，请重新登录");
                            Utils.Login(self);
                        }

                    }

                    @Override
                    public void failed(String msg) {
                        // Shows the message from the network layer; the screen keeps its previous
                        // content.
                        showShortToast(msg);
                    }
                }, OrderDetailInfo.class);


    }

    // 处理大段数据数据中存在子类
    private void addSubInfo(List<MealList.Meal> meals) {
        // Produces one flat list of headers and dish names, with a header added only when its
        // value changes from the previous meal. Example meals (A,x,n1), (A,x,n2), (A,y,n3),
        // (B,x,n4), ("不分",empty,n5) give [A, x, n1, n2, y, n3, B, x, n4, n5].
        bigMeals = new ArrayList<>();
        String mealtype = "";
        String subType = "";
        for (int i = 0; i < meals.size(); i++) {
            MealList.Meal item = meals.get(i);
            // Empty values and "不分" never become headers; such a meal keeps the current meal type,
            // so subType is not reset either.
            if (!TextUtils.isEmpty(item.getMealType()) && !mealtype.equals(item.getMealType()) && !"不分".equals(item.getMealType())) {
                mealtype = item.getMealType();
                bigMeals.add(mealtype);
                subType = "";
            }
            // Sub-type headers follow the same run rule but have no excluded value. subType is reset
            // when mealtype changes, so the same sub-type under a new meal type gets its header
            // again.
            if (!TextUtils.isEmpty(item.getType()) && !subType.equals(item.getType())) {
                subType = item.getType();
                bigMeals.add(subType);
            }
            // Every meal adds its name exactly once, whether or not it brought headers.
            bigMeals.add(item.getName());
        }
    }

    /**
     * Maps each status constant to a label for the chef view; an unmatched status leaves the
     * label's previous text.
     */
    private void showStatue(String statue) {
        if (statue.equals(Constant.NEW)) {
            chefStatue.setText("待确认");
        } else if (statue.equals(Constant.CONFIRM)) {
            chefStatue.setText("未支付订金");
        } else if (statue.equals(Constant.DEPOSIT)) {
            chefStatue.setText("已付订金");
        } else if (statue.equals(Constant.REFUND)) {
            chefStatue.setText("申请退款中");
        } else if (statue.equals(Constant.FINISH)) {
            chefStatue.setText("待评价");
        } else if (statue.equals(Constant.CLOSE)) {
            chefStatue.setText("已完成");
        }
    }

    @Override
    protected void initialized() {
        // The first load uses index 0, the big-meal view.
        initOrderInfo(0);
    }
}
