/*
 * Lists coupons in a RecyclerView in one of two modes, chosen by the "type" intent extra.
 * TYPE_ORDER fetches coupons for an order using the count, date and BusinessType extras, and on
 * leaving returns the chosen coupon to the caller with RESULT_OK. Any other value fetches the
 * user's own coupons. Both fetches store the list in coupons and call setCouponView, which builds
 * the adapter and toggles the empty layout; the selected coupon is read back from that adapter.
 */
package com.evbedex.cooke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.adapter.CouponAdapter;
import com.evbedex.cooke.entity.CouponList;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.wxapi.PayActivity;

import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private List<CouponList.Coupon> coupons;
    private String userid;
    private RecyclerView couponList;
    private CouponAdapter couponadapter;
    private TextView tv_center;
    private LinearLayout ll_couper;
    private TextView et_couper;
    private ImageView tv_left;
    private int count;
    public static int TYPE_NORMAL = 0;
    public static int TYPE_ORDER = 1;
    private int type;
    private String Sdate;
    private String BusinessType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_couper;
    }

    @Override
    protected void setupViews() {
        initialize();

    }

    private void initialize() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        couponList = (RecyclerView) findViewById(R.id.couponList);
        ll_couper = (LinearLayout) findViewById(R.id.ll_couper);
        et_couper = (TextView) findViewById(R.id.et_couper);
        couponList.setLayoutManager(new LinearLayoutManager(self));
        tv_left.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        tv_center.setText("礼包");
        userid = Utils.getUser(self).getId();
        // A missing extra gives 0, so the screen defaults to the personal list, and any value
        // other than 1 does the same.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_ORDER) {
            // Order mode only: these values go unchanged to Api.getCouponList; count falls back to
            // 0 and the strings to null when absent.
            count = getIntent().getIntExtra("count", 0);
            Sdate = getIntent().getStringExtra("date");
            BusinessType = getIntent().getStringExtra("BusinessType");
            getOrderCouponList();
        } else {
            getPersonalCouponList();
        }
        // The requests above are asynchronous, so coupons is normally still null here and this
        // branch shows the empty layout with et_couper hidden; setCouponView updates the
        // visibility when results arrive.
        if (coupons != null) {
            if (coupons.size() > 0) {
                ll_couper.setVisibility(View.GONE);
            } else {
                ll_couper.setVisibility(View.VISIBLE);
            }
            et_couper.setVisibility(View.VISIBLE);
        } else {
            ll_couper.setVisibility(View.VISIBLE);
            et_couper.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left: {
                backtoCoupon();
                defaultFinish();
                break;
            }
        }

    }

    private void getOrderCouponList() {
        Api.getCouponList(this, userid, count, Sdate, BusinessType, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                // A nonzero recode is dropped without a message, so the empty layout set in
                // initialized stays on screen.
                if (rspData.getRecode() == 0) {
                    // The cast holds because CouponList.class is passed as the response type
                    // below.
                    coupons = ((CouponList) rspData).getResult();

                    // Always true here, since this fetch runs only when type is TYPE_ORDER.
                    setCouponView(type == TYPE_ORDER);

                }
            }

            @Override
            public void failed(String msg) {
                showShortToast("数据获取失败");

            }

        }, CouponList.class);

    }

    private void getPersonalCouponList() {
        Api.getCouponListByUser(this, userid, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.getRecode() == 0) {
                    coupons = ((CouponList) rspData).getResult();

                    // True only for type 0; a type of 2, for example, still loads the personal
                    // list but passes false.
                    setCouponView(type == TYPE_NORMAL);
                }
            }

            @Override
            public void failed(String msg) {
                showShortToast("数据获取失败");
            }

        }, CouponList.class);

    }

    /**
     * Builds a fresh CouponAdapter on every call, so backtoCoupon reads the selection of the
     * latest adapter only. ll_couper shows only for an empty list, and et_couper becomes visible
     * once data arrives.
     */
    private void setCouponView(boolean selectable) {
        couponList.setHasFixedSize(true);
        couponList.setItemAnimator(new DefaultItemAnimator());
        couponadapter = new CouponAdapter(self, coupons, selectable);
        couponList.setAdapter(couponadapter);
        ll_couper.setVisibility(coupons.size() > 0 ? View.GONE : View.VISIBLE);
        et_couper.setVisibility(View.VISIBLE);

    }

    /**
     * Runs backtoCoupon first so the back key hands back the same result as the title-bar arrow in
     * onClick.
     */
    @Override
    public void onBackPressed() {
        backtoCoupon();
        finish();
    }

    /**
     * Does nothing outside order mode. RESULT_OK is set even when no coupon was chosen or no fetch
     * succeeded; the intent then simply carries no "coupon" extra.
     */
    private void backtoCoupon() {
        if (type == TYPE_ORDER) {
            Intent toIntent = new Intent(self, PayActivity.class);
            if (couponadapter != null && couponadapter.getSelCoupon() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("coupon", couponadapter.getSelCoupon());
                toIntent.putExtras(bundle);
            }
            setResult(RESULT_OK, toIntent);
            defaultFinish();
        }
    }

}
