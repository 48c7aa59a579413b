/*
 * Shows an order's chef, service period and service items, and submits a refund request for it.
 * setupViews binds the views through initialize, which at once calls setData to fetch the order
 * detail for the intent's orderId; on success initView fills the screen. The two account
 * checkboxes set accType, which submitRefund sends with the typed account and the negated earnest.
 * After a successful submit, the dialog's button sends the home-index and order broadcasts.
 */
package com.evbedex.cooke.activity.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.entity.OrderDetailInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

/**
 * @描述 提交申请退款的界面
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView tv_center;
    private TextView tvname, tvtime, tvsinfo1, tvsinfo2, tvsinfo3, tvsinfo4;
    private RelativeLayout llsinfo;
    private CheckBox cbweixin, cbzhifubao, cbisok;
    private EditText etaccount, etspec;
    private Button btsubmit;
    /**
     * Stays at this value unless a checkbox listener changes it, so a submit with neither box
     * touched goes out as the Weixin type.
     */
    private String accType = Constant.accType_Weixin;//缺省为微信
    private String orderId, userId, token, accNO;//成功获取到的一些数据
    private OrderDetailInfo orderDetailInfo;
    private int costrepay;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }


    @Override
    protected void setupViews() {
        initialize();
        tv_left.setOnClickListener(this);
        btsubmit.setOnClickListener(this);
        // This runs after initialize, whose setData sets the title to "付款", so this line decides
        // the final title.
        tv_center.setText("申请退款");
        cbweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reacts; unchecking a box neither checks the other nor resets
                // accType, so both boxes can end unchecked while accType keeps the last chosen
                // type.
                if (isChecked) {
                    cbzhifubao.setChecked(false);
                    accType = Constant.accType_Weixin;
                }
            }
        });
        cbzhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbweixin.setChecked(false);
                    accType = Constant.accType_Zhifubao;
                }
            }
        });
    }

    @Override
    protected void initialized() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                defaultFinish();
                break;
            case R.id.bt_submit:
                submitRefund();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化codes
     */
    private void initialize() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);

        tvname = (TextView) findViewById(R.id.tv_name);
        tvtime = (TextView) findViewById(R.id.tv_time);
        tvsinfo1 = (TextView) findViewById(R.id.tv_sinfo1);
        tvsinfo2 = (TextView) findViewById(R.id.tv_sinfo2);
        tvsinfo3 = (TextView) findViewById(R.id.tv_sinfo3);
        tvsinfo4 = (TextView) findViewById(R.id.tv_sinfo4);
        llsinfo = (RelativeLayout) findViewById(R.id.ll_sinfo);
        cbweixin = (CheckBox) findViewById(R.id.cb_weixin);
        cbzhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        etaccount = (EditText) findViewById(R.id.et_account);
        cbisok = (CheckBox) findViewById(R.id.cb_isok);
        etspec = (EditText) findViewById(R.id.et_spec);
        btsubmit = (Button) findViewById(R.id.bt_submit);
        setData();
    }

    private void setData() {
        tv_center.setText("付款");
        orderId = getIntent().getStringExtra("orderId");
        User user = Utils.getUser(this);
        // With no stored user, userId and token stay null and the request goes out without them.
        if (null != user) {
            userId = user.getId();
            token = user.getToken();
        }
        Api.getOrderDetailInfo(this, orderId, userId, token, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                // Recode 0 fills the screen and -2 sends the user to log in again; any other code
                // gives no feedback and leaves the fields empty.
                if (rspData.getRecode() == 0) {
                    // The cast holds only if the result is an OrderDetailInfo, which is the class
                    // passed as the last argument of this call.
                    orderDetailInfo = (OrderDetailInfo) rspData;
                    initView();
                } else if (rspData.getRecode() == -2) {
                    showShortToast("登录信息有误，请重新登录");
                    Utils.Login(self);
                }
            }

            @Override
            public void failed(String msg) {
                showShortToast("数据获取失败");
            }
        }, OrderDetailInfo.class);

    }

    /*
    * 初始化数据信息
    * */
    private void initView() {
        if (orderDetailInfo == null) {
            showShortToast("数据获取失败");
        } else {
            tvname.setText(orderDetailInfo.getChefName());
            // Keeps the first 11 characters of each time; a time string shorter than 11 characters
            // throws StringIndexOutOfBoundsException.
            tvtime.setText(orderDetailInfo.getsTime().substring(0, 11) + " 至 " + orderDetailInfo.geteTime().substring(0, 11));
            costrepay = orderDetailInfo.getEarnest();
            // The items are comma-separated. With "a,b" the length is 2, so the whole block is
            // hidden, though the first two views are still filled. With three parts the fourth
            // view keeps its layout text, and parts past the fourth are ignored.
            String[] sinfo = orderDetailInfo.getsInfo().split(",");
            if (sinfo.length < 3) {
                llsinfo.setVisibility(View.GONE);
            }
            for (int i = 0; i < sinfo.length; i++) {
                switch (i) {
                    case 0:
                        tvsinfo1.setText(sinfo[i]);
                        break;
                    case 1:
                        tvsinfo2.setText(sinfo[i]);
                        break;
                    case 2:
                        tvsinfo3.setText(sinfo[i]);
                        break;
                    case 3:
                        tvsinfo4.setText(sinfo[i]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * If the order detail has not loaded, orderDetailInfo is null and the submit is refused.
     */
    private void submitRefund() {
        // TextUtils.isEmpty only rejects a null or zero-length string, so an account made only of
        // spaces passes this check.
        accNO = etaccount.getText().toString();
        if (TextUtils.isEmpty(accNO)) {
            showShortToast("请输入正确的帐号");
        } else if (orderDetailInfo == null) {
            showShortToast("数据获取失败");
        } else {
            // The amount is the earnest negated, so an earnest of 200 is sent as -200, along with
            // the chosen accType and the typed account.
            Api.setOderCharge(this, orderId, Constant.REFUND, userId, token, -orderDetailInfo.getEarnest(), accType, accNO, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {
                    if (rspData.getRecode() == 0) {
                        showMessageDialog("申请成功，等待核实信息...");
                    } else if (rspData.getRecode() == -2) {
                        showShortToast("登录信息有误，请重新登录");
                        Utils.Login(self);
                    }
                }

                @Override
                public void failed(String msg) {
                    showShortToast("数据提交失败");
                }
            }, ServiceResult.class);
        }
    }

    private void showMessageDialog(String message) {
        MessageDialog mDialog = new MessageDialog(self, "提示", message, MessageDialog.ORDER, new MessageDialog.onRequest() {
            @Override
            public void back() {
                // Sends the home-index broadcast with index 2 and then the order broadcast; this
                // activity is not finished here.
                Intent intent = new Intent();
                intent.setAction(Constant.HOMEINDEX);
                intent.putExtra("index", 2);
                sendBroadcast(intent);
                sendPayState();
            }
        });
        mDialog.show();
    }

    private void sendPayState() {
        Intent intent = new Intent();
        intent.setAction(Constant.ORDERBROADCAST);
        sendBroadcast(intent);
    }
}
