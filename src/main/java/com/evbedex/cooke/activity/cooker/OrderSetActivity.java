/*
 * Builds a reservation order from the OrderSubmit passed in the intent's "order" extra and submits
 * it. A "type" extra chooses between a single-date picker (Constant.Large) and a date-range picker
 * (Constant.Other). initialized fills the title, meal text, total and deposit, then asks the
 * server for the user's default address, which the address screen opened for result can replace.
 * Picking a date sets stime, etime and a new orderid. submitOrder copies these, the user, the
 * description and a status into os, then calls Api.SubmitOrder. The submiting flag and the
 * button's clickable state together block a second submit while a request is pending.
 */
package com.evbedex.cooke.activity.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.dialog.DateDialog;
import com.evbedex.cooke.dialog.DateInteralDialog;
import com.evbedex.cooke.dialog.MenuDialog;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.dialog.wheelDialog.ChadanDialog;
import com.evbedex.cooke.entity.Address;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.io.IOException;

public class OrderSetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;

    private TextView tv_center;

    private LinearLayout ll_time;
    private TextView tv_time;
    /**
     * Both stay null until a date is picked; showMessage treats null in either one as no time
     * chosen and stops the submit.
     */
    private String stime, etime;

    private TextView tv_pleace;

    private TextView tv_meal;

    private EditText tv_desc;

    private TextView tv_totalamount;

    private Button bt_submit;

    /**
     * The order being built. It comes from the intent and is changed in place by the address
     * callbacks, the menu dialogs and submitOrder.
     */
    private OrderSubmit os;

    private String type;

    /**
     * Used in orderid when Utils.getUser returns null; initialized replaces it with the logged-in
     * user's id.
     */
    private String userid = "1";

    private LinearLayout ll_place;

    private LinearLayout menuLayout;

    private TextView tv_cost_repay;
    private TextView timeTv;

    private Address address;

    private String token;

    /**
     * Set while a submit request is pending; onClick calls submitOrder only when this is false and
     * the button is clickable. The error paths clear it, but recode 0 leaves it set, so the screen
     * cannot submit a second time after a success.
     */
    private boolean submiting = false;

    // 厨师id
    private String chefid;

    /**
     * Rebuilt on every date pick as Utils.getOrderNo() plus userid. It is null until then, and
     * submitOrder copies it into os before the time check runs.
     */
    private String orderid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderset;
    }

    @Override
    protected void setupViews() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_pleace = (TextView) findViewById(R.id.tv_pleace);
        tv_meal = (TextView) findViewById(R.id.tv_meal);
        tv_desc = (EditText) findViewById(R.id.tv_desc);
        tv_totalamount = (TextView) findViewById(R.id.tv_totalamount);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        tv_cost_repay = (TextView) findViewById(R.id.tv_cost_repay);
        timeTv = (TextView) findViewById(R.id.timeTv);
        ll_time.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_pleace.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        tv_desc.setOnClickListener(this);
        ll_place.setOnClickListener(this);
        tv_meal.setOnClickListener(this);
        menuLayout.setOnClickListener(this);

    }

    @Override
    protected void initialized() {
        // The "order" and "type" extras are read with no fallback, so the launching intent must
        // carry both.
        Bundle extras = getIntent().getExtras();
        os = (OrderSubmit) extras.getSerializable("order");
        type = extras.getString("type");
        User user = Utils.getUser(self);
        if (user != null) {
            token = user.getToken();
            userid = user.getId();
        }
        // A type matching neither constant keeps the layout's default texts, and the time row in
        // onClick then opens no picker.
        if (type.equals(Constant.Large)) {
            timeTv.setText("正桌时间：");
            tv_time.setText("选择正桌的用餐具体日期");
            tv_center.setText("预约厨师");

        } else if (type.equals(Constant.Other)) {
            timeTv.setText("选择时段：");
            tv_time.setText("选择用餐的时段");
            tv_center.setText("预约茶担");
        }
        tv_meal.setText(os.getsInfo());
        // getTotleAmt is shown as the bracketed total and getEarnest as the deposit.
        tv_cost_repay.setText("（合计：￥" + os.getTotleAmt() + "）");
        tv_totalamount.setText("订金：￥" + Integer.toString(os.getEarnest()));

        chefid = os.getChefID();

        // The request is asynchronous, so tv_pleace keeps its layout text until the callback fills
        // in an address. onClick reads that text to decide whether an address exists.
        getDefaultAdress();

    }

    /**
     * 显示选择时间的dialog
     */
    private void showTimePickView() {
        DateInteralDialog dialog = new DateInteralDialog(self, R.style.dateDialog, new DateInteralDialog.onDateRequest() {

            @Override
            public void back(int Syear, int Smonth, int Sday, int Eyear, int Emonth, int Eday) {
                // The month from the dialog is treated as zero-based, so month 0 is written as 1.
                // No zero padding is added, so day 5 appears as 5, not 05.
                stime = Syear + "-" + (Smonth + 1) + "-" + Sday;
                etime = Eyear + "-" + (Emonth + 1) + "-" + Eday;
                tv_time.setText(stime + "~" + etime);
                tv_time.setTextColor(self.getResources().getColor(R.color.orange));
                // 生成订单号orderid
                orderid = Utils.getOrderNo() + userid;
            }
        });
        dialog.show();
    }

    /**
     * 显示选择正桌日期的dialog
     */
    private void showDatePickView() {
        DateDialog dialog = new DateDialog(self, R.style.dateDialog, new DateDialog.onDateRequest() {

            @Override
            public void back(int year, int month, int day) {
                // A single date is used for both start and end, so the order carries a one-day
                // range.
                stime = year + "-" + (month + 1) + "-" + day;
                etime = year + "-" + (month + 1) + "-" + day;
                tv_time.setText(stime);
                tv_time.setTextColor(self.getResources().getColor(R.color.orange));
                // 保存订单编号orderid
                orderid = Utils.getOrderNo() + userid;
            }
        });
        dialog.show();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Disabling the button before any other work makes the isClickable guard in onClick reject
        // further taps at once.
        bt_submit.setClickable(false);
        bt_submit.invalidate();
        submiting = true;
        // The user id and name come from Config.getUserInfo, while the token sent with the request
        // was read in initialized from Utils.getUser.
        User user = Config.getUserInfo();
        os.setUserID(user.getId());
        os.setUserName(user.getName());
        os.setsTime(stime);
        os.seteTime(etime);
        os.setDesc(tv_desc.getText().toString());
        os.setOrderNO(orderid);
        os.setStatus(Constant.RESERVE);

        // showMessage returns true when a time is missing. The flag and the button are then
        // restored and nothing is sent, although os has already received the current values.
        if (showMessage()) {
            submiting = false;
            bt_submit.setClickable(true);
        } else {
            Api.SubmitOrder(self, os, token, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {

                    // Recode 0 opens the confirmation dialog, -2 is treated as a login problem and
                    // starts Utils.Login, and any other code shows a failure toast. Only the
                    // non-zero branches re-enable the button.
                    if (rspData.getRecode() == 0) {
                        showMessageDialog();
                    } else if (rspData.getRecode() == -2) {
                        bt_submit.setClickable(true);
                        submiting = false;
                        showShortToast("登录信息有误，请重新登录");
                        Utils.Login(self);
                    } else {
                        showShortToast("提交失败");
                        submiting = false;
                        bt_submit.setClickable(true);
                    }

                }

                @Override
                public void failed(String msg) {
                    showShortToast(msg);
                    bt_submit.setClickable(true);
                    submiting = false;
                }
            }, ServiceResult.class);
        }

    }

    private void showMessageDialog() {
        // When the user confirms, a Constant.HOMEINDEX broadcast with index 2 goes out for a
        // registered receiver to handle; this activity does not finish itself here.
        MessageDialog dialog = new MessageDialog(self, "提示", "订单已提交", MessageDialog.ORDER, new MessageDialog.onRequest() {

            @Override
            public void back() {
                Intent intent = new Intent();
                intent.setAction(Constant.HOMEINDEX);
                intent.putExtra("index", 2);
                sendBroadcast(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The time text and its row share one handler, as do the place text and its row, and the
        // meal text and the menu row.
        switch (v.getId()) {
        case R.id.tv_left:
            defaultFinish();
            break;
        case R.id.ll_time:
        case R.id.tv_time:
            if (type.equals(Constant.Large)) {
                showDatePickView();
            } else if (type.equals(Constant.Other)) {
                showTimePickView();
            }
            break;
        case R.id.tv_pleace:
        case R.id.ll_place:
            Intent intent = new Intent();
            intent.setClass(this, CommonAddressActivity.class);
            intent.putExtra("type", CommonAddressActivity.ORDERSTATE);
            // The chosen address comes back in onActivityResult under request code
            // Constant.MEALPLEACE.
            startActivityForResult(intent, Constant.MEALPLEACE);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            break;
        case R.id.tv_meal:
        case R.id.menuLayout:

            // This uses os.getType, not the type extra. For Other, the current stime and etime,
            // which may still be null, are copied into os first so that ChadanDialog sees them.
            if (os.getType().equals(Constant.Other)) {
                os.setsTime(stime);
                os.seteTime(etime);
                ChadanDialog chadanDialog = new ChadanDialog(self, os);
                chadanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                chadanDialog.show();
            } else {
                MenuDialog menuDialog = new MenuDialog(self, os);
                menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                menuDialog.show();
            }
            break;
        case R.id.bt_submit:
            // Address presence is judged by the place text still matching its placeholder. The
            // default-address callback and onActivityResult overwrite that text.
            if (tv_pleace.getText().equals("添加常用地址")) {
                // 首先判断是否添加了地址
                Toast.makeText(self, "请添加地址", Toast.LENGTH_SHORT).show();
                break;
            }
            // Both guards must pass: a pending submit leaves the button unclickable and the flag
            // set.
            if (bt_submit.isClickable() && !submiting) {
                submitOrder();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 如果没有时间，提示选择时间
     */
    private boolean showMessage() {
        boolean noTime = false;
        if (stime == null || etime == null) {
            showShortToast("请选择时间，再提交订单");
            noTime = true;
        }
        return noTime;
    }

    private void getDefaultAdress() {
        User user = Utils.getUser(self);
        if (user != null) {
            Api.getdefaultAddress(self, user.getId(), new NetUtils.NetCallBack<ServiceResult>() {

                @Override
                public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                    // Address.class is passed as the response type, which lets the result be cast
                    // to Address here.
                    if (rspData.getRecode() == 0) {
                        address = (Address) rspData;
                        if (address != null) {
                            // Province, city, village and detail are joined with no separators,
                            // and the phone number goes on a second line.
                            tv_pleace.setText(address.getProvince() + address.getCity() + address.getVillage() + address.getAddDesc() + "\n" + address.getTelephone());
                        }

                        os.setAddressID(address.getID());
                    }
                }

                @Override
                public void failed(String msg) {
                    showShortToast(msg);
                }
            }, Address.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no "Address" extra leaves the shown address and os
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.MEALPLEACE && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getSerializable("Address") != null) {
                    address = (Address) bundle.getSerializable("Address");
                    tv_pleace.setText(address.getProvince() + address.getCity() + address.getVillage() + address.getAddDesc() + "\n" + address.getTelephone());
                    os.setAddressID(address.getID());
                }
            }
        }
    }
}
