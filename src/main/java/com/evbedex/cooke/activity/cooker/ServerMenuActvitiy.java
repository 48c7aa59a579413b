/*
 * Runs the screen where a customer builds a package from a chef's menu. The left list holds the
 * groups that Api.getMenuLInfo returns for the chef and the type extras. Tapping a group loads its
 * dishes into the right list, and ticking a dish fills one of four order slots, chosen by the
 * group's position. Each slot has a count field with minus and plus buttons. Every count or dish
 * change recomputes the total and the deposit. The create button turns the filled slots into an
 * OrderSubmit and opens OrderSetActivity with it.
 */
package com.evbedex.cooke.activity.cooker;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.entity.MealList;
import com.evbedex.cooke.entity.MealList.Meal;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.PakeList;
import com.evbedex.cooke.entity.PakeList.Pake;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选套餐
 */
public class ServerMenuActvitiy extends BaseActivity implements
		OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	// 组
	private ListView el_left;
	// 子
	private ListView el_right;
	/**
	 * oldText is the left-row name currently shown in orange, kept so the next group tap can
	 * restore it to the normal color.
	 */
	private TextView oldText, tv_name1, tv_name2, tv_name3, tv_name4,
			total_cost, total_cost_repay, tv_oinformation;
	// 定义右边的checkbox
	private CompoundButton old_check;
	/**
	 * Its checked state is copied into ChangeFlag as "Y" or "N", and that flag goes into the
	 * order.
	 */
	private CheckBox rg_nchange;
	// 菜单项数量
	private EditText et_number1, et_number2, et_number3, et_number4;
	// 菜单数
	private LinearLayout i_serv1, i_serv2, i_serv3, i_serv4;
	// 加减按钮
	private TextView iv_cut1, iv_cut2, iv_cut3, iv_cut4;
	private TextView iv_add1, iv_add2, iv_add3, iv_add4;
	private Button bt_create;
	// 定义菜单及类别
	private PakeList.Pake pak1, pak2, pak3, pak4;
	/**
	 * Holds the dish chosen for each of the four slots, or null when the slot is empty; addMenu
	 * builds order lines only from the non-null ones.
	 */
	private MealList.Meal mel1, mel2, mel3, mel4;
	// 定义左右数组
	private List<PakeList.Pake> pakes;
	private List<MealList.Meal> meals;
	private LeftAdapter leftadapter;
	private RightAdapter rightadapter;
	/**
	 * selector is the left-list position last tapped, and only 0 to 3 map to a slot in
	 * bindRightDate and showCheck. priceN is the whole-number price of slot N's dish,
	 * total_amountN is priceN times its count, and Tcost is the sum of the four.
	 */
	private int selector, price1, price2, price3, price4, total_amount1,
			total_amount2, total_amount3, total_amount4, Tcost;
	// 预付订金
	private int Tcost_repay = 300;
	// 送达时是否需要厨师更换
	private String ChangeFlag = "Y";
	// 文案显示
	private SpannableString msp = null;
	// 最后请求的类别, 只有它的回复才刷新右侧菜单
	private String askedMealId;
	// 厨师主键和日期选择type
	private String cookerId, ty;
	// 初始赋值执行一次
	private boolean isfirst = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_serv_menu;
	}

	/**
	 * The four slot rows share one set of child ids, so each lookup goes through its own row
	 * layout instead of the activity.
	 */
	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		bt_create = (Button) findViewById(R.id.bt_create);
		bt_create.setOnClickListener(this);
		rg_nchange = (CheckBox) findViewById(R.id.rg_nchange);
		total_cost = (TextView) findViewById(R.id.total_cost);
		total_cost_repay = (TextView) findViewById(R.id.total_cost_repay);
		tv_oinformation = (TextView) findViewById(R.id.tv_oinformation);
		// 送达时是否需要厨师更换
		rg_nchange.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ChangeFlag = "Y";
				} else {
					ChangeFlag = "N";
				}

			}
		});
		// 菜单数
		i_serv1 = (LinearLayout) findViewById(R.id.i_serv1);
		tv_name1 = (TextView) i_serv1.findViewById(R.id.tv_name);
		iv_cut1 = (TextView) i_serv1.findViewById(R.id.iv_cut);
		// Parses the field and decrements it, stopping at 0; the setText fires the row's
		// TextWatcher, which recomputes the totals.
		iv_cut1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number1.getText().toString());
				if (num != 0) {
					et_number1.setText((num - 1) + "");
				}
			}
		});
		iv_add1 = (TextView) i_serv1.findViewById(R.id.iv_add);
		// Has no upper bound; like the minus button it relies on the watcher to refresh totals.
		iv_add1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number1.getText().toString());
				et_number1.setText((num + 1) + "");
			}
		});
		et_number1 = (EditText) i_serv1.findViewById(R.id.et_number);
		// Set before the watcher is attached, so this value computes no totals.
		et_number1.setText("40");
		et_number1.setSelection(et_number1.getText().length());
		et_number1.addTextChangedListener(new TextWatcher() {
			int number;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank text is replaced by "0", and that setText re-enters this watcher with "0",
				// so the field is never left blank for the parseInt calls in the buttons and in
				// bindRightDate.
				if (s.length() == 0) {
					number = 0;
					et_number1.setText("0");
				} else {
					// Only a two-character text with a leading zero is rewritten: "07" becomes "7"
					// and both the nested and outer calls use 7. "007" takes the else branch,
					// parses as 7 and keeps its text.
					if (s.length() == 2 && s.toString().substring(0, 1).equals("0")) {
						et_number1.setText(s.subSequence(1, 2));
						number = Integer.parseInt(s.toString().substring(1, 2));
						et_number1.setSelection(et_number1.getText().length());
					} else {
						number = Integer.parseInt(s.toString());
					}
				}
				// Only this slot's amount is refreshed and the other three are used as last
				// stored. For example, price1 25 and count 4 give 100; with the others at 0, 0 and
				// 60, Tcost is 160.
				total_amount1 = price1 * (number);
				Tcost = total_amount1 + total_amount2 + total_amount3
						+ total_amount4;
				total_cost.setText("合计：" + Tcost);
				// The label refreshTcost_repay writes is immediately replaced by the next line.
				refreshTcost_repay(Tcost);
				total_cost_repay.setText("预付订金：" + Tcost_repay);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		i_serv2 = (LinearLayout) findViewById(R.id.i_serv2);
		tv_name2 = (TextView) i_serv2.findViewById(R.id.tv_name);
		iv_cut2 = (TextView) i_serv2.findViewById(R.id.iv_cut);
		iv_cut2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number2.getText().toString());
				if (num != 0) {
					et_number2.setText((num - 1) + "");
				}
			}
		});
		iv_add2 = (TextView) i_serv2.findViewById(R.id.iv_add);
		iv_add2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number2.getText().toString());
				et_number2.setText((num + 1) + "");
			}
		});
		et_number2 = (EditText) i_serv2.findViewById(R.id.et_number);
		et_number2.setSelection(et_number2.getText().length());
		et_number2.setText("10");
		et_number2.addTextChangedListener(new TextWatcher() {
			int number;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					number = 0;
					et_number2.setText("0");
				} else {
					if (s.length() == 2 && s.toString().substring(0, 1).equals("0")) {
						et_number2.setText(s.subSequence(1, 2));
						number = Integer.parseInt(s.toString().substring(1, 2));
						et_number2.setSelection(et_number2.getText().length());
					} else {
						number = Integer.parseInt(s.toString());
					}
				}

				total_amount2 = price2 * (number);
				Tcost = total_amount1 + total_amount2 + total_amount3
						+ total_amount4;
				total_cost.setText("合计：" + Tcost);
				refreshTcost_repay(Tcost);
				total_cost_repay.setText("预付订金：" + Tcost_repay);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		i_serv3 = (LinearLayout) findViewById(R.id.i_serv3);
		tv_name3 = (TextView) i_serv3.findViewById(R.id.tv_name);
		iv_cut3 = (TextView) i_serv3.findViewById(R.id.iv_cut);
		iv_cut3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number3.getText().toString());
				if (num != 0) {
					et_number3.setText((num - 1) + "");
				}
			}
		});
		iv_add3 = (TextView) i_serv3.findViewById(R.id.iv_add);
		iv_add3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number3.getText().toString());
				et_number3.setText((num + 1) + "");
			}
		});
		et_number3 = (EditText) i_serv3.findViewById(R.id.et_number);
		et_number3.setText("30");
		et_number3.setSelection(et_number3.getText().length());
		et_number3.addTextChangedListener(new TextWatcher() {
			int number;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					number = 0;
					et_number3.setText("0");
				} else {
					if (s.length() == 2 && s.toString().substring(0, 1).equals("0")) {
						et_number3.setText(s.subSequence(1, 2));
						number = Integer.parseInt(s.toString().substring(1, 2));
						et_number3.setSelection(et_number3.getText().length());
					} else {
						number = Integer.parseInt(s.toString());
					}
				}

				total_amount3 = price3 * (number);

				Tcost = total_amount1 + total_amount2 + total_amount3
						+ total_amount4;
				total_cost.setText("合计：" + Tcost);
				refreshTcost_repay(Tcost);
				total_cost_repay.setText("预付订金：" + Tcost_repay);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		i_serv4 = (LinearLayout) findViewById(R.id.i_serv4);
		tv_name4 = (TextView) i_serv4.findViewById(R.id.tv_name);
		iv_cut4 = (TextView) i_serv4.findViewById(R.id.iv_cut);
		iv_cut4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number4.getText().toString());
				if (num != 0) {
					et_number4.setText((num - 1) + "");
				}
			}
		});
		iv_add4 = (TextView) i_serv4.findViewById(R.id.iv_add);
		iv_add4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(et_number4.getText().toString());
				et_number4.setText((num + 1) + "");
			}
		});
		et_number4 = (EditText) i_serv4.findViewById(R.id.et_number);
		et_number4.setText("30");
		et_number4.setSelection(et_number4.getText().length());
		et_number4.addTextChangedListener(new TextWatcher() {
			int number;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() == 0) {
					number = 0;
					et_number4.setText("0");
				} else {
					if (s.length() == 2 && s.toString().substring(0, 1).equals("0")) {
						et_number4.setText(s.subSequence(1, 2));
						number = Integer.parseInt(s.toString().substring(1, 2));
						et_number4.setSelection(et_number4.getText().length());
					} else {
						number = Integer.parseInt(s.toString());
					}
				}
				total_amount4 = price4 * (number);

				Tcost = total_amount1 + total_amount2 + total_amount3
						+ total_amount4;
				total_cost.setText("合计：" + Tcost);
				refreshTcost_repay(Tcost);
				total_cost_repay.setText("预付订金：" + Tcost_repay);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Both lists stay unbound until their requests reply with recode 0.
		el_right = (ListView) findViewById(R.id.el_right);
		el_left = (ListView) findViewById(R.id.el_left);

	}

	@Override
	protected void initialized() {
		// Both extras are passed to the group request, and cookerId and ty are also copied into
		// the order.
		cookerId = getIntent().getStringExtra("chefId");
		ty = getIntent().getStringExtra("ty");
		tv_center.setText("选择");
		String oinformation = "请先生成订单,订单可按需调整";
		// The text is 14 characters long, so the two bounds passed are 2 and 14 - 8 = 6.
		msp = Utils.setDifTvColoc(self, oinformation, 2,
				oinformation.length() - 8);
		tv_oinformation.setText(msp);
		// Slot names double as state: showCheck and notifycheck compare dish names against these
		// labels, so a dish named like Constant.MEAL_EMPTY would match an empty slot.
		tv_name1.setText(Constant.MEAL_EMPTY);
		tv_name2.setText(Constant.MEAL_EMPTY);
		tv_name3.setText(Constant.MEAL_EMPTY);
		tv_name4.setText(Constant.MEAL_EMPTY);
		// The watchers are attached by now and every price is still 0, so each of these calls
		// computes Tcost 0 and the deposit for a cost of 0.
		et_number1.setText("10");
		et_number2.setText("10");
		et_number3.setText("10");
		et_number4.setText("10");
		initMenuL();

	}

	/**
	 * Requests the chef's groups. Recode 0 stores them and binds the left list. Any other code
	 * leaves the list unbound, and a failure only shows the message.
	 */
	public void initMenuL() {
		Api.getMenuLInfo(self, cookerId, ty,
				new NetUtils.NetCallBack<ServiceResult>() {

					@Override
					public void success(ServiceResult rspData) {
						if (rspData.getRecode() == 0) {
							pakes = ((PakeList) rspData).getResult();
							setLeftDate();
						}
						if (Utils.isNetworkConnected(self)) {
						}
					}

					@Override
					public void failed(String msg) {
						showShortToast(msg);
					}
				}, PakeList.class);
	}

	/**
	 * A fresh adapter is built on each call and reads pakes directly, so pakes must be assigned
	 * first. Its first getView also starts loading the first bound group.
	 */
	private void setLeftDate() {
		leftadapter = new LeftAdapter();
		el_left.setAdapter(leftadapter);
		el_left.setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Called only after meals has been assigned, because RightAdapter sizes itself from meals.
	 */
	private void setRightDate() {
		rightadapter = new RightAdapter();
		el_right.setAdapter(rightadapter);
		el_right.setCacheColorHint(Color.TRANSPARENT);
	}

	/**
	 * Loads the dishes of one group. On recode 0 for the group asked for last it replaces meals and
	 * rebinds the right list; any other code, or a late reply for an earlier group, leaves the old
	 * list in place. Failures only show a toast.
	 */
	public void initRightList(final String mealid) {
		// Recorded before the request starts, so any reply can compare itself with the latest
		// group asked for.
		askedMealId = mealid;
		Api.getMenuListInfo(self, mealid,
				new NetUtils.NetCallBack<ServiceResult>() {

					@Override
					public void success(ServiceResult rspData) {
						if (rspData.getRecode() == 0 && mealid.equals(askedMealId)) {
							meals = ((MealList) rspData).getResult();
							setRightDate();
						}
						if (Utils.isNetworkConnected(self)) {
						}
					}

					@Override
					public void failed(String msg) {
						showShortToast(msg);
					}
				}, MealList.class);
	}

	/* 是非重复选择 */
	private boolean notifycheck(String nameText) {
		// Matches against all four slots, not only the current selector, and an empty slot's label
		// counts as a match too.
		if (nameText.equals(tv_name1.getText().toString())
				|| nameText.equals(tv_name2.getText().toString())
				|| nameText.equals(tv_name3.getText().toString())
				|| nameText.equals(tv_name4.getText().toString()))
			return true;
		else
			return false;
	}

	/**
	 * Only the right list's checkbox listener calls this method. It fills or clears the slot that
	 * selector points to, then rebuilds every amount and the total from the four count fields.
	 */
	private void bindRightDate(final MealList.Meal meal, boolean isChecked) {
		// 向左边的点餐表发送点选数据
		if (isChecked) {
			switch (selector) {
			case 0:
				tv_name1.setText(meal.getName());
				// A null price counts as 0; any other value must be a whole-number string, or
				// parseInt throws NumberFormatException.
				if (meal.getPrice() == null) {
					price1 = 0;
				} else {
					price1 = Integer.parseInt(meal.getPrice());
				}
				mel1 = meal;
				break;
			case 1:
				tv_name2.setText(meal.getName());
				if (meal.getPrice() == null) {
					price2 = 0;
				} else {
					price2 = Integer.parseInt(meal.getPrice());
				}
				mel2 = meal;
				break;
			case 2:
				tv_name3.setText(meal.getName());
				if (meal.getPrice() == null) {
					price3 = 0;
				} else {
					price3 = Integer.parseInt(meal.getPrice());
				}
				mel3 = meal;
				break;
			case 3:
				tv_name4.setText(meal.getName());
				if (meal.getPrice() == null) {
					price4 = 0;
				} else {
					price4 = Integer.parseInt(meal.getPrice());
				}
				mel4 = meal;
				break;
			default:
				break;
			}
		} else {
			switch (selector) {
			case 0:
				tv_name1.setText(Constant.MEAL_EMPTY);
				price1 = 0;
				mel1 = null;
				break;
			case 1:
				tv_name2.setText(Constant.MEAL_EMPTY);
				price2 = 0;
				mel2 = null;
				break;
			case 2:
				tv_name3.setText(Constant.MEAL_EMPTY);
				price3 = 0;
				mel3 = null;
				break;
			case 3:
				tv_name4.setText(Constant.MEAL_EMPTY);
				price4 = 0;
				mel4 = null;
				break;
			default:
				break;
			}
		}
		// All four amounts are rebuilt, not just the current slot's, because the price changed
		// while the counts did not.
		total_amount1 = price1 * (Integer.parseInt(et_number1.getText()
				.toString()));
		total_amount2 = price2 * (Integer.parseInt(et_number2.getText()
				.toString()));
		total_amount3 = price3 * (Integer.parseInt(et_number3.getText()
				.toString()));
		total_amount4 = price4 * (Integer.parseInt(et_number4.getText()
				.toString()));
		// Equals the sum of the four amounts above; prices 20, 0, 15 and 0 with every count at 10
		// give 200 + 150 = 350.
		Tcost = price1 * (Integer.parseInt(et_number1.getText().toString()))
				+ price2 * (Integer.parseInt(et_number2.getText().toString()))
				+ price3 * (Integer.parseInt(et_number3.getText().toString()))
				+ price4 * (Integer.parseInt(et_number4.getText().toString()));
		total_cost.setText("合计：" + Tcost);
		// refreshTcost_repay writes its own "(订金：￥…)" label. The setText on the next line runs after
		// it, so the "预付订金：" label is the one that stays on screen.
		refreshTcost_repay(Tcost);
		total_cost_repay.setText("预付订金：" + Tcost_repay);
	}

	/* 右列表选项是否勾选 */
	private void showCheck(Meal meal, CheckBox rb_chose) {
		// Ticks the box only when the current selector's slot already shows this dish's name, and
		// records that box as old_check so the next pick unticks it. getView calls this while the
		// box has no listener, so the tick does not reach bindRightDate.
		switch (selector) {
		case 0:
			if (tv_name1.getText().toString().equals(meal.getName())) {
				rb_chose.setChecked(true);
				old_check = rb_chose;
			}
			break;
		case 1:
			if (tv_name2.getText().toString().equals(meal.getName())) {
				rb_chose.setChecked(true);
				old_check = rb_chose;
			}
			break;
		case 2:
			if (tv_name3.getText().toString().equals(meal.getName())) {
				rb_chose.setChecked(true);
				old_check = rb_chose;
			}
			break;
		case 3:
			if (tv_name4.getText().toString().equals(meal.getName())) {
				rb_chose.setChecked(true);
				old_check = rb_chose;
			}
			break;
		default:
			break;
		}
	}

	/* 获取预付订金Tcost_repay */
	private void refreshTcost_repay(int cost) {
		// The high deposit applies only when the cost is strictly above the limit; a cost equal to
		// the limit gets the low one.
		if (cost > Constant.cha_cost_limit) {
			Tcost_repay = Constant.cha_cost_high;
		} else {
			Tcost_repay = Constant.cha_cost_low;
		}
		total_cost_repay.setText("(订金：￥" + Tcost_repay + ")");
	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the create button use this activity as their listener; the slot
		// buttons have their own.
		switch (v.getId()) {
		case R.id.bt_create:
			startactivity();
			break;
		case R.id.tv_left:
			defaultFinish();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies chef, total, change flag, type and deposit into a new order, then lets addMenu attach
	 * the dishes.
	 */
	private void startactivity() {
		OrderSubmit os = new OrderSubmit();
		Bundle b = new Bundle();
		os.setChefID(cookerId);
		os.setTotleAmt(Integer.toString(Tcost));
		os.setChangeFlag(ChangeFlag);
		os.setType(ty);
		os.setEarnest(Tcost_repay);
		// An empty list goes in first because addMenu's early false return skips setList, and
		// getList() is read afterwards.
		os.setList(new ArrayList());
		if (!addMenu(os)) {
			Toast.makeText(getApplicationContext(), "请确保所有已选的项目数量大于0", Toast.LENGTH_LONG)
					.show();
		}
			// The order goes into the bundle either way, and the size check decides navigation.
			// After a failure the list is still empty. With no dish picked, addMenu returns true
			// with an empty list, so the screen shows no toast and does not navigate.
			b.putSerializable("order", os);
			if (os.getList().size() > 0) {
				b.putString("type", Constant.Other);
				StartActivity(OrderSetActivity.class, b);
			}
	}

	/**
	 * Walks slots 1 to 4 and, for each chosen dish, adds a Menuinfo with ID and count, a TableServ
	 * copy of the dish, and a summary entry. At the first chosen slot with count 0 it returns
	 * false, leaving the order's menu, list and sInfo unset.
	 */
	private boolean addMenu(OrderSubmit os) {
		String sinfo = "";
		List<OrderSubmit.Menuinfo> info = new ArrayList<OrderSubmit.Menuinfo>();
		List<OrderSubmit.TableServ> detail = new ArrayList<OrderSubmit.TableServ>();
		if (mel1 != null) {
			// Menuinfo is an inner class, so it needs an enclosing instance; a fresh OrderSubmit
			// serves, not os.
			OrderSubmit.Menuinfo item = new OrderSubmit().new Menuinfo();
			item.setID(mel1.getMenuID());
			if (Integer.parseInt(et_number1.getText().toString()) == 0) {
				return false;
			}
			item.setNum(Integer.parseInt(et_number1.getText().toString()));
			info.add(item);
			// Each entry has the form name|count(unit) plus a comma, for example 鱼|10(份),
			sinfo += mel1.getName() + "|" + et_number1.getText().toString()
					+ "(" + mel1.getUnit() + ")" + ",";
			OrderSubmit.TableServ ts = new OrderSubmit().new TableServ();
			ts.setMenuID(mel1.getMenuID());
			ts.setName(mel1.getName());
			ts.setImgUrl(mel1.getImgUrl());
			ts.setMVType(mel1.getMVType());
			ts.setType(mel1.getType());
			ts.setUnit(mel1.getUnit());
			ts.setPrice(mel1.getPrice());
			ts.setMenuName(mel1.getMenuName());
			detail.add(ts);
		}
		if (mel2 != null) {
			OrderSubmit.Menuinfo item = new OrderSubmit().new Menuinfo();
			item.setID(mel2.getMenuID());
			if (Integer.parseInt(et_number2.getText().toString()) == 0) {
				return false;
			}
			item.setNum(Integer.parseInt(et_number2.getText().toString()));
			info.add(item);
			sinfo += mel2.getName() + "|" + et_number2.getText().toString()
					+ "(" + mel2.getUnit() + ")" + ",";
			OrderSubmit.TableServ ts = new OrderSubmit().new TableServ();
			ts.setMenuID(mel2.getMenuID());
			ts.setName(mel2.getName());
			ts.setImgUrl(mel2.getImgUrl());
			ts.setMVType(mel2.getMVType());
			ts.setType(mel2.getType());
			ts.setUnit(mel2.getUnit());
			ts.setPrice(mel2.getPrice());
			ts.setMenuName(mel2.getMenuName());
			detail.add(ts);
		}
		if (mel3 != null) {
			OrderSubmit.Menuinfo item = new OrderSubmit().new Menuinfo();
			item.setID(mel3.getMenuID());
			if (Integer.parseInt(et_number3.getText().toString()) == 0) {
				return false;
			}
			item.setNum(Integer.parseInt(et_number3.getText().toString()));
			info.add(item);
			sinfo += mel3.getName() + "|" + et_number3.getText().toString()
					+ "(" + mel3.getUnit() + ")" + ",";
			OrderSubmit.TableServ ts = new OrderSubmit().new TableServ();
			ts.setMenuID(mel3.getMenuID());
			ts.setName(mel3.getName());
			ts.setImgUrl(mel3.getImgUrl());
			ts.setMVType(mel3.getMVType());
			ts.setType(mel3.getType());
			ts.setUnit(mel3.getUnit());
			ts.setPrice(mel3.getPrice());
			ts.setMenuName(mel3.getMenuName());
			detail.add(ts);
		}
		if (mel4 != null) {
			OrderSubmit.Menuinfo item = new OrderSubmit().new Menuinfo();
			item.setID(mel4.getMenuID());
			if (Integer.parseInt(et_number4.getText().toString()) == 0) {
				return false;
			}
			item.setNum(Integer.parseInt(et_number4.getText().toString()));
			info.add(item);
			// The fourth slot adds no comma: slots 1 and 4 give "A|10(份),B|5(斤)". When slot 4 is
			// empty, the string ends with a comma.
			sinfo += mel4.getName() + "|" + et_number4.getText().toString()
					+ "(" + mel4.getUnit() + ")";
			OrderSubmit.TableServ ts = new OrderSubmit().new TableServ();
			ts.setMenuID(mel4.getMenuID());
			ts.setName(mel4.getName());
			ts.setImgUrl(mel4.getImgUrl());
			ts.setMVType(mel4.getMVType());
			ts.setType(mel4.getType());
			ts.setUnit(mel4.getUnit());
			ts.setPrice(mel4.getPrice());
			ts.setMenuName(mel4.getMenuName());
			detail.add(ts);
		}
		os.setMenu(info);
		os.setList(detail);
		os.setsInfo(sinfo);
		return true;
	}

	/* 子列表 */
	private class RightAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads meals live, so the list always shows the group whose reply set meals last.
			return meals.size();
		}

		@Override
		public Object getItem(int position) {
			return meals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Meal meal = (Meal) getItem(position);
			ViewHolder holder;
			// Rows are reused through the ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(self).inflate(
						R.layout.item_chadan_child, null);
				holder = new ViewHolder();
				holder.tv_meal_name = (TextView) convertView
						.findViewById(R.id.tv_meal_name);
				holder.tv_spe = (TextView) convertView.findViewById(R.id.tv_spe);
				holder.rb_choose = (CheckBox) convertView
						.findViewById(R.id.rb_choose);
				holder.iv_child = (ImageView) convertView
						.findViewById(R.id.iv_child);
				holder.ll_check = (LinearLayout) convertView
						.findViewById(R.id.ll_check);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is removed before the reset, so a reused row's old listener cannot fire
			// for its previous dish and clear or overwrite a slot.
			holder.rb_choose.setOnCheckedChangeListener(null);
			holder.rb_choose.setChecked(false);
			// Shows price, price unit, a slash and unit joined as one string.
			holder.tv_spe.setText(meal.getPrice() + meal.getPriceUnit()+"/"+meal.getUnit());
			// The image view is hidden when the dish has no URL; otherwise Universal Image Loader
			// fills it.
			if (meal.getImgUrl() != null) {
				holder.iv_child.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(meal.getImgUrl(),
						holder.iv_child);
			} else {
				holder.iv_child.setVisibility(View.GONE);
			}
			holder.tv_meal_name.setText(meal.getName());
			showCheck(meal, holder.rb_choose);
			final ViewHolder holder1 = holder;
			holder.rb_choose
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Keeps one choice per slot. Unticking old_check fires its own
							// listener with false, which clears the slot through bindRightDate and
							// nulls old_check. This box then becomes old_check, and the final
							// bindRightDate puts the new dish in the slot.
							if (isChecked) {
								if (old_check != null) {
									old_check.setChecked(false);
								}
								holder1.tv_meal_name.setTextColor(self
										.getResources().getColor(
												R.color.App_back_orange));
								old_check = buttonView;
							} else {
								// Unticking the current choice leaves no remembered box, and the
								// bindRightDate below empties the slot.
								old_check = null;
								holder1.tv_meal_name.setTextColor(self
										.getResources().getColor(
												R.color.App_actvitytext_grey));
							}
							bindRightDate(meal, isChecked);
						}
					});
			// A tap anywhere in the row toggles the box, and setChecked runs the same listener as
			// a direct tap on the box.
			holder.ll_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!holder1.rb_choose.isChecked()) {
						holder1.rb_choose.setChecked(true);
					} else {
						holder1.rb_choose.setChecked(false);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_meal_name, tv_spe;
			public CheckBox rb_choose;
			public ImageView iv_child;
			public LinearLayout ll_check;
		}
	}

	/* 组列表 */
	private class LeftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads pakes live; setLeftDate binds this adapter only after pakes is assigned.
			return pakes.size();
		}

		@Override
		public Object getItem(int position) {
			return pakes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Pake pake = (Pake) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(self).inflate(
						R.layout.item_chadan_group, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ll_name = (LinearLayout) convertView
						.findViewById(R.id.ll_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(pake.getName());
			final ViewHolder holder1 = holder;
			holder.ll_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each call replaces the right list and builds a new adapter when the response
					// arrives. Only the reply for the last group tapped does so.
					initRightList(pake.getID());
					// From here on, the next dish ticked goes into the slot with this position's
					// index.
					selector = position;
					if (oldText != null) {
						oldText.setTextColor(self.getResources().getColor(
								R.color.App_order_set_bigText));
					}
					holder1.tv_name.setTextColor(self.getResources().getColor(
							R.color.App_back_orange));
					oldText = holder1.tv_name;
				}
			});
			// Runs only for the first row ever bound: it loads that group's dishes and highlights
			// it, as a tap would. The isfirst flag stops later binds from repeating the request.
			if (isfirst) {
				initRightList(pake.getID());
				selector = position;
				if (oldText != null) {
					oldText.setTextColor(self.getResources().getColor(
							R.color.App_order_set_bigText));
				}
				holder.tv_name.setTextColor(self.getResources().getColor(
						R.color.App_back_orange));
				oldText = holder.tv_name;
				isfirst = false;
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public LinearLayout ll_name;
		}
	}
}
