/*
 * Checks the first run: skipping the welcome guide finishes it and opens the home page, which must
 * show the first goods of the fresh server's state.
 */
package com.android.kangqi.youping.act;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.kangqi.youping.AppDriver;
import com.android.kangqi.youping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.ShopServer;

/** The start: the launcher's first-run guide, "skip", then the home page with the stand-in's goods. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunSkipsTheGuideToTheHomePageGoods() {
		ShopServer server = AppDriver.freshServer();
		ActWelcomeNow welcome = AppDriver.open(ActWelcomeNow.class);
		AppDriver.click(welcome, R.id.ll_skip);
		assertTrue(welcome.isFinishing());
		ActHome home = AppDriver.next(welcome, ActHome.class);
		ListView list = (ListView) home.findViewById(R.id.id_pull_listview);
		AppDriver.waitUntil("the goods", () -> {
			// Each poll scrolls the list past its header views so the goods rows are laid out and
			// their texts can be read.
			list.setSelection(list.getHeaderViewsCount());
			// A text starting with ￥ is a price, which shows that goods are on screen.
			return AppDriver.texts(home.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("￥"));
		});
		List<String> shown = AppDriver.texts(home.getWindow().getDecorView());
		String goods = ((JSONObject) server.state.list("goods").get(0)).getString("productName");
		assertTrue(shown + " lacks " + goods, shown.contains(goods));
	}
}
