/*
 * Lets the user build a large order from a chef's packages. The left list shows packages fetched
 * for the chef and type passed in the intent, grouped under type headings, and checking one
 * fetches its dishes into the right list. A package of type Constant.BIG fills the main slot and
 * other packages fill three side slots, each with its own table count. Every check change or count
 * edit recomputes each slot's price times tables, the total and the deposit tier. The create
 * button needs a main package with at least 10 tables, then packs the slots into an OrderSubmit
 * and opens OrderSetActivity.
 */
package com.evbedex.cooke.activity.cooker;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.adapter.MealsAdapter;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.entity.MealList;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.PakeList;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * description:餐馆菜单大
 *
 */

public class MenuLActivity extends BaseActivity implements View.OnClickListener{

    private ImageView tv_left;
    private TextView tv_oinformation;
    private TextView tv_center;
    private Button bt_create;
    private CheckBox rg_nchange;
    private RecyclerView el_right; //第二菜单参数
    private RecyclerView el_left; //参数
    private LinearLayoutManager layoutManager;
    private LinearLayout i_big;
    private LinearLayout i_little;
    private LinearLayout i_little1;
    private LinearLayout i_little2;
    private TextView tv_name ;
    private TextView iv_cut ;
    private TextView iv_add ;
    private EditText et_number;
    private TextView tv_name1 ;
    private TextView iv_cut1 ;
    private TextView iv_add1 ;
    private EditText et_number1;
    private TextView tv_name2 ;
    private TextView iv_cut2 ;
    private TextView iv_add2 ;
    private EditText et_number2;
    private TextView tv_name3 ;
    private TextView iv_cut3 ;
    private TextView iv_add3 ;
    private EditText et_number3;
    // The package whose dishes were asked for last; only its reply redraws the dish list.
    private String askedMealId;

    private TextView total_cost;
    private TextView total_cost_repay;
    private String cookerId;
    private String ty;
    /**
     * Package in the main slot, or null; only the check listener of a Constant.BIG row sets or
     * clears it.
     */
    private PakeList.Pake Bigm;
    /**
     * Side-slot packages; freshLittle keeps them packed from slot 1 by shifting later slots up
     * when an earlier one is cleared.
     */
    private PakeList.Pake Smallm2;
    private PakeList.Pake Smallm3;
    private PakeList.Pake Smallm1;
    /**
     * Checkbox of the main-slot package, unchecked when another Constant.BIG package is checked so
     * that only one main package stays selected.
     */
    private CompoundButton old_big_check;
    /**
     * Recorded only when slot 3 is filled; with all three side slots full, checking another
     * package unchecks this one and takes slot 3.
     */
    private CompoundButton old_little_check;

    /**
     * Dish names and headings for the right list, rebuilt by addSubInfo on each accepted reply.
     */
    private List<String> meals;
    /**
     * Packages for the left list with inserted heading entries, built by addInfo.
     */
    private List<PakeList.Pake> pakes;

    /**
     * Sum of the four slot amounts, compared against Constant.cost_limit to pick the deposit.
     */
    private int cost_all;
    private int Earnest = Constant.cost_low;
    /**
     * Y or N from rg_nchange, sent with the order; starts as Y.
     */
    private String ChangeFlag = "Y";
    private SpannableString msp = null;
    /**
     * Per-table prices of the slot packages, parsed from each package's price string; 0 while a
     * slot is empty.
     */
    private int b_price;
    private int s_price1;
    private int s_price2;
    private int s_price3;
    /**
     * Price times table count per slot; a price of 1000 with 12 tables gives 12000.
     */
    private int Amount;
    private int Amount1;
    private int Amount2;
    private int Amount3;
    /**
     * Lets the adapter auto-check only the first selectable row it binds.
     */
    private boolean isfirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menul;
    }

    @Override
    protected void setupViews() {
        tv_oinformation=(TextView) findViewById(R.id.tv_oinformation);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        bt_create = (Button) findViewById(R.id.bt_create);
        bt_create.setOnClickListener(this);

        total_cost_repay = (TextView) findViewById(R.id.total_cost_repay);

        rg_nchange = (CheckBox) findViewById(R.id.rg_nchange);
        rg_nchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否允许更换的设置
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ChangeFlag = "Y";
                } else {
                    ChangeFlag = "N";
                }
            }
        });

        el_right = (RecyclerView) findViewById(R.id.el_right);
        layoutManager = new LinearLayoutManager(self);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        el_right.setLayoutManager(layoutManager);

        el_left = (RecyclerView) findViewById(R.id.el_left);
        el_left.setLayoutManager(new LinearLayoutManager(self));

        i_big = (LinearLayout) findViewById(R.id.i_big);
        tv_name = (TextView) i_big.findViewById(R.id.tv_name);
        iv_cut = (TextView) i_big.findViewById(R.id.iv_cut);
        // Stops at 0; the new text goes through the count watcher, which recomputes the totals.
        iv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number.getText().toString());
                if (num != 0 ) {
                    et_number.setText((num - 1) + "");
                }
            }
        });
        iv_add = (TextView) i_big.findViewById(R.id.iv_add);
        // No upper bound; like the minus button it only edits the text and leaves the totals to
        // the watcher.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number.getText().toString());
                et_number.setText((num + 1) + "");
            }
        });
        et_number = (EditText) i_big.findViewById(R.id.et_number);
        et_number.setSelection(et_number.getText().length());
        // Turns the text into the main slot's table count: empty text becomes 0, and a
        // two-character value with a leading zero loses it, so typing 5 after 0 gives 05, which is
        // rewritten to 5.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int tables;
                if ( s.length()==0 ){
                    tables = 0;
                    // Writing 0 back fires this watcher again with 0, which yields the same
                    // totals.
                    et_number.setText("0");
                }else {
                    if (s.length() == 2) {
                        if (s.toString().substring(0, 1).equals("0")) {
                            // Rewriting the text re-enters this watcher with the single digit
                            // before this call goes on; the caret is then moved to the end of the
                            // shorter text.
                            et_number.setText(s.subSequence(1, 2));// 提取第二位数
                            tables =  Integer.parseInt(s.toString().substring(1, 2));
                            et_number.setSelection(et_number.getText().length());
                        }else {
                            tables =  Integer.parseInt(s.toString());
                        }
                    }else{
                        // Longer values are parsed as typed, so 007 counts as 7 without being
                        // rewritten.
                        tables =  Integer.parseInt(s.toString());
                    }
                }
                // Only this slot's amount is recomputed; the other three keep their last values.
                Amount = b_price*tables;
                cost_all = Amount+Amount1+Amount2+Amount3;
                total_cost.setText("合计："+ cost_all);
                reFreshtotal_cost_repay();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        i_little = (LinearLayout) findViewById(R.id.i_little);
        tv_name1 = (TextView) i_little.findViewById(R.id.tv_name);
        iv_cut1 = (TextView) i_little.findViewById(R.id.iv_cut);
        iv_cut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number1.getText().toString());
                if (num != 0 ) {
                    et_number1.setText((num - 1) + "");
                }
            }
        });
        iv_add1 = (TextView) i_little.findViewById(R.id.iv_add);
        iv_add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number1.getText().toString());
                    et_number1.setText((num + 1) + "");
            }
        });
        et_number1 = (EditText) i_little.findViewById(R.id.et_number);
        // Side slots start at 25 tables; the text is set before the watcher is attached, so no
        // totals are computed here.
        et_number1.setText("25");
        et_number1.setSelection(et_number1.getText().length());
        // Same rules as the main count watcher, feeding Amount1 from s_price1.
        et_number1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int tables ;
                if (s.length()==0){
                    tables = 0;
                    et_number1.setText("0");
                }else {
                    if (s.length() == 2) {
                        if (s.toString().substring(0, 1).equals("0")) {
                            et_number1.setText(s.subSequence(1, 2));// 提取第二位数
                            tables =  Integer.parseInt(s.toString().substring(1, 2));
                            et_number1.setSelection(et_number1.getText().length());
                        }else {
                            tables =  Integer.parseInt(s.toString());
                        }
                    }else{
                        tables =  Integer.parseInt(s.toString());
                    }
                }
                Amount1 = s_price1*tables;
                cost_all = Amount+Amount1+Amount2+Amount3;
                total_cost.setText("合计："+cost_all);
                reFreshtotal_cost_repay();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        i_little1 = (LinearLayout) findViewById(R.id.i_little1);
        tv_name2 = (TextView) i_little1.findViewById(R.id.tv_name);
        iv_cut2 = (TextView) i_little1.findViewById(R.id.iv_cut);
        iv_cut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number2.getText().toString());
                if (num != 0 ) {
                    et_number2.setText((num - 1) + "");
                }
            }
        });
        iv_add2 = (TextView) i_little1.findViewById(R.id.iv_add);
        iv_add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number2.getText().toString());
                et_number2.setText((num + 1) + "");
            }
        });
        et_number2 = (EditText) i_little1.findViewById(R.id.et_number);
        et_number2.setText("25");
        et_number2.setSelection(et_number2.getText().length());
        et_number2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int tables ;
                if (s.length()==0){
                    tables = 0;
                    et_number2.setText("0");
                }else {
                    if (s.length() == 2) {
                        if (s.toString().substring(0, 1).equals("0")) {
                            et_number2.setText(s.subSequence(1, 2));// 提取第二位数
                            tables =  Integer.parseInt(s.toString().substring(1, 2));
                            et_number2.setSelection(et_number2.getText().length());
                        }else {
                            tables =  Integer.parseInt(s.toString());
                        }
                    }else{
                        tables =  Integer.parseInt(s.toString());
                    }
                }
                Amount2 = s_price2*tables;
                cost_all = Amount+Amount1+Amount2+Amount3;
                total_cost.setText("合计："+cost_all);
                reFreshtotal_cost_repay();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        i_little2 = (LinearLayout) findViewById(R.id.i_little2);
        tv_name3 = (TextView) i_little2.findViewById(R.id.tv_name);
        iv_cut3 = (TextView) i_little2.findViewById(R.id.iv_cut);
        iv_cut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number3.getText().toString());
                if (num != 0 ) {
                    et_number3.setText((num - 1) + "");
                }
            }
        });
        iv_add3 = (TextView) i_little2.findViewById(R.id.iv_add);
        iv_add3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_number3.getText().toString());
                et_number3.setText((num + 1) + "");
            }
        });
        et_number3 = (EditText) i_little2.findViewById(R.id.et_number);
        et_number3.setSelection(et_number3.getText().length());
        // Set after the caret is placed and before the watcher is attached, so the totals are not
        // touched.
        et_number3.setText("25");
        et_number3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int tables ;
                if (s.length()==0){
                    tables = 0;
                    et_number3.setText("0");
                }else {
                    if (s.length() == 2) {
                        if (s.toString().substring(0, 1).equals("0")) {
                            et_number3.setText(s.subSequence(1, 2));// 提取第二位数
                            tables =  Integer.parseInt(s.toString().substring(1, 2));
                            et_number3.setSelection(et_number3.getText().length());
                        }else {
                            tables =  Integer.parseInt(s.toString());
                        }
                    }else{
                        tables =  Integer.parseInt(s.toString());
                    }
                }
                Amount3 = s_price3*tables;
                cost_all = Amount+Amount1+Amount2+Amount3;
                total_cost.setText("合计："+cost_all);
                reFreshtotal_cost_repay();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Looked up last; the count watchers write to it only on later edits, because each preset
        // count is set before its watcher is attached.
        total_cost = (TextView) findViewById(R.id.total_cost);
    }

    @Override
    protected void initialized() {
        // Both extras go unchanged into the package request in initMenuL.
        cookerId = getIntent().getStringExtra("chefId");
        ty = getIntent().getStringExtra("ty");
        tv_center.setText("套餐");
        String oinformation = "请先生成订单,订单可按需调整";
        msp = Utils.setDifTvColoc(self,oinformation,2,oinformation.length()-8);
        tv_oinformation.setText(msp);
        // MEAL_EMPTY marks a side slot as free; freshLittle finds free slots by comparing the
        // label with this text.
        tv_name1.setText(Constant.MEAL_EMPTY);
        tv_name2.setText(Constant.MEAL_EMPTY);
        tv_name3.setText(Constant.MEAL_EMPTY);
        // Starts the chain: the reply fills the left list, the first selectable row bound is
        // auto-checked, and that check requests the package's dishes.
        initMenuL();
    }

    public void initMealList(final String mealid) {
        askedMealId = mealid;
        Api.getMenuListInfo(self, mealid, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                // Only a result code of 0 for the package asked for last replaces the dish list.
                // Any other code, or a late reply for an earlier package, leaves the list on screen.
                if (rspData.getRecode() == 0 && mealid.equals(askedMealId)) {
                    addSubInfo(((MealList) rspData).getResult());
                    setRightDate();
                }

                if (Utils.isNetworkConnected(self)) {
                }
            }

            @Override
            public void failed(String msg) {

                // On failure the right list keeps what it showed.
                showShortToast( msg);
            }
        }, MealList.class);
    }

    public void initMenuL() {

        Api.getMenuLInfo(self, cookerId, ty,  new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                // Other codes leave the left list as it was.
                if (rspData.getRecode() == 0) {
                    addInfo(((PakeList) rspData).getResult());
                    setLeftDate();
                }

                if (Utils.isNetworkConnected(self)) {
                }
            }

            @Override
            public void failed(String msg) {

                showShortToast( msg);
            }
        }, PakeList.class);
    }

    private void setLeftDate() {
        // A new adapter is made on each reply, so row check states are rebuilt from the slot
        // fields through isMealChecked.
        el_left.setHasFixedSize(true);
        el_left.setItemAnimator(new DefaultItemAnimator());
        el_left.setAdapter(new PakesAdapter(pakes));
    }

    private void setRightDate() {
        el_right.setHasFixedSize(true);
        el_right.setItemAnimator(new DefaultItemAnimator());
        el_right.setAdapter(new MealsAdapter(self , meals));
    }
    /**
     * Inserts a heading entry, a bare Pake named after the type, each time a non-empty type
     * differs from the last heading; types X, X, Y give heading X, p1, p2, heading Y, p3. Empty
     * types add no heading and keep the last one, and a type that returns after another gets a
     * second heading.
     */
    private void addInfo(List<PakeList.Pake> pake) {

        pakes = new ArrayList<>();
        String ptype = "";
        for(int i= 0; i <pake.size();i++){
            PakeList.Pake pl = pake.get(i);
            if(!TextUtils.isEmpty(pl.getType())){
                if(!ptype.equals(pl.getType())){
                    ptype = pl.getType();
                    PakeList.Pake header = (new PakeList()).new Pake();
                    header.setName(ptype);
                    pakes.add(header);
                }
            }
            pakes.add(pl);
        }
    }
    /**
     * Flattens dishes into plain strings, inserting a meal-type heading and a type heading each
     * time either changes; a new meal-type heading repeats the type heading under it. The meal
     * type "不分" never produces a heading.
     */
    private void addSubInfo(List<MealList.Meal> meal) {

        meals = new ArrayList<>();

        String mealtype = "";
        String mtype = "";
        // Dishes (午餐, 凉菜, A), (午餐, 凉菜, B), (晚餐, 凉菜, C) give 午餐, 凉菜, A, B, 晚餐, 凉菜, C.
        for(int i= 0; i <meal.size();i++){
            MealList.Meal item = meal.get(i);
            if(!TextUtils.isEmpty(item.getMealType())){
                if(!mealtype.equals(item.getMealType())&&!"不分".equals(item.getMealType())){
                    mealtype = item.getMealType();
                    meals.add(mealtype);
                    mtype = "";
                }
            }
            if(!TextUtils.isEmpty(item.getType())){
                if(!mtype.equals(item.getType())){
                    mtype = item.getType();
                    meals.add(mtype);
                }
            }
            meals.add(item.getName());

        }
    }

    /**
     * Compares IDs against all four slots, so a rebound row shows whether its package is selected.
     */
    private boolean isMealChecked(PakeList.Pake pk) {
        return  (Bigm != null && pk.getID().equals(Bigm.getID()))||
                (Smallm1 != null && pk.getID().equals(Smallm1.getID()))||
                (Smallm2 != null && pk.getID().equals(Smallm2.getID()))||
                (Smallm3 != null && pk.getID().equals(Smallm3.getID()));
    }

    /**
     * A check fills the first slot whose label still reads Constant.MEAL_EMPTY. With all three
     * slots full, it unchecks the slot-3 package, whose own listener clears slot 3 before this
     * call refills it. An uncheck finds the first slot whose label equals the package name and
     * shifts later slots up, so slots A, B, C with A unchecked become B, C, empty. Table counts
     * stay with their slot and do not shift.
     */
    private void freshLittle(CompoundButton buttonView, boolean isChecked, PakeList.Pake pk) {
        if (isChecked) {
            if (tv_name1.getText().toString().equals(Constant.MEAL_EMPTY)) {
                s_price1 = Integer.parseInt(pk.getPrice());
                tv_name1.setText(pk.getName());
                Smallm1 = pk;
            } else if (tv_name2.getText().toString().equals(Constant.MEAL_EMPTY)) {
                s_price2 = Integer.parseInt(pk.getPrice());
                tv_name2.setText(pk.getName());
                Smallm2 = pk;
            } else if (tv_name3.getText().toString().equals(Constant.MEAL_EMPTY)) {
                s_price3 = Integer.parseInt(pk.getPrice());
                tv_name3.setText(pk.getName());
                Smallm3 = pk;
                old_little_check = buttonView;
            } else {
                // setChecked(false) runs that row's listener at once, clearing slot 3 and
                // requesting its dishes, before the lines below refill slot 3.
                old_little_check.setChecked(false);
                old_little_check = buttonView;
                s_price3 = Integer.parseInt(pk.getPrice());
                tv_name3.setText(pk.getName());
                Smallm3 = pk;
            }
        } else {
            if (tv_name1.getText().toString().equals(pk.getName())) {
                s_price1 = s_price2;
                tv_name1.setText(tv_name2.getText().toString());
                Smallm1 = Smallm2;
                s_price2 = s_price3;
                tv_name2.setText(tv_name3.getText().toString());
                Smallm2 = Smallm3;
                s_price3 = 0;
                tv_name3.setText(Constant.MEAL_EMPTY);
                Smallm3 = null;

                // Only the cleared slot's amount is refreshed here; the calling listener
                // recomputes all four right after.
                Amount1 = s_price1 * Integer.parseInt(et_number1.getText().toString());
            } else if (tv_name2.getText().toString().equals(pk.getName())) {
                s_price2 = s_price3;
                tv_name2.setText(tv_name3.getText().toString());
                Smallm2 = Smallm3;
                s_price3 = 0;
                tv_name3.setText(Constant.MEAL_EMPTY);
                Smallm3 = null;

                Amount2 = s_price2 *Integer.parseInt(et_number2.getText().toString());
            } else if (tv_name3.getText().toString().equals(pk.getName())) {
                s_price3 = 0;
                tv_name3.setText(Constant.MEAL_EMPTY);
                Smallm3 = null;

                Amount3 = s_price3*Integer.parseInt(et_number3.getText().toString());
            }
        }
    }


    /**
     * Binds the package list: heading rows show a type name, and other rows carry a checkbox whose
     * changes drive the slot fields, the totals and the dish request.
     */
    class PakesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PakeList.Pake> pls;

        public PakesAdapter(final List<PakeList.Pake> pls) {
            this.pls = pls;
        }

        private static final int TYPE_PT = 0;
        private static final int TYPE_item = 1;


        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public int getItemCount() {
            return pls.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_PT) {
                View inflatedView = LayoutInflater.from(self).
                        inflate(R.layout.item_meal_left, parent, false);
                holder = new PakesTypeViewHolder(inflatedView);
            } else if (viewType == TYPE_item) {
                View inflatedView = LayoutInflater.from(self).
                        inflate(R.layout.item_expandable_meal_sub, parent, false);
                holder = new itemViewHolder(inflatedView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final PakeList.Pake pk = getItem(position);
            if (holder instanceof PakesTypeViewHolder) {
                ((PakesTypeViewHolder) holder).Mname.setTextSize(18);
                ((PakesTypeViewHolder) holder).Mname.setText(pk.getName());

            } else if (holder instanceof itemViewHolder) {
                ((itemViewHolder) holder).tv_meal_name.setText(pk.getName());
                ((itemViewHolder) holder).rl_minfo
                        .setOnClickListener(new View.OnClickListener() {
                            // Tapping the row only checks it; unchecking needs the checkbox
                            // itself.
                            @Override
                            public void onClick(View v) {
                                ((itemViewHolder) holder).rb_choose.setChecked(true);
                            }
                        });
                // A reused row still carries the listener of the package it showed before: detach
                // it, or setting this package's state would deselect that one.
                ((itemViewHolder) holder).rb_choose.setOnCheckedChangeListener(null);
                ((itemViewHolder) holder).rb_choose.setChecked(isMealChecked(pk));
                ((itemViewHolder) holder).rb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rows whose type equals Constant.BIG go to the main slot and all others
                        // to the side slots.
                        if (Constant.BIG.equals(pk.getType())) {
                            if (isChecked) {
                                if (old_big_check != null) {
                                    // Unchecking the previous main package runs its listener
                                    // first, which clears the main slot and requests that
                                    // package's dishes. This call then takes the slot and requests
                                    // the new package's dishes last, so askedMealId ends on the
                                    // new one.
                                    old_big_check.setChecked(false);
                                    old_big_check = buttonView;
                                } else {
                                    old_big_check = buttonView;
                                }
                                b_price = Integer.parseInt(pk.getPrice());
                                tv_name.setText(pk.getName());
                                Bigm = pk;
                            } else {
                                // Unchecking the main package empties the main slot, so its amount
                                // drops to 0 below.
                                old_big_check = null;
                                b_price = 0;
                                tv_name.setText(Constant.MEAL_EMPTY);
                                Bigm = null;
                            }
                        } else {
                            freshLittle(buttonView, isChecked, pk);

                        }

                        // All four amounts are recomputed from the current counts, so a count
                        // edited between check changes is picked up.
                        Amount = b_price*Integer.parseInt(et_number.getText().toString());
                        Amount1 = s_price1 * Integer.parseInt(et_number1.getText().toString());
                        Amount2 = s_price2 *Integer.parseInt(et_number2.getText().toString());
                        Amount3 = s_price3*Integer.parseInt(et_number3.getText().toString());

                        // With main price 1000 at 12 tables and slot 1 at 300 for 25 tables, the
                        // total is 12000 + 7500 = 19500.
                        cost_all = b_price * Integer.parseInt(et_number.getText().toString())+s_price1 * Integer.parseInt(et_number1.getText().toString())+s_price2 * Integer.parseInt(et_number2.getText().toString())+s_price3 * Integer.parseInt(et_number3.getText().toString());
                        reFreshtotal_cost_repay();
                        // Runs on uncheck as well as check, so the right list follows the package
                        // whose box changed last.
                        initMealList(pk.getID());
                        // Greys the name highlighted before and highlights this row's name,
                        // keeping one orange name at a time.
                        if (oldchoice != null) {
                            oldchoice.setTextColor(self.getResources().getColor(R.color.App_actvitytext_grey));
                        }
                        ((itemViewHolder) holder).tv_meal_name.setTextColor(self.getResources().getColor(R.color.App_back_orange));
                        oldchoice = ((itemViewHolder) holder).tv_meal_name;

                        reFreshtotal_cost_repay();
                    }
                });
                // Checking here fires the listener just attached, selecting the first selectable
                // row bound and loading its dishes; clearing isfirst stops later binds from doing
                // it again.
                if (isfirst) {
                    ((itemViewHolder) holder).rb_choose.setChecked(true);
                    isfirst = false;
                }


            }
        }

        public PakeList.Pake getItem(int position) {
            return pls.get(position);
        }

        public int getItemType(int position) {

            // Only rows named 正桌 or 小饭 become headings: an inserted heading for any other type is
            // drawn as a selectable row, and a package with either name is drawn as a heading.
            return (getItem(position).getName().equals("正桌") || getItem(position).getName().equals("小饭")) ?
                    TYPE_PT : TYPE_item;
        }

        public class PakesTypeViewHolder extends RecyclerView.ViewHolder {

            TextView Mname;

            public PakesTypeViewHolder(final View itemView) {
                super(itemView);
                Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
            }
        }

        public class itemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rl_minfo;
            CheckBox rb_choose;
            TextView tv_meal_name;

            public itemViewHolder(View inflatedView) {
                super(inflatedView);

                rl_minfo = (RelativeLayout) inflatedView.findViewById(R.id.rl_minfo);
                rb_choose = (CheckBox) inflatedView.findViewById(R.id.rb_choose);
                tv_meal_name = (TextView) inflatedView.findViewById(R.id.tv_meal_name);
            }
        }
    }

    /**
     * Name view of the row last highlighted in orange; null until the first check change.
     */
    private TextView oldchoice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                this.defaultFinish();
                break;
            case R.id.bt_create:
                startactivity();
                break;
        }
    }

    /**
     * Adds one Menuinfo per filled slot with its package ID and table count, and builds a summary
     * of name|count桌 entries. Main A at 12 and slot 1 B at 25 give A|12桌,B|25桌, and only a slot-3
     * entry has no trailing comma.
     */
    private void addMenu(OrderSubmit os) {
        String sinfo = "";
        List<OrderSubmit.Menuinfo> info = new ArrayList<OrderSubmit.Menuinfo>();
        if(Bigm!= null) {
            OrderSubmit.Menuinfo item = (new OrderSubmit()).new Menuinfo();
            item.setID(Bigm.getID());
            item.setNum(Integer.parseInt(et_number.getText().toString()));
            info.add(item);
            sinfo = Bigm.getName()+"|" + et_number.getText().toString()+"桌,";
        }
        if(Smallm1!= null) {
            OrderSubmit.Menuinfo item = (new OrderSubmit()).new Menuinfo();
            item.setID(Smallm1.getID());
            item.setNum(Integer.parseInt(et_number1.getText().toString()));
            info.add(item);
            sinfo += Smallm1.getName()+"|" + et_number1.getText().toString()+"桌,";
        }
        if(Smallm2!= null) {
            OrderSubmit.Menuinfo item = (new OrderSubmit()).new Menuinfo();
            item.setID(Smallm2.getID());
            item.setNum(Integer.parseInt(et_number2.getText().toString()));
            info.add(item);
            sinfo += Smallm2.getName()+"|" + et_number2.getText().toString()+"桌,";
        }
        if(Smallm3!= null) {
            OrderSubmit.Menuinfo item = (new OrderSubmit()).new Menuinfo();
            item.setID(Smallm3.getID());
            item.setNum(Integer.parseInt(et_number3.getText().toString()));
            info.add(item);
            sinfo += Smallm3.getName()+"|" + et_number3.getText().toString()+"桌";
        }
        os.setMenu(info);
        os.setsInfo(sinfo);
    }

    /**
     * Picks the deposit tier, Constant.cost_low below Constant.cost_limit and Constant.cost_high
     * at or above it, then redraws both labels.
     */
    private void reFreshtotal_cost_repay() {
        if (cost_all < Constant.cost_limit) {
            Earnest = Constant.cost_low;
        } else {
            Earnest = Constant.cost_high;
        }
        total_cost_repay.setText("(订金：￥" + Earnest + ")");
        total_cost.setText("合计："+ cost_all);
    }

    private void startactivity() {
        // The order needs a main package with at least 10 tables; otherwise a prompt dialog is
        // shown and nothing is sent.
        if (Bigm != null&&Integer.parseInt(et_number.getText().toString())>=10) {

            OrderSubmit os = new OrderSubmit();
            Bundle b = new Bundle();

            os.setChefID(cookerId);
            // The total goes as text and the deposit as the tier picked by the last refresh.
            os.setTotleAmt(Integer.toString(cost_all));
            os.setEarnest(Earnest);
            os.setChangeFlag(ChangeFlag);
            os.setType("L");
            os.setList(new ArrayList<>());
            addMenu(os);

            b.putSerializable("order", os);
            b.putString("type", Constant.Large);
            // The order travels in the Bundle as a Serializable under order, with type set to
            // Constant.Large.
            StartActivity(OrderSetActivity.class, b);
        } else {
            MessageDialog md = new MessageDialog(self, "提示", "请选择正餐并大于10桌", MessageDialog.HOME, new MessageDialog.onRequest() {
                @Override
                public void back() {
                }
            });
            md.show();
        }
    }
}
