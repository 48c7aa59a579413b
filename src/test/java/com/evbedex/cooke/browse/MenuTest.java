package com.evbedex.cooke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.cooker.MenuLActivity;
import com.evbedex.cooke.activity.cooker.OrderSetActivity;
import com.evbedex.cooke.activity.cooker.ServerMenuActvitiy;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On a phone of 411 x 891 dp (as StartApp): the lists of the tea menu share the screen with four count rows. */
@Config(qualifiers = "w411dp-h891dp")
public class MenuTest extends AppTest {

	@Test
	public void chefSetMenuMakesAnOrder() {
		MenuLActivity menu = chefMenu();
		RecyclerView dishes = (RecyclerView) menu.findViewById(R.id.el_right);
		// the first package is chosen at once and its dishes shown under their kinds
		waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getItemCount() == 10);
		assertEquals("880元正桌", slot(menu, R.id.i_big, R.id.tv_name));
		assertEquals("冷菜", text(dishes.getChildAt(0), R.id.tv_meal_name));
		assertEquals("卤牛肉", text(dishes.getChildAt(1), R.id.tv_meal_name));

		// 12 x 880 = 10560.
		count(menu, R.id.i_big, "12");
		assertEquals("合计：10560", text(menu.getWindow().getDecorView(), R.id.total_cost));
		// A total of 5000 or more takes the higher deposit, 1000.
		assertEquals("(订金：￥1000)", text(menu.getWindow().getDecorView(), R.id.total_cost_repay));
		// a row of the chosen package, rebound to another one as a scrolled list does, keeps the choice
		RecyclerView left = (RecyclerView) menu.findViewById(R.id.el_left);
		RecyclerView.Adapter packages = left.getAdapter();
		RecyclerView.ViewHolder row = packages.onCreateViewHolder(left, packages.getItemViewType(1));
		packages.onBindViewHolder(row, 1);
		packages.onBindViewHolder(row, 2);
		assertEquals("880元正桌", slot(menu, R.id.i_big, R.id.tv_name));
		// 早午小饭 takes the first small slot, 25 tables by default
		choose(menu, 4);
		assertEquals("早午小饭", slot(menu, R.id.i_little, R.id.tv_name));
		// 25 small tables add 3000 (10560 + 3000 = 13560), so each costs 120.
		assertEquals("合计：13560", text(menu.getWindow().getDecorView(), R.id.total_cost));
		// The last dish row changes once the second package's dishes are shown.
		waitUntil(() -> "炒青菜".equals(text(dishes.getChildAt(dishes.getChildCount() - 1), R.id.tv_meal_name)));

		menu.findViewById(R.id.bt_create).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(OrderSetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant.Large, intent.getStringExtra("type"));
		OrderSubmit order = (OrderSubmit) intent.getSerializableExtra("order");
		assertEquals("1", order.getChefID());
		assertEquals("13560", order.getTotleAmt());
		assertEquals(1000, order.getEarnest());
		// Each package is written as name|count桌, and each entry ends with a comma, including the
		// last.
		assertEquals("880元正桌|12桌,早午小饭|25桌,", order.getsInfo());
		assertEquals(2, order.getMenu().size());
		// The second entry is 早午小饭 with its 25 tables.
		assertEquals("103", order.getMenu().get(1).getID());
		assertEquals(25, order.getMenu().get(1).getNum());
	}

	@Test
	public void chefMenuRefusesFewerThanTenTablesAndTiersTheDeposit() {
		MenuLActivity menu = chefMenu();
		View screen = menu.getWindow().getDecorView();
		waitUntil(() -> "880元正桌".equals(slot(menu, R.id.i_big, R.id.tv_name)));
		// 9 正桌 tables is below the minimum of 10, so a dialog refuses the order.
		count(menu, R.id.i_big, "9");
		menu.findViewById(R.id.bt_create).performClick();
		assertEquals("请选择正餐并大于10桌",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_content_tv));
		assertNull(shadowOf(menu).getNextStartedActivity());

		// 2 x 880 + 26 x 120 = 4880 is below the limit of 5000; 27 x 120 reaches it
		count(menu, R.id.i_big, "2");
		choose(menu, 4);
		count(menu, R.id.i_little, "26");
		assertEquals("合计：4880", text(screen, R.id.total_cost));
		assertEquals("(订金：￥500)", text(screen, R.id.total_cost_repay));
		// 27 x 120 = 3240 and 1760 + 3240 = 5000, which counts as reaching the limit.
		count(menu, R.id.i_little, "27");
		assertEquals("合计：5000", text(screen, R.id.total_cost));
		assertEquals("(订金：￥1000)", text(screen, R.id.total_cost_repay));
	}

	@Test
	public void teaServiceMenuMakesAnOrder() {
		ServerMenuActvitiy menu = teaMenu();
		ListView groups = (ListView) menu.findViewById(R.id.el_left);
		ListView dishes = (ListView) menu.findViewById(R.id.el_right);
		// Here the groups and dishes are plain ListViews, not RecyclerViews.
		assertEquals("茶点", text(groups.getChildAt(0), R.id.tv_name));
		assertEquals(4, groups.getCount());
		// 喜糖果盘 (40) in the first slot, 10 by default
		tick(dishes, 1);
		assertEquals("喜糖果盘", slot(menu, R.id.i_serv1, R.id.tv_name));
		// 40 x 10 = 400.
		assertEquals("合计：400", text(menu.getWindow().getDecorView(), R.id.total_cost));
		// 茶水: 红茶 (25) in the second slot, one more than the default
		groups.getChildAt(1).findViewById(R.id.ll_name).performClick();
		waitUntil(() -> dishes.getChildCount() == 2 && "绿茶".equals(text(dishes.getChildAt(0), R.id.tv_meal_name)));
		tick(dishes, 1);
		// Raises the second slot from its default 10 to 11.
		menu.findViewById(R.id.i_serv2).findViewById(R.id.iv_add).performClick();
		assertEquals("红茶", slot(menu, R.id.i_serv2, R.id.tv_name));
		assertEquals("喜糖果盘", slot(menu, R.id.i_serv1, R.id.tv_name));
		// 400 + 11 x 25 = 675. At 1000 or less the deposit is 100.
		assertEquals("合计：675", text(menu.getWindow().getDecorView(), R.id.total_cost));
		assertEquals("预付订金：100", text(menu.getWindow().getDecorView(), R.id.total_cost_repay));

		menu.findViewById(R.id.bt_create).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(OrderSetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constant.Other, intent.getStringExtra("type"));
		OrderSubmit order = (OrderSubmit) intent.getSerializableExtra("order");
		assertEquals("675", order.getTotleAmt());
		assertEquals(100, order.getEarnest());
		assertEquals(Constant.Other, order.getType());
		// Each count is followed by that dish's unit in parentheses.
		assertEquals("喜糖果盘|10(桌),红茶|11(壶),", order.getsInfo());
		assertEquals(2, order.getList().size());
		assertEquals("10102", order.getMenu().get(1).getID());
		assertEquals(11, order.getMenu().get(1).getNum());
	}

	@Test
	public void teaMenuRefusesAZeroCountAndTiersTheDeposit() {
		ServerMenuActvitiy menu = teaMenu();
		View screen = menu.getWindow().getDecorView();
		ListView dishes = (ListView) menu.findViewById(R.id.el_right);
		tick(dishes, 1);
		// 25 x 40 = 1000 is not above the limit of 1000; 26 x 40 is
		count(menu, R.id.i_serv1, "25");
		assertEquals("合计：1000", text(screen, R.id.total_cost));
		assertEquals("预付订金：100", text(screen, R.id.total_cost_repay));
		count(menu, R.id.i_serv1, "26");
		// 26 x 40 = 1040 is above 1000, so the deposit rises to 200.
		assertEquals("预付订金：200", text(screen, R.id.total_cost_repay));

		// A slot at 0 stops the order with a toast, not with a dialog as on the chef menu.
		count(menu, R.id.i_serv1, "0");
		menu.findViewById(R.id.bt_create).performClick();
		assertEquals("请确保所有已选的项目数量大于0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// 瓜子花生 has no picture: its row, reused for 喜糖果盘, shows that dish's picture
		View row = dishes.getAdapter().getView(1, dishes.getAdapter().getView(0, null, dishes), dishes);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_child).getVisibility());
	}

	/** The set menu of 王大厨, opened as his detail screen opens it. */
	private static MenuLActivity chefMenu() {
		// Signed in as the customer, user 1, before the menu opens.
		signIn(1);
		MenuLActivity menu = Robolectric.buildActivity(MenuLActivity.class,
				new Intent().putExtra("chefId", "1").putExtra("ty", Constant.Large)).setup().get();
		RecyclerView packages = (RecyclerView) menu.findViewById(R.id.el_left);
		// 6 rows: the 正桌 and 小饭 headers at rows 0 and 3, each followed by its packages. Row 4 is
		// the first 小饭 package.
		waitUntil(() -> packages.getAdapter() != null && packages.getChildCount() == 6);
		assertEquals("正桌", text(packages.getChildAt(0), R.id.tv_meal_name));
		assertEquals("小饭", text(packages.getChildAt(3), R.id.tv_meal_name));
		return menu;
	}

	/** The tea menu of 喜乐茶担, opened as its detail screen opens it, with the first group's dishes. */
	private static ServerMenuActvitiy teaMenu() {
		signIn(1);
		ServerMenuActvitiy menu = Robolectric.buildActivity(ServerMenuActvitiy.class,
				new Intent().putExtra("chefId", "101").putExtra("ty", Constant.Other)).setup().get();
		ListView groups = (ListView) menu.findViewById(R.id.el_left);
		ListView dishes = (ListView) menu.findViewById(R.id.el_right);
		// 4 groups on the left and the first group's 2 dishes on the right.
		waitUntil(() -> groups.getChildCount() == 4 && dishes.getChildCount() == 2);
		assertEquals("瓜子花生", text(dishes.getChildAt(0), R.id.tv_meal_name));
		return menu;
	}

	/** Taps the package row at position of the left list. */
	private static void choose(MenuLActivity menu, int position) {
		((ViewGroup) menu.findViewById(R.id.el_left)).getChildAt(position).findViewById(R.id.rl_minfo).performClick();
	}

	/** Taps the dish row at position of the right list. */
	private static void tick(ListView dishes, int position) {
		// The child index matches the list position only while the list is at its top.
		dishes.getChildAt(position).findViewById(R.id.ll_check).performClick();
	}

	/** Types a count into the quantity row. */
	private static void count(Activity menu, int row, String number) {
		((TextView) menu.findViewById(row).findViewById(R.id.et_number)).setText(number);
		// The totals are redrawn on the main looper after the text changes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String slot(Activity menu, int row, int id) {
		return text(menu.findViewById(row), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
