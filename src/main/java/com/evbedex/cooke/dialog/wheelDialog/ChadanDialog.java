/*
 * Shows an order-check detail built only from the OrderSubmit given to the constructor, with no
 * network request. onCreate binds the views and calls getChadanDetailInfo, which passes the order
 * to setChadanMenuDetailInfo. That method fills the date range and the amounts, then calls
 * setRecycListViewAdapter for the item rows. Each row pairs an entry of the order's list with the
 * menu entry at the same position: name, quantity and unit form the row text, and the entry's menu
 * name goes into a parallel type list for CadanListAdapter.
 */
package com.evbedex.cooke.dialog.wheelDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.adapter.CadanListAdapter;
import com.evbedex.cooke.entity.OrderSubmit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查单详情的Dialog
 */

public class ChadanDialog extends Dialog {

    private Context context;
    private OrderSubmit os;


    private GridView chadanMenuGridView;
    private List<Map<String, Object>> listItems;
    private List packageNames;//组合元素


    private ImageView closeDialogTv;//关闭页面


    private TextView chadanDateRangeTv;

    private RecyclerView chadanCookerMenuRv;
    private LinearLayoutManager layoutManager;


    /**
     * Row text for each item, at the same positions as chadanType.
     */
    private List<String> chadan;
    /**
     * Menu name of each item, matched by position to chadan.
     */
    private List<String> chadanType;

    private TextView chadanTotalAmountTx, chadaEearnestTv;//预计总金额

    public ChadanDialog(Context context, OrderSubmit os) {
        super(context);
        this.context = context;
        this.os = os;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chadan);

        closeDialogTv = (ImageView) findViewById(R.id.closeDialogTv);

        chadanDateRangeTv = (TextView) findViewById(R.id.chadanDateRangeTv);
        chadanMenuGridView = (GridView) findViewById(R.id.chadanMenuGridView);

        chadanCookerMenuRv = (RecyclerView) findViewById(R.id.chadanCookerMenuRv);

        chadanTotalAmountTx = (TextView) findViewById(R.id.chadanTotalAmountTx);
        chadaEearnestTv = (TextView) findViewById(R.id.chadaEearnestTv);

        //初始化
        getChadanDetailInfo(0);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);


        closeDialogTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChadanDialog.this.dismiss();
            }
        });
    }


    /**
     * 设置查单信息
     */

    private void setChadanMenuDetailInfo(OrderSubmit os, int index) {

        listItems = new ArrayList<Map<String, Object>>();

        //显示时间区域
        chadanDateRangeTv.setText(os.getsTime() + "至" + os.geteTime());
        chadanTotalAmountTx.setText("预计总金额：￥" + os.getTotleAmt());
        chadaEearnestTv.setText("（订金：￥" + os.getEarnest() + "）");

        setRecycListViewAdapter(os);

    }

    private void setRecycListViewAdapter(OrderSubmit os) {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        chadanCookerMenuRv.setLayoutManager(layoutManager);
        chadanCookerMenuRv.setHasFixedSize(true);
        chadanCookerMenuRv.setItemAnimator(new DefaultItemAnimator());
        // Both lists are rebuilt on each call and kept the same length, one entry per item in
        // os.getList().
        chadan = new ArrayList<>();
        chadanType = new ArrayList<>();
        for (int i = 0; i < os.getList().size(); i++) {
            // Example: name 鱼, quantity 2 and unit 份 give "鱼  2（份）". The quantity comes from
            // os.getMenu() at the same index, so the menu list needs at least as many entries as
            // the item list.
            String item = os.getList().get(i).getName() + "  " + os.getMenu().get(i).getNum() + "（" + os.getList().get(i).getUnit() + "）";
            String type = os.getList().get(i).getMenuName();

            chadan.add(item);
            chadanType.add(type);

        }

        chadanCookerMenuRv.setAdapter(new CadanListAdapter(context, chadan, chadanType));


    }


    //获取查单信息
    private void getChadanDetailInfo(final int index) {


        setChadanMenuDetailInfo(os, index);

    }


}
