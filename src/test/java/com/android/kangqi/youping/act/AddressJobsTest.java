/*
 * Tests the shipping address screens against a fresh ShopServer, with a user logged in by setUp.
 * Each test builds the screens with Robolectric from the intents the previous screen started, and
 * passes results back by hand with receiveResult. It then checks both the rows shown and the
 * server's address records. list, rows and row read the address ListView without its header and
 * footer views. pick waits for a region name in the picker and taps it. regionFromThePosition sets
 * the system property youping.location, and tearDown clears it.
 */
package com.android.kangqi.youping.act;

import static com.android.kangqi.youping.AppDriver.click;
import static com.android.kangqi.youping.AppDriver.lastToast;
import static com.android.kangqi.youping.AppDriver.open;
import static com.android.kangqi.youping.AppDriver.texts;
import static com.android.kangqi.youping.AppDriver.type;
import static com.android.kangqi.youping.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.MyAddressModel;
import com.android.kangqi.youping.model.SyncAddressModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The shipping addresses: the list, adding with the region picker, editing, deleting, the default. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	/**
	 * A new server for each test; tests read server.state.find("addresses", ...) to see what the
	 * screens sent.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		// Cached user info is cleared before logging in, so the ShareCookie reads in the tests see
		// only what this login and the screens stored.
		server = AppDriver.freshServer();
		ShareCookie.clearUserInfo();
		AppDriver.logIn();
	}

	@After
	public void tearDown() {
		// System properties outlive the test, so a position left here would reach the pickers of
		// later tests.
		System.clearProperty("youping.location");
	}

	@Test
	public void browseAndPick() {
		// browse mode, as the user centre opens it: a tap on a row does nothing
		ActAddressListChose list = list(new Intent().putExtra("cctime", ""));
		assertTrue(texts(row(list, 1)).contains("中关村大街27号"));
		row(list, 1).performClick();
		assertFalse(list.isFinishing());
		// The cached default is still address "1", so the tap changed nothing.
		assertEquals("1", ShareCookie.getAddress(ShareCookie.getUserId()).getAddressId());
		// pick mode, as an order opens it with its address: the row tapped goes back
		ActAddressListChose pick = list(new Intent().putExtra("ToAddress", "1"));
		row(pick, 1).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("2", ((AddressModel) shadowOf(pick).getResultIntent().getSerializableExtra("data")).getAddressId());
	}

	@Test
	public void addWithTheRegionPicked() {
		ActAddressListChose list = list(new Intent().putExtra("cctime", ""));
		// ll_save on the list starts ActAddress for a result; Robolectric does not launch it, so
		// it is built from the captured intent.
		click(list, R.id.ll_save);
		ShadowActivity.IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
		ActAddress add = Robolectric.buildActivity(ActAddress.class, toAdd.intent).setup().get();
		// The area field starts the region picker for a result rather than taking typed text.
		click(add, R.id.et_area);
		ShadowActivity.IntentForResult toPicker = shadowOf(add).getNextStartedActivityForResult();
		ActNewListChose picker = Robolectric.buildActivity(ActNewListChose.class, toPicker.intent).setup().get();
		// Province, city and district are picked in turn; after the district the picker finishes
		// with its result set.
		pick(picker, "广东省");
		pick(picker, "深圳市");
		pick(picker, "南山区");
		assertTrue(picker.isFinishing());
		// Hands the picker's result to ActAddress as the system would, which fills in the area.
		shadowOf(add).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		type(add, R.id.et_username, "小刚");
		type(add, R.id.et_phone, "13700000000");
		type(add, R.id.et_address, "科技园1号");
		// bt_setdefault saves the address as the default; the server then clears isDefault on
		// address 1, as checked below.
		click(add, R.id.bt_setdefault);
		waitUntil("the address added", add::isFinishing);
		JSONObject added = server.state.find("addresses", "shipName", "小刚");
		assertEquals("440305", added.getString("sectionId"));
		assertEquals(1, added.getIntValue("isDefault"));
		assertEquals(0, server.state.find("addresses", "addressId", 1).getIntValue("isDefault"));
		// The list reloads on this result with null data, going from 2 to 3 rows.
		shadowOf(list).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
		waitUntil("the list again", () -> rows(list) == 3);
		assertTrue(texts(row(list, 2)).contains("广东省 深圳市 南山区"));
		waitUntil("the default cached", () -> "小刚".equals(ShareCookie.getAddress(ShareCookie.getUserId()).getShipName()));
	}

	@Test
	public void regionFromThePosition() {
		// Comma-separated latitude, longitude, province and city; the latitude comes back in the
		// picked region below.
		System.setProperty("youping.location", "30.65,104.08,四川省,成都市");
		ActNewListChose picker = open(ActNewListChose.class);
		// ll_loaction becomes visible only once the position has been read.
		waitUntil("the position", () -> picker.findViewById(R.id.ll_loaction).getVisibility() == View.VISIBLE);
		assertTrue(texts(picker.findViewById(R.id.fr_mg)).contains("四川省成都市"));
		AppDriver.settle();
		// Tapping the position row jumps straight to that city's districts, so one pick finishes
		// the picker.
		click(picker, R.id.ll_loaction);
		pick(picker, "锦江区");
		MyAddressModel region = (MyAddressModel) shadowOf(picker).getResultIntent().getSerializableExtra("data");
		assertEquals("四川省成都市锦江区", region.getAddress());
		assertEquals("510000/510100/510104", region.getProvinceId() + "/" + region.getCityId() + "/" + region.getAreaId());
		assertEquals(30.65, region.getLatitude(), 0.001);
		// a city the regions do not have (cityId "0"): the city is picked from the province's
		System.setProperty("youping.location", "29.55,103.77,四川省,乐山市");
		ActNewListChose other = open(ActNewListChose.class);
		waitUntil("the position", () -> other.findViewById(R.id.ll_loaction).getVisibility() == View.VISIBLE);
		AppDriver.settle();
		click(other, R.id.ll_loaction);
		pick(other, "成都市");
		// Unlike the Chengdu case above, picking the city does not finish the picker; a district
		// is still needed.
		assertFalse(other.isFinishing());
		pick(other, "武侯区");
		region = (MyAddressModel) shadowOf(other).getResultIntent().getSerializableExtra("data");
		assertEquals("四川省成都市武侯区", region.getAddress());
		assertEquals("510000/510100/510107", region.getProvinceId() + "/" + region.getCityId() + "/" + region.getAreaId());
	}

	@Test
	public void editAndDelete() {
		ActAddressListChose list = list(new Intent().putExtra("cctime", ""));
		// iv_edittext on row 1 opens ActEditAddress for that address.
		row(list, 1).findViewById(R.id.iv_edittext).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
		ActEditAddress edit = Robolectric.buildActivity(ActEditAddress.class, toEdit.intent).setup().get();
		type(edit, R.id.et_address, "中关村大街1号");
		click(edit, R.id.bt_setdefault);
		waitUntil("the address saved", edit::isFinishing);
		JSONObject second = server.state.find("addresses", "addressId", 2);
		assertEquals("中关村大街1号", second.getString("street"));
		assertEquals(1, second.getIntValue("isDefault"));
		assertEquals(0, server.state.find("addresses", "addressId", 1).getIntValue("isDefault"));
		shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
		waitUntil("the new default cached", () -> "2".equals(ShareCookie.getAddress(ShareCookie.getUserId()).getAddressId()));
		// deleted from its edit screen
		row(list, 0).findViewById(R.id.iv_edittext).performClick();
		ActEditAddress first = Robolectric.buildActivity(ActEditAddress.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		click(first, R.id.tv_del);
		waitUntil("the address deleted", first::isFinishing);
		assertNull(server.state.find("addresses", "addressId", 1));
		// deleted from the list, after the confirmation; the default the order screens read goes with it
		list.search();
		waitUntil("the list again", () -> rows(list) == 1);
		row(list, 0).findViewById(R.id.tv_del).performClick();
		// The row's delete only asks; the dialog's tv_sure performs it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		waitUntil("the list emptied", () -> rows(list) == 0);
		assertNull(server.state.find("addresses", "addressId", 2));
		// Deleting the last address also clears the cached default.
		assertNull(ShareCookie.getAddress(ShareCookie.getUserId()));
	}

	@Test
	public void emptyFieldsRefused() {
		ActAddress add = open(ActAddress.class);
		// ll_save, tv_save and bt_setdefault each run the same checks, one message at a time:
		// name, area, detail address, phone, then phone format.
		click(add, R.id.ll_save);
		assertEquals("请输入收货人姓名", lastToast());
		type(add, R.id.et_username, "小刚");
		click(add, R.id.tv_save);
		assertEquals("请选择所在地区", lastToast());
		((android.widget.TextView) add.findViewById(R.id.et_area)).setText("广东省深圳市南山区");
		click(add, R.id.bt_setdefault);
		assertEquals("请输入详细地址", lastToast());
		type(add, R.id.et_address, "科技园1号");
		click(add, R.id.ll_save);
		assertEquals("请输入手机号码", lastToast());
		// Ten digits are refused as a wrong number; the eleven-digit "13700000000" is accepted in
		// addWithTheRegionPicked.
		type(add, R.id.et_phone, "1370000000");
		click(add, R.id.ll_save);
		assertEquals("手机号码有误", lastToast());
		assertFalse(add.isFinishing());
		ActAddressListChose list = list(new Intent().putExtra("cctime", ""));
		row(list, 0).findViewById(R.id.iv_edittext).performClick();
		ActEditAddress edit = Robolectric.buildActivity(ActEditAddress.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		// The edit screen hides ll_buttom.
		assertEquals(View.GONE, edit.findViewById(R.id.ll_buttom).getVisibility());
		// Clearing either field on the edit screen is refused the same way and the screen stays
		// open.
		type(edit, R.id.et_phone, "");
		click(edit, R.id.ll_save);
		assertEquals("请输入手机号码", lastToast());
		type(edit, R.id.et_username, "");
		click(edit, R.id.ll_save);
		assertEquals("请输入收货人姓名", lastToast());
		assertFalse(edit.isFinishing());
	}

	/** The address list, opened with the intent, once its rows came. */
	private static ActAddressListChose list(Intent intent) {
		ActAddressListChose list = open(ActAddressListChose.class, intent);
		// Waits for exactly the server's two starting addresses; the tests rely on rows 0 and 1
		// being addresses 1 and 2.
		waitUntil("the addresses", () -> rows(list) == 2);
		return list;
	}

	private static int rows(ActAddressListChose list) {
		ListView view = list.findViewById(R.id.id_pull_listview);
		// The pull-to-refresh list adds header and footer views, which are not addresses.
		return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	private static View row(ActAddressListChose list, int i) {
		ListView view = list.findViewById(R.id.id_pull_listview);
		// Builds a fresh row view at the position shifted past the headers; clicks on it run the
		// adapter's own listeners.
		return view.getAdapter().getView(i + view.getHeaderViewsCount(), null, view);
	}

	/** Taps the region of the name once the picker lists it. */
	private static void pick(ActNewListChose picker, String name) {
		ListView view = picker.findViewById(R.id.lv_address);
		// A one-element array lets the lambda hand the found index out.
		int[] at = {-1};
		waitUntil(name, () -> {
			for (int i = 0; i < view.getCount(); i++) {
				if (name.equals(((SyncAddressModel) view.getItemAtPosition(i)).getName())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// The picker acts on the position only; settle lets the next level load before the next
		// pick.
		view.performItemClick(null, at[0], 0);
		AppDriver.settle();
	}
}
