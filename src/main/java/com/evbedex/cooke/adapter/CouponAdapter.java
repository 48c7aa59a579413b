/*
 * Shows a list of coupons as image rows and, when Ishow is true, lets the user pick one coupon
 * with a radio button on each row. onBindViewHolder loads each coupon image through ImageLoader
 * and makes the image open MessageActivity. In pick mode it also drives the shared selection state
 * in selCoupon and oldbutton, which the check listener updates and getSelCoupon reads. The coupon
 * list is held by reference, so getItemCount and getItem see any change the caller makes to it.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MessageActivity;
import com.evbedex.cooke.entity.CouponList;
import com.evbedex.cooke.utils.Constant;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CouponList.Coupon> coupons;
    /**
     * When false, onBindViewHolder skips the whole radio-button block, so this adapter never sets
     * selCoupon and no check listener is attached.
     */
    private boolean Ishow ;
    public CouponAdapter(Context context, List<CouponList.Coupon> coupons,boolean Ishow) {
        mContext = context;
        this.coupons = coupons;
        this.Ishow = Ishow;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_couper, parent, false);
        return new couponsViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        CouponList.Coupon item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getImgUrl(), ((couponsViewHolder) holder).iv_couper);
        ((couponsViewHolder) holder).iv_couper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras come from Constant and are the same for every coupon; the tapped item
                // is not passed on.
                Intent intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("type", Constant.GIT);
                intent.putExtra("name", Constant.GIT_NAME);
                mContext.startActivity(intent);
            }
        });
        if(Ishow){
            // Row 0 starts checked and selected when it is first bound, so getSelCoupon returns
            // the first coupon before any tap once that row has been shown.
            if(position==0 && selCoupon==null) {
                ((couponsViewHolder) holder).rb_check.setChecked(true);
                selCoupon = getItem(0);
                oldbutton = ((couponsViewHolder) holder).rb_check;
            }
            // A bound or recycled row is checked only when it shows the selected coupon; the
            // listener of the coupon it showed before is detached first.
            ((couponsViewHolder) holder).rb_check.setOnCheckedChangeListener(null);
            ((couponsViewHolder) holder).rb_check.setChecked(item == selCoupon);
         ((couponsViewHolder) holder).rb_check.setVisibility(View.VISIBLE);
          ((couponsViewHolder) holder).rb_check.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Unchecks the previously checked button so only one row shows as checked,
                    // then makes this row's button the new oldbutton and its coupon the selection.
                    oldbutton.setChecked(false);
                    oldbutton =((couponsViewHolder) holder).rb_check ;
                    selCoupon = getItem(position);
                }
            }
        });
       }
    }
    /**
     * Button of the currently selected row; it is set together with selCoupon so the next check
     * can uncheck it.
     */
    private RadioButton oldbutton ;
    public CouponList.Coupon selCoupon  ;

    /**
     * Returns null before row 0 has been bound in pick mode, or when Ishow is false and selCoupon
     * was not set from outside.
     */
    public CouponList.Coupon getSelCoupon() {
        return selCoupon;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public CouponList.Coupon getItem(int position) {

        return coupons.get(position);
    }

    /**
     * Caches the coupon image and radio button of item_couper so each bind skips findViewById.
     */
    public class couponsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_couper;
        private RadioButton rb_check ;

        public couponsViewHolder(View itemView) {
            super(itemView);
            iv_couper = (ImageView) itemView.findViewById(R.id.iv_couper);
            rb_check = (RadioButton) itemView.findViewById(R.id.rb_check);

        }
    }
}
