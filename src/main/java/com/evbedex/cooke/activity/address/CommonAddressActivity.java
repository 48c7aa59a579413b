/*
 * Shows the signed-in user's saved addresses, which it fetches from the server, and lets the user
 * pick, edit or add one. setupViews wires the list, the add button and the back button, and
 * initialized reads the "type" extra before starting the first fetch. The fetch callback fills the
 * adapter and switches the tip text and list visibility; an empty result also opens a dialog
 * offering to add an address. Every launch of AddressAddActivity uses request code 0, so a
 * RESULT_OK from adding or editing makes onActivityResult fetch the list again.
 */
package com.evbedex.cooke.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.activity.cooker.OrderSetActivity;
import com.evbedex.cooke.adapter.AddressListAdapter;
import com.evbedex.cooke.entity.Address;
import com.evbedex.cooke.entity.AddressInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.ListViewExtend;
import com.evbedex.cooke.view.TipDialog;

import java.io.IOException;
import java.util.List;

/**
 * 常用地址列表
 */
public class CommonAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values compared with the "type" extra; only ORDERSTATE makes a tap return an address, and
     * any other value behaves like NORMALSTATE.
     */
    public static int ORDERSTATE = 0;
    public static int NORMALSTATE = 1;
    private TextView tv_center;
    private ImageView backTv;
    private TextView mAddressTipsTv = null;// 地址提示标题
    private ListViewExtend mAddressList = null;// 地址列表
    private AddressListAdapter mAddressAdapter = null;
    private Button mAddressAddBt = null;// 添加地址按钮
    /**
     * Set once in initialized from the launching intent and read by the item tap listener.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.common_address_activity;
    }

    @Override
    protected void setupViews() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        backTv = (ImageView) findViewById(R.id.tv_left);
        tv_center.setText("常用地址");
        backTv.setOnClickListener(this);
        mAddressTipsTv = (TextView) findViewById(R.id.address_tip_tv);
        mAddressList = (ListViewExtend) findViewById(R.id.address_lv);
        mAddressAddBt = (Button) findViewById(R.id.address_add_bt);
        mAddressAddBt.setOnClickListener(this);
        mAddressAdapter = new AddressListAdapter(this);
        mAddressList.setAdapter(mAddressAdapter);
        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode the tapped Address goes back to the caller and this screen
                // closes; in any other mode a plain tap does nothing.
                if (type == ORDERSTATE) {
                    Address address = (Address) parent.getItemAtPosition(position);
                    Intent toIntent = new Intent(CommonAddressActivity.this, OrderSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Address", address);
                    toIntent.putExtras(bundle);
                    // The caller needs RESULT_OK before it reads the "Address" extra.
                    setResult(RESULT_OK, toIntent);
                    defaultFinish();
                }
            }
        });
        mAddressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press opens the add screen with the address so it can be edited; returning
                // true consumes the press so the tap listener is not also called.
                Address address = (Address) parent.getItemAtPosition(position);
                Intent toIntent = new Intent(CommonAddressActivity.this, AddressAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Address", address);
                toIntent.putExtras(bundle);
                startActivityForResult(toIntent, 0);
                return true;
            }
        });
    }

    @Override
    protected void initialized() {
        // Without the extra the screen opens as NORMALSTATE, so items cannot be picked.
        type = getIntent().getIntExtra("type", NORMALSTATE);
        getCommonAddressList();
    }

    private void getCommonAddressList() {
        // With no stored user nothing is requested and the list keeps its layout defaults.
        User user = Utils.getUser(self);
        if (user != null) {
            Api.getCommonAddressList(self, user.getId(), new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                    // Recode 0 means success; the cast holds because AddressInfo.class is passed
                    // as the parse type for this call.
                    if (rspData.getRecode() == 0) {// 完成
                        AddressInfo info = (AddressInfo) rspData;
                        List<Address> listInfo = info.getResult();
                        mAddressAdapter.setAddressList(listInfo);
                        mAddressAdapter.notifyDataSetChanged();// 刷新列表
                        // A non-empty list is shown under a heading, while an empty one is hidden
                        // and the tip dialog prompts the user to add an address.
                        if (listInfo.size() > 0) {
                            mAddressTipsTv.setText("地址列表");
                            mAddressList.setVisibility(View.VISIBLE);
                        } else {
                            mAddressTipsTv.setText("您还未添加常用地址");
                            mAddressList.setVisibility(View.GONE);
                            showTipDialog();
                        }
                    } else {
                        // A non-zero recode is treated like having no addresses, but no dialog is
                        // shown.
                        mAddressTipsTv.setText("还未添加地址");
                        mAddressList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failed(String msg) {
                    mAddressTipsTv.setText("地址解析存在错误");
                    mAddressList.setVisibility(View.GONE);
                    showShortToast(msg);
                }
            }, AddressInfo.class);
        }

    }

    /**
     * ok opens the add screen with request code 0 so that a saved address triggers a refetch;
     * cancel has no action here.
     */
    private void showTipDialog() {
        TipDialog dialog = new TipDialog(self, R.style.select_dialog);
        dialog.setLisntener(new TipDialog.OnBtClickListener() {
            @Override
            public void ok() {

                Intent toIntent = new Intent(CommonAddressActivity.this, AddressAddActivity.class);
                startActivityForResult(toIntent, 0);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                defaultFinish();
                break;
            case R.id.address_add_bt:// 添加地址
                Intent toIntent = new Intent(this, AddressAddActivity.class);
                startActivityForResult(toIntent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK reloads, so backing out of the add or edit screen
        // leaves the list as it was.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getCommonAddressList();
        }
    }
}
