/*
 * Shows an order's menu detail in a dialog with two views picked by radio buttons: 正餐 (index 0)
 * and 盒饭 (index 1). onCreate binds the views, starts a load for index 0, and makes each button
 * start a load for its own index. getMenuDetailInfo builds a menu ID string from the order's menu
 * entries and asks Api.getMultiMenu for the meals. An accepted reply goes to setMenuDetailInfo,
 * which fills the date range, the amounts and the package grid from the OrderSubmit. It then hands
 * the meals to setRecycListViewAdapter, which flattens them into header and name strings and sets
 * a BigMealsAdapter for index 0 or a SmallMealsAdapter for index 1.
 */
package com.evbedex.cooke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.adapter.BigMealsAdapter;
import com.evbedex.cooke.adapter.MenuDetailAdapter;
import com.evbedex.cooke.adapter.SmallMealsAdapter;
import com.evbedex.cooke.entity.MealList;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单详情的dialog
 */

public class MenuDialog extends Dialog {
    //多个meal
    private List<MealList> mealLists = new ArrayList<>();

    /**
     * Rows for the 正餐 list as built by addSubInfo; replaced on each index 0 load.
     */
    private List<String> bigMeals;//子孙各种类型

    /**
     * Rows for the 盒饭 list, each menu name followed by its meal names; replaced on each index 1
     * load.
     */
    private List<String> smallMeals;//盒饭各种类型


    private MenuDetailAdapter menuDetailAdapter;
    private Context context;
    /**
     * Order whose times, amounts, sInfo and menu entries drive both the requests and the displayed
     * text.
     */
    private OrderSubmit os;


    private LinearLayoutManager layoutManager;

    private List<String> bgroups;// 组列表
    private List<List<MealList.Meal>> bchildren;// 组内列表

    private TextView totalAmountTx, earnestTv;

    private GridView menuGridView;
    /**
     * Backing data for the package grid: one map per package name under the key packageText, which
     * the SimpleAdapter binds to R.id.gridText.
     */
    private List<Map<String, Object>> listItems;
    /**
     * Comma-split pieces of the order's sInfo, also passed on to setRecycListViewAdapter.
     */
    private String[] packageNames;//组合元素


    private ImageView closeDialogTv;//关闭页面

    private RadioButton formalRadioButton;//正餐按钮
    private RadioButton hawkerRadioButton;//盒饭按钮

    private TextView dateRangeTv;

    private RecyclerView cookerMenuRv;

    public MenuDialog(Context context, OrderSubmit os) {
        super(context);
        this.context = context;
        this.os = os;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menudetail);

        closeDialogTv = (ImageView) findViewById(R.id.closeDialogTv);

        dateRangeTv = (TextView) findViewById(R.id.dateRangeTv);
        menuGridView = (GridView) findViewById(R.id.menuGridView);

        formalRadioButton = (RadioButton) findViewById(R.id.formalRadioButton);
        hawkerRadioButton = (RadioButton) findViewById(R.id.hawkerRadioButton);
        cookerMenuRv = (RecyclerView) findViewById(R.id.cookerMenuRv);
        totalAmountTx = (TextView) findViewById(R.id.totalAmountTx);
        earnestTv = (TextView) findViewById(R.id.earnestTv);
        //初始化
        getMenuDetailInfo(0);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);


        closeDialogTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDialog.this.dismiss();
            }
        });


        // Each click starts a new request; earlier replies are not cached.
        formalRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuDetailInfo(0);
            }
        });

        hawkerRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMenuDetailInfo(1);
            }
        });
    }


    /**
     * 设置菜单信息
     */
    private void setMenuDetailInfo(MealList mealList, int index) {

        // Recreated on every call so that a reload does not append to the previous grid entries.
        listItems = new ArrayList<Map<String, Object>>();
        //显示时间区域
        if (TextUtils.isEmpty(os.getsTime()) || TextUtils.isEmpty(os.geteTime())) {
            dateRangeTv.setVisibility(View.GONE);
        } else {
            dateRangeTv.setText(os.getsTime() + " 至 " + os.geteTime());
        }
        // Amounts come from the order and not from the fetched meals, so both views show the same
        // figures.
        totalAmountTx.setText("预计总金额：￥" + os.getTotleAmt());
        earnestTv.setText("（订金：￥" + os.getEarnest() + "）");

        //组合成列表元素
        packageNames = os.getsInfo().split(",");

        // Example: an sInfo of "A,B" gives two grid cells, A and B; a string with no comma gives
        // one cell.
        for (int i = 0; i < packageNames.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("packageText", packageNames[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems, R.layout.gridviewitem,
                new String[]{"packageText"}, new int[]{R.id.gridText});

        //添加并且显示GridView
        menuGridView.setAdapter(simpleAdapter);


        //recycyleView adapter
        setRecycListViewAdapter(mealList, index, packageNames);

    }


    /**
     * recycleView
     */
    private void setRecycListViewAdapter(MealList mealList, int index, String[] packageNames) {
        //所有菜单内容
        if (index == 0) {
            // Copies the reply's meals into a new list for addSubInfo to walk; addSubInfo then
            // replaces bigMeals.
            List<MealList.Meal> formMeal = new ArrayList<>();
            for (int i = 0; i < mealList.getResult().size(); i++) {
                formMeal.add(mealList.getResult().get(i));
            }

            addSubInfo(formMeal);


            // The layout manager is set only on this branch; the index 1 branch reuses whatever
            // manager the RecyclerView already holds.
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            cookerMenuRv.setLayoutManager(layoutManager);
            cookerMenuRv.setHasFixedSize(true);
            cookerMenuRv.setItemAnimator(new DefaultItemAnimator());


            cookerMenuRv.setAdapter(new BigMealsAdapter(context, bigMeals));


        } else {
            // flag holds the last menu name added as a header, so a header is added only when the
            // name changes from one meal to the next. Example: (M1, a), (M1, b), (M2, c) gives M1,
            // a, b, M2, c. Because flag starts empty, a first meal with an empty menu name gets no
            // header.
            String flag = "";
            smallMeals = new ArrayList<>();
            for (int j = 0; j < mealList.getResult().size(); j++) {

                if (!flag.equals(mealList.getResult().get(j).getMenuName())) {
                    smallMeals.add(mealList.getResult().get(j).getMenuName());
                    flag = mealList.getResult().get(j).getMenuName();

                }
                smallMeals.add(mealList.getResult().get(j).getName());
            }
            // Splits sInfo again, giving the same pieces as packageNames, for the
            // SmallMealsAdapter.
            String[] type = os.getsInfo().split(",");
            cookerMenuRv.setAdapter(new SmallMealsAdapter(context, smallMeals, type));
        }

    }

    /**
     * 获取菜单详情
     *
     * @param index 0代表正餐展示，1代表盒饭展示
     */
    private void getMenuDetailInfo(final int index) {
        // Index 0 sends the first menu entry's ID; index 1 sends the IDs of every later entry,
        // joined with commas.
        String menuIds = "";//id




        if (index == 0) {
            // Needs at least one menu entry; get(0) on an empty list throws.
            menuIds = os.getMenu().get(0).getID();
            Api.getMultiMenu(context, menuIds, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {


                    // Only recode 0 redraws the dialog, and only while its button is still the
                    // checked one. Other codes, failures and late replies leave what is shown.
                    if (rspData.getRecode() == 0 && formalRadioButton.isChecked()) {
                        // MealList.class is passed as the response type for this request, and this
                        // cast relies on it.
                        MealList mealList = (MealList) rspData;


                        setMenuDetailInfo(mealList, index);

                    }
                }

                @Override
                public void failed(String msg) {

                }
            }, MealList.class);
        } else if (index == 1) {
            // Example: entries with IDs A, B, C, D give "B,C," from the loop and then D, so
            // menuIds is B,C,D. With two entries the loop runs zero times and only the second ID
            // is sent; with one entry the last entry is also the first, so its ID is sent.
            for (int i = 1; i < os.getMenu().size() - 1; i++) {
                menuIds += os.getMenu().get(i).getID() + ",";
            }
            menuIds += os.getMenu().get(os.getMenu().size() - 1).getID();

            Api.getMultiMenu(context, menuIds, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {


                    // Same acceptance rule as the index 0 request, but tied to hawkerRadioButton.
                    if (rspData.getRecode() == 0 && hawkerRadioButton.isChecked()) {
                        MealList mealList = (MealList) rspData;


                        setMenuDetailInfo(mealList, index);

                    }
                }

                @Override
                public void failed(String msg) {

                }
            }, MealList.class);
        }

    }

    /**
     * Builds a flat list in which a meal-type header is inserted each time the meal type changes
     * and a 荤素 header each time the type changes or a new meal-type header is added. Each is
     * compared with the last one seen, not reset per group. "不分" meal types and empty values add
     * no header. For example, (午餐, 荤, a), (午餐, 素, b), (晚餐, 素, c) gives 午餐, 荤, a, 素, b,
     * 晚餐, 素, c.
     */
    private void addSubInfo(List<MealList.Meal> meal) {
        // Rebuilt on each call, so rows from an earlier load are dropped.
        bigMeals = new ArrayList<>();
        String mealtype = "";//餐类型
        String mtype = "";//荤素
        for (int i = 0; i < meal.size(); i++) {
            MealList.Meal item = meal.get(i);
            if (!TextUtils.isEmpty(item.getMealType()) && !mealtype.equals(item.getMealType()) && !"不分".equals(item.getMealType())) {
                mealtype = item.getMealType();
                bigMeals.add(mealtype);
                mtype = "";
            }
            if (!TextUtils.isEmpty(item.getType()) && !mtype.equals(item.getType())) {
                mtype = item.getType();
                bigMeals.add(mtype);
            }

            // Every meal adds its name, whether or not headers were added before it.
            bigMeals.add(item.getName());

        }
    }
}
