/*
 * Feeds a ListView with addresses, one row per Address, showing the address parts and phone joined
 * in one text. A default badge shows when the address's default flag contains "Y". Tapping a row's
 * edit area opens AddressAddActivity with that Address, started for a result from the hosting
 * CommonAddressActivity. The methods that change the list never call notifyDataSetChanged, so the
 * caller must do so to redraw.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.address.AddressAddActivity;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.entity.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context = null;
    private List<Address> mAddressInfoList = null;

    public AddressListAdapter(Context context) {
        this.context = context;
        mAddressInfoList = new ArrayList<Address>();
    }

    @Override
    public int getCount() {
        return mAddressInfoList.size();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show here; a null list makes getCount
     * throw.
     */
    public void setAddressList(List<Address> list) {
        mAddressInfoList = list;
    }

    public void addItem(Address item) {
        mAddressInfoList.add(item);

    }

    public void removeItem(Address item) {

        // Matches by identity (==), so an equal but distinct Address object is not removed.
        for (int i = 0; i < mAddressInfoList.size(); i++) {
            if (item == mAddressInfoList.get(i)) {
                mAddressInfoList.remove(i);
            }
        }

    }

    public void clearItem() {
        mAddressInfoList.clear();
    }

    @Override
    public Address getItem(int position) {
        Address item = null;
        // A position outside 0 to count-1 returns null instead of throwing.
        if (position >= 0 && getCount() > position)
            item = mAddressInfoList.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        // With an empty list no view is built and null is returned.
        if (0 != getCount()) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.address_info_listitem, null);
                holder.addressLocationTv = (TextView) convertView.findViewById(R.id.address_location_tv);
                holder.addressIconIv = (ImageView) convertView.findViewById(R.id.address_icon_riv);
                holder.defaultAdreessTv = (TextView) convertView.findViewById(R.id.defaultAdreessTv);
                holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
                // The tags hold the row's position and are set again on reuse, so a recycled row
                // carries its current position.
                holder.addressLocationTv.setTag(position);
                holder.defaultAdreessTv.setTag(position);
                holder.addressIconIv.setTag(position);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.addressLocationTv.setTag(position);
                holder.addressIconIv.setTag(position);
                holder.defaultAdreessTv.setTag(position);
            }
            // A new listener is set on each bind, so a recycled row opens the Address at its
            // current position.
            holder.ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter's context to be a CommonAddressActivity; any
                    // other context throws ClassCastException on tap.
                    Intent toIntent = new Intent(context, AddressAddActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Address", getItem(position));
                    toIntent.putExtras(bundle);
                    ((CommonAddressActivity) context).startActivityForResult(toIntent, 0);
                }
            });
            Address item = getItem(position);
            if (item != null) {
                holder.addressLocationTv.setText(item.getProvince() + item.getCity() + item.getVillage() + item.getAddDesc() + "\n" + item.getTelephone());
                // A null default flag throws NullPointerException here.
                if (item.getDefault().contains("Y")) {
                    holder.defaultAdreessTv.setVisibility(View.VISIBLE);
                } else {
                    holder.defaultAdreessTv.setVisibility(View.INVISIBLE);
                }
            }
            view = convertView;
        }
        return view;

    }

    public static class ViewHolder {
        public TextView addressLocationTv, defaultAdreessTv;
        public ImageView addressIconIv;
        public LinearLayout ll_edit;

    }
}
