/*
 * Robolectric tests of the address list and its add/edit screen, on OrderJobsTest's server, which
 * is reseeded before and after each test. openList first starts MainActivity and waits for
 * Config.getTwoons() to return non-null, then signs in and opens the list in its normal state.
 * Editing follows the app's result flow: the list starts the editor for a result, editor() builds
 * that editor from the recorded intent, and save() taps a button, waits until the editor finishes
 * on the server's answer, and hands the editor's result back to the list, which then shows the new
 * data. The row helpers bind a fresh adapter view for an index instead of reading laid-out
 * children.
 */
package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.address.AddressAddActivity;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.activity.cooker.OrderSetActivity;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.view.TipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;

/** Job 10: the address list (as More → 我的地址 opens it) and the add / edit screen. */
public class AddressTest extends OrderJobsTest {

	/** The app starts at MainActivity, which caches the districts the village wheel offers. */
	private static CommonAddressActivity openList(int user) {
		start(MainActivity.class, null);
		// The district cache must be filled before any editor opens, or the village wheel has
		// nothing to offer.
		waitUntil(() -> Config.getTwoons() != null);
		signIn(user);
		// The component is set by package and class name, and NORMALSTATE is the type extra the
		// list is opened with.
		return start(CommonAddressActivity.class, new Intent().setClassName("com.evbedex.cooke",
				CommonAddressActivity.class.getName()).putExtra("type", CommonAddressActivity.NORMALSTATE));
	}

	private static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.address_lv);
		// This waits for at least one address, so anEmptyListOffersToAddOne never calls it.
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static View row(ListView lv, int i, int id) {
		// A null convertView makes the adapter build a new row from its current data, so a row can
		// be read even when it is not on screen.
		return lv.getAdapter().getView(i, null, lv).findViewById(id);
	}

	private static String place(ListView lv, int i) {
		return ((TextView) row(lv, i, R.id.address_location_tv)).getText().toString();
	}

	private static boolean isDefault(ListView lv, int i) {
		return row(lv, i, R.id.defaultAdreessTv).getVisibility() == View.VISIBLE;
	}

	/** The editor the list started for a result (from 添加常用地址 or a row's 编辑). */
	private static AddressAddActivity editor(CommonAddressActivity from) {
		// Peeking leaves the intent recorded, so save() can still take it with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(AddressAddActivity.class.getName(), next.intent.getComponent().getClassName());
		return start(AddressAddActivity.class, next.intent);
	}

	/** Taps `button` of the editor, which closes on the server's answer; the list gets its result. */
	private static void save(CommonAddressActivity list, AddressAddActivity editor, int button) {
		editor.findViewById(button).performClick();
		waitUntil(editor::isFinishing);
		Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
		// receiveResult delivers the editor's result code and intent to the list, which
		// Robolectric does not do by itself when the editor finishes.
		shadowOf(list).receiveResult(sent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addEditAndDeleteAnAddressWithTheVillageWheel() {
		CommonAddressActivity addresses = openList(1);
		ListView lv = list(addresses);
		assertEquals(2, lv.getAdapter().getCount());
		// A row shows the place and the detail on one line, then the phone number after a newline.
		assertEquals("浙江省杭州市城关镇解放路12号\n13800000001", place(lv, 0));

		addresses.findViewById(R.id.address_add_bt).performClick();
		AddressAddActivity add = editor(addresses);
		type(add, R.id.name_et, "王五");
		type(add, R.id.telephone_et, "13700000007");
		add.findViewById(R.id.village_et).performClick();
		// Tapping the village field shows the picker only after a wait, so the wheel is set once
		// the picker is visible.
		waitUntil(() -> add.findViewById(R.id.village_pick_ll).getVisibility() == View.VISIBLE);
		((AbstractWheel) add.findViewById(R.id.village_wv)).setCurrentItem(2);
		add.findViewById(R.id.done_tv).performClick();
		// 完成 copies the wheel's item 2 into the village field.
		assertEquals("西河镇", shown(add, R.id.village_et));
		type(add, R.id.adddesc_et, "河东路3号");
		save(addresses, add, R.id.address_add_bt);
		assertEquals("新地址已提交", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> lv.getAdapter().getCount() == 3);
		// The new address is appended at index 2, after the two seeded ones.
		assertEquals("西河镇河东路3号\n13700000007", place(lv, 2));

		row(lv, 2, R.id.ll_edit).performClick();
		AddressAddActivity edit = editor(addresses);
		assertEquals("王五", shown(edit, R.id.name_et));
		type(edit, R.id.adddesc_et, "河东路5号");
		save(addresses, edit, R.id.makeSureTv);
		// Only the start is compared, because the phone number follows the detail.
		waitUntil(() -> place(lv, 2).startsWith("西河镇河东路5号"));

		row(lv, 2, R.id.ll_edit).performClick();
		// Deleting goes through the same editor and result flow, via its delete button.
		save(addresses, editor(addresses), R.id.address_delete_bt);
		assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> lv.getAdapter().getCount() == 2);
	}

	@Test
	public void anEmptyListOffersToAddOne() {
		CommonAddressActivity addresses = openList(2); // the chef's user has no address
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
		assertEquals("您还未添加常用地址", shown(addresses, R.id.address_tip_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok_bt).performClick();
		// stored districts that can't be read: 完成 on the village wheel picks nothing
		CookeApplication.getContext().getSharedPreferences("cooke_config", 0).edit().putString("towns", "AAAA").commit();
		// The tip dialog's OK button is what started the editor picked up here.
		AddressAddActivity add = editor(addresses);
		add.findViewById(R.id.village_et).performClick();
		add.findViewById(R.id.done_tv).performClick();
		assertEquals("", shown(add, R.id.village_et));
	}

	@Test
	public void nameThenPhoneThenDetailAreChecked() {
		CommonAddressActivity addresses = openList(1);
		addresses.findViewById(R.id.address_add_bt).performClick();
		AddressAddActivity add = editor(addresses);
		// Each step is name, phone and the expected toast. Checks run in the order name, phone,
		// detail: a 10-digit number and one starting with 2 are both rejected, and the detail
		// field is never typed, so the last step stops there.
		String[][] steps = {{"", "", "姓名不能为空"}, {"王五", "", "电话不能为空"}, {"王五", "1370000000", "请输入正确的电话号码"},
				{"王五", "23700000007", "请输入正确的电话号码"}, {"王五", "13700000007", "详细地址不能为空"}};
		for (String[] step : steps) {
			type(add, R.id.name_et, step[0]);
			type(add, R.id.telephone_et, step[1]);
			add.findViewById(R.id.address_add_bt).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// Waiting half a second of real time gives a request sent by mistake the chance to finish
		// the editor before the check.
		letReplyArrive();
		assertFalse(add.isFinishing());
	}

	@Test
	public void makingAnAddressTheDefaultUnmarksTheOtherAndIsTheOrdersDefault() {
		CommonAddressActivity addresses = openList(1);
		ListView lv = list(addresses);
		// In the seed, user 1's first address is the default and the second is not.
		assertTrue(isDefault(lv, 0) && !isDefault(lv, 1));
		row(lv, 1, R.id.ll_edit).performClick();
		AddressAddActivity edit = editor(addresses);
		((CheckBox) edit.findViewById(R.id.default_cb)).setChecked(true);
		save(addresses, edit, R.id.address_add_bt);
		waitUntil(() -> isDefault(lv, 1));
		assertFalse(isDefault(lv, 0));

		// a new order now starts from that address
		OrderSetActivity set = OrderSetTest.openChefOrder();
		// The chef order screen fills its place from the new default, a sign that the change
		// reached the server.
		waitUntil(() -> shown(set, R.id.tv_pleace).contains("东山村5组"));
	}
}
