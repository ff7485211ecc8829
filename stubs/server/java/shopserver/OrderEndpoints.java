package shopserver;

import static shopserver.CatalogueEndpoints.all;
import static shopserver.CatalogueEndpoints.empty;
import static shopserver.CatalogueEndpoints.money;
import static shopserver.CatalogueEndpoints.optUser;
import static shopserver.CatalogueEndpoints.page;
import static shopserver.CatalogueEndpoints.pick;
import static shopserver.CatalogueEndpoints.same;
import static shopserver.CatalogueEndpoints.simpleProduct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cart, the orders (goods orders, campaign orders, phone top-ups), the coupons and the
 * after-sales. Data: "cart" {cartId, userId, productId, skuId (a productSkuRelations id or null),
 * number, buyNow}; "orders" (one per checkout, the main order the app calls account) {accountId,
 * accountNum, userId, orderType (1 cart, 2 campaign), createTime, payment, address, invoice,
 * platformRecordId, shopOrders [{orderId, orderNum, shopId, orderStatus, fare, couponRecordId,
 * couponMoney, platformMoney, expressCompanyName, shipCode, logistics, lines [{orderProductId,
 * productId, skuId, skuValue, realPrice, number, commentId}]}]}; "topups"; "coupons" (shopId null:
 * the whole platform) and the claimed "userCoupons"; "returns". Payment is a billing service that
 * never reports here: no endpoint marks an order paid, and stock is only taken by payment.
 */
class OrderEndpoints {

	private static final long DAY = 24 * 3600000L;

	static void register(ShopServer server) {
		long now = System.currentTimeMillis();
		for (JSONObject r : all(server.state, "returns")) {
			if (r.get("daysToShip") != null && r.get("shipBefore") == null) {
				r.put("shipBefore", now + r.getLongValue("daysToShip") * DAY);
			}
		}

		// ---- cart

		// GoodsAddShopCardEntity: data = {shoppingCartProductId, shoppingCartProductCount (pieces in
		// the cart)}. buyType 1 (buy now) makes a line of its own for the order screen, kept out of the cart.
		server.register("/AddToShoppingCart.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject g = s.need("goods", "productId", p.get("productId"), "商品不存在或已下架");
			String skuId = skuId(g, p.get("productSkuId"));
			int num = p.getInt("productNum", 0);
			if (num < 1) {
				throw new Fail("请选择购买数量");
			}
			boolean buyNow = "1".equals(p.get("buyType"));
			JSONObject line = null;
			for (JSONObject c : userCart(s, user, true)) {
				if (buyNow && c.getBooleanValue("buyNow")) {
					s.list("cart").remove(c);
				} else if (!buyNow && !c.getBooleanValue("buyNow") && same(c.get("productId"), g.get("productId"))
						&& same(c.get("skuId"), skuId)) {
					line = c;
				}
			}
			int total = num + (line == null ? 0 : line.getIntValue("number"));
			if (total > stock(g, skuId)) {
				throw new Fail("库存不足");
			}
			if (line == null) {
				line = new JSONObject(true).fluentPut("cartId", s.nextId()).fluentPut("userId", user.get("userId"))
						.fluentPut("productId", g.get("productId")).fluentPut("skuId", skuId).fluentPut("buyNow", buyNow);
				s.list("cart").add(line);
			}
			line.put("number", total);
			int pieces = 0;
			for (JSONObject c : userCart(s, user, false)) {
				pieces += c.getIntValue("number");
			}
			return Answer.ok(new JSONObject(true).fluentPut("shoppingCartProductId", line.getString("cartId"))
					.fluentPut("shoppingCartProductCount", pieces), buyNow ? "操作成功" : "添加成功");
		});

		// ShopingCardEntity: data = [ShoppingCartModel] by shop, newest lines first; the whole cart
		// on one page (the app reloads it whole)
		server.register("/ShoppingCartOfProducts.htm", (p, s) -> {
			JSONArray shops = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> e : byShop(s, userCart(s, s.user(p), false)).entrySet()) {
				JSONArray lines = new JSONArray();
				int count = 0;
				double total = 0;
				for (JSONObject c : e.getValue()) {
					JSONObject g = goods(s, c);
					String skuId = c.getString("skuId");
					lines.add(lineModel(s, g, c.get("cartId"), skuValue(g, skuId), price(g, skuId), c.getIntValue("number")));
					count += c.getIntValue("number");
					total += price(g, skuId) * c.getIntValue("number");
				}
				shops.add(new JSONObject(true).fluentPut("shopId", e.getKey()).fluentPut("shopName", shopName(s, e.getKey()))
						.fluentPut("shopCount", count).fluentPut("totalPrice", money(total)).fluentPut("orderProduct", lines));
			}
			return shops;
		});

		// StringEntity: data = the new number; "number" is the step the stepper sends (-1 or +1)
		server.register("/UpdateNumberInShoppingCart.htm", (p, s) -> {
			JSONObject c = cartLines(s, s.user(p), p.get("shoppingCartProductId")).get(0);
			p.need("number");
			int n = c.getIntValue("number") + p.getInt("number", 0);
			if (n < 1) {
				throw new Fail("商品数量不能少于1件");
			}
			if (n > stock(goods(s, c), c.getString("skuId"))) {
				throw new Fail("库存不足");
			}
			c.put("number", n);
			return Answer.ok(String.valueOf(n), "修改成功");
		});

		// shoppingCartProductId: the line ids joined by ",", e.g. "12,15,"
		server.register("/DeleteProductFromShoppingCart.htm", (p, s) -> {
			s.list("cart").removeAll(cartLines(s, s.user(p), p.get("shoppingCartProductId")));
			return Answer.ok(null, "删除成功");
		});

		// ---- checkout

		// ParareEntity: data = {addressResult (the default address), platformCouponsResult (per shop
		// of the lines, the user's best shop coupon the shop's amount reaches)}
		server.register("/prepareOrder.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONArray best = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> e : byShop(s, cartLines(s, user, p.get("goodsCartIds"))).entrySet()) {
				List<JSONObject> usable = usableRecords(s, user, e.getKey(), cartAmount(s, e.getValue()));
				if (!usable.isEmpty()) {
					best.add(couponModel(s, coupon(s, usable.get(0)), usable.get(0), 0));
				}
			}
			JSONObject address = null;
			for (JSONObject a : AccountEndpoints.addresses(s, user)) {
				if (a.getIntValue("isDefault") == 1) {
					address = AccountEndpoints.addressModel(s, a);
				}
			}
			return new JSONObject(true).fluentPut("addressResult", address).fluentPut("platformCouponsResult", best);
		});

		// OrderTransFeeEntity: data = [{storeId, transFee}] per shop of the lines, to the address
		server.register("/OrderTransFee.htm", (p, s) -> {
			JSONObject user = s.user(p);
			List<JSONObject> cart = cartLines(s, user, p.get("goodsCartIds"));
			JSONObject address = address(s, user, p.get("addressId"));
			JSONArray list = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> e : byShop(s, cart).entrySet()) {
				list.add(new JSONObject(true).fluentPut("storeId", e.getKey())
						.fluentPut("transFee", money(fee(s, e.getKey(), e.getValue(), cartAmount(s, e.getValue()), address))));
			}
			return list;
		});

		// CouponsEntity: data = {coupons: the user's coupons usable now for paymoney}, the best first;
		// shopId "-1" the platform's, else the shop's
		server.register("/userShopCoupons.htm", (p, s) -> {
			JSONObject user = s.user(p);
			String shopId = p.need("shopId");
			if (!"-1".equals(shopId)) {
				s.need("shops", "shopId", shopId, "店铺不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject r : usableRecords(s, user, shopId, p.getDouble("paymoney", 0))) {
				list.add(couponModel(s, coupon(s, r), r, 0));
			}
			return new JSONObject(true).fluentPut("coupons", list);
		});

		// OrderPayDetailEntity: data = {orderId (the main order, which the payment names), orderTotalPrice,
		// addTime}. The chosen cart lines by shop at today's prices, less the shop coupons (couponList,
		// one per shop) and one platform coupon (hyt_coupon, coupon or couponCode), plus postage;
		// the lines leave the cart, the coupons are used, every shop order waits for payment (10).
		server.register("/SubmitOrder.htm", (p, s) -> {
			JSONObject user = s.user(p);
			List<JSONObject> cart = cartLines(s, user, p.get("goodsCartIds"));
			JSONObject address = address(s, user, p.get("addressId"));
			Map<String, List<JSONObject>> byShop = new LinkedHashMap<>();
			List<JSONObject> goods = new ArrayList<>();
			for (JSONObject c : cart) {
				JSONObject g = goods(s, c);
				String skuId = c.getString("skuId");
				if (c.getIntValue("number") > stock(g, skuId)) {
					throw new Fail(g.getString("productName") + "库存不足");
				}
				goods.add(g);
				byShop.computeIfAbsent(g.getString("shopId"), k -> new ArrayList<>()).add(new JSONObject(true)
						.fluentPut("orderProductId", s.nextId()).fluentPut("productId", g.get("productId")).fluentPut("skuId", skuId)
						.fluentPut("skuValue", skuValue(g, skuId)).fluentPut("realPrice", price(g, skuId))
						.fluentPut("number", c.getIntValue("number")));
			}
			JSONObject invoice = invoice(s, p, goods);
			Map<String, JSONObject> shopRecords = new LinkedHashMap<>();
			JSONObject platformRecord = null;
			for (JSONObject r : chosenRecords(s, user, p)) {
				JSONObject c = coupon(s, r);
				if (c.get("shopId") == null) {
					if (platformRecord != null) {
						throw new Fail("每单只能使用一张全场优惠券");
					}
					platformRecord = r;
				} else {
					String shopId = c.getString("shopId");
					if (!byShop.containsKey(shopId)) {
						throw new Fail("优惠券不能用于本订单的商品");
					}
					if (shopRecords.containsKey(shopId)) {
						throw new Fail("每个店铺只能使用一张店铺优惠券");
					}
					if (amount(byShop.get(shopId)) < c.getDoubleValue("minPay")) {
						throw new Fail("订单金额未达到优惠券的使用条件");
					}
					shopRecords.put(shopId, r);
				}
			}
			double base = 0;
			for (Map.Entry<String, List<JSONObject>> e : byShop.entrySet()) {
				base += amount(e.getValue()) - shopCoupon(s, shopRecords.get(e.getKey()), amount(e.getValue()));
			}
			double discount = 0;
			if (platformRecord != null) {
				JSONObject c = coupon(s, platformRecord);
				if (base < c.getDoubleValue("minPay")) {
					throw new Fail("订单金额未达到全场优惠券的使用条件");
				}
				discount = Math.min(c.getDoubleValue("amount"), base);
			}
			long accountId = s.nextId();
			String time = now();
			String accountNum = "YP" + time.replaceAll("\\D", "") + accountId;
			JSONArray shopOrders = new JSONArray();
			double total = 0, shared = 0;
			int i = 0;
			for (Map.Entry<String, List<JSONObject>> e : byShop.entrySet()) {
				double amount = amount(e.getValue());
				double coupon = shopCoupon(s, shopRecords.get(e.getKey()), amount);
				i++;
				double share = discount == 0 ? 0 : i == byShop.size() ? r2(discount - shared) : r2(discount * (amount - coupon) / base);
				shared += share;
				double fare = fee(s, e.getKey(), e.getValue(), amount, address);
				total += amount - coupon - share + fare;
				JSONObject r = shopRecords.get(e.getKey());
				shopOrders.add(new JSONObject(true).fluentPut("orderId", s.nextId()).fluentPut("orderNum", accountNum + "-" + i)
						.fluentPut("shopId", e.getKey()).fluentPut("orderStatus", 10).fluentPut("fare", fare)
						.fluentPut("couponRecordId", r == null ? null : r.get("couponsRecordId")).fluentPut("couponMoney", coupon)
						.fluentPut("platformMoney", share).fluentPut("lines", e.getValue()));
			}
			if (r2(total) <= 0) {
				throw new Fail("支付金额必须大于0元");
			}
			s.list("orders").add(new JSONObject(true).fluentPut("accountId", accountId).fluentPut("accountNum", accountNum)
					.fluentPut("userId", user.get("userId")).fluentPut("orderType", 1).fluentPut("createTime", time)
					.fluentPut("payment", null).fluentPut("address", snapshot(address)).fluentPut("invoice", invoice)
					.fluentPut("platformRecordId", platformRecord == null ? null : platformRecord.get("couponsRecordId"))
					.fluentPut("shopOrders", shopOrders));
			for (JSONObject r : shopRecords.values()) {
				r.put("usedOrderId", accountId);
			}
			if (platformRecord != null) {
				platformRecord.put("usedOrderId", accountId);
			}
			s.list("cart").removeAll(cart);
			return Answer.ok(payDetail(accountId, total, time), "订单创建成功");
		});

		// A campaign's goods bought from its web page: one piece at the campaign price, no coupons
		// and no postage; the main order is of orderType 2 (CheckOrderDetail's activityType "market").
		server.register("/submitOrderByNow.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject camp = s.need("campaigns", "sareBuyId", p.get("sareBuyId"), "活动不存在");
			if (!same(camp.get("productId"), p.get("goodsids"))) {
				throw new Fail("活动商品不存在");
			}
			if (time(camp.getString("startTime")) > System.currentTimeMillis()) {
				throw new Fail("活动尚未开始");
			}
			if (time(camp.getString("endTime")) < System.currentTimeMillis()) {
				throw new Fail("活动已结束");
			}
			int count = p.getInt("count", 0);
			if (count < 1) {
				throw new Fail("请选择购买数量");
			}
			double price = camp.getDoubleValue("sarePrice");
			if (Math.abs(p.getDouble("sarePrice", -1) - price) > 0.005) {
				throw new Fail("活动价格已变动，请刷新后重试");
			}
			int mine = 0, sold = 0;
			for (JSONObject a : all(s, "orders")) {
				JSONObject so = shopOrders(a).get(0);
				if (same(a.get("sareBuyId"), camp.get("sareBuyId")) && so.getIntValue("orderStatus") != 0) {
					int n = pieces(so);
					sold += n;
					mine += same(a.get("userId"), user.get("userId")) ? n : 0;
				}
			}
			if (mine + count > camp.getIntValue("limit")) {
				throw new Fail("每人限购" + camp.getIntValue("limit") + "件，您已参加过该活动");
			}
			JSONObject g = s.need("goods", "productId", camp.get("productId"), "活动商品不存在");
			if (sold + count > camp.getIntValue("stock") || count > stock(g, null)) {
				throw new Fail("活动商品已抢光");
			}
			JSONObject address = address(s, user, p.get("addressid"));
			List<JSONObject> goods = new ArrayList<>();
			goods.add(g);
			JSONObject invoice = invoice(s, p, goods);
			double total = r2(price * count);
			if (Math.abs(p.getDouble("result_total_price", -1) - total) > 0.005) {
				throw new Fail("订单金额有误");
			}
			long accountId = s.nextId();
			String time = now();
			String accountNum = "HD" + time.replaceAll("\\D", "") + accountId;
			JSONArray lines = new JSONArray();
			lines.add(new JSONObject(true).fluentPut("orderProductId", s.nextId()).fluentPut("productId", g.get("productId"))
					.fluentPut("skuId", null).fluentPut("skuValue", "").fluentPut("realPrice", price).fluentPut("number", count));
			JSONArray shopOrders = new JSONArray();
			shopOrders.add(new JSONObject(true).fluentPut("orderId", s.nextId()).fluentPut("orderNum", accountNum + "-1")
					.fluentPut("shopId", g.getString("shopId")).fluentPut("orderStatus", 10).fluentPut("fare", 0)
					.fluentPut("couponRecordId", null).fluentPut("couponMoney", 0).fluentPut("platformMoney", 0).fluentPut("lines", lines));
			s.list("orders").add(new JSONObject(true).fluentPut("accountId", accountId).fluentPut("accountNum", accountNum)
					.fluentPut("userId", user.get("userId")).fluentPut("orderType", 2).fluentPut("sareBuyId", camp.get("sareBuyId"))
					.fluentPut("createTime", time).fluentPut("payment", null).fluentPut("address", snapshot(address))
					.fluentPut("invoice", invoice).fluentPut("platformRecordId", null).fluentPut("shopOrders", shopOrders));
			return Answer.ok(payDetail(accountId, total, time), "订单创建成功");
		});

		// ---- orders

		// AccountEntity: data = [AccountModel] newest first, with the shop orders of the tab orderType:
		// -1 going on, 50 finished, 0 cancelled (another number: that status; none: all). With
		// accountType instead (account history: 0 all, 1 income, 2 withdraw, 3 consume) the records
		// are the paid main orders, each a consumption: the stand-in keeps no income or withdrawal.
		server.register("/MyAccountList.htm", (p, s) -> {
			String tab = p.get("orderType");
			String kind = p.get("accountType");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : accounts(s, s.user(p))) {
				if (kind != null && (a.get("payment") == null || !"0".equals(kind) && !"3".equals(kind))) {
					continue;
				}
				JSONArray orders = new JSONArray();
				int pieces = 0;
				for (JSONObject so : shopOrders(a)) {
					if (empty(tab) || tab.trim().equals(String.valueOf(tab(so.getIntValue("orderStatus"))))
							|| tab.trim().equals(so.getString("orderStatus"))) {
						orders.add(simpleOrder(s, a, so));
						pieces += pieces(so);
					}
				}
				if (!orders.isEmpty()) {
					double total = 0;
					for (JSONObject so : shopOrders(a)) {
						total += orderTotal(so);
					}
					list.add(new JSONObject(true).fluentPut("accountId", a.getString("accountId"))
							.fluentPut("accountNum", a.getString("accountNum")).fluentPut("createTime", a.getString("createTime"))
							.fluentPut("totalPrice", money(total)).fluentPut("productNum", pieces)
							.fluentPut("paymentModel", new JSONObject().fluentPut("name", a.get("payment") == null ? "在线支付" : a.getString("payment")))
							.fluentPut("productOrders", orders));
				}
			}
			JSONArray data = new JSONArray();
			data.addAll(page(list, p));
			return data;
		});

		// ProductOrderEntity: data = ProductOrderModel of the shop order; activityType "market" for a
		// campaign order, which the web page may name by its main order id
		server.register("/CheckOrderDetail.htm", (p, s) -> {
			JSONObject user = s.user(p);
			boolean market = "market".equals(p.get("activityType"));
			JSONObject[] o = market ? campaignOrder(s, user, p.get("orderId")) : shopOrder(s, user, p.get("orderId"));
			JSONObject a = o[0], so = o[1];
			double coupons = so.getDoubleValue("couponMoney") + so.getDoubleValue("platformMoney");
			JSONArray logistics = so.getJSONArray("logistics");
			return simpleOrder(s, a, so).fluentPut("goodsTotalePrice", money(amount(lines(so))))
					.fluentPut("fare", money(so.get("fare"))).fluentPut("couponMoney", money(so.get("couponMoney")))
					.fluentPut("hyt_couponMoney", coupons > 0 ? money(coupons) : null)
					.fluentPut("totalAmount", money(orderTotal(so)))
					.fluentPut("expressCompanyName", so.getString("expressCompanyName")).fluentPut("shipCode", so.getString("shipCode"))
					.fluentPut("latestLogistics", logistics == null ? new JSONArray() : logistics)
					.fluentPut("address", AccountEndpoints.addressModel(s, a.getJSONObject("address")))
					.fluentPut("invoice", a.getJSONObject("invoice"));
		});

		// orderType 1: a goods main order, every shop order unpaid; 2: a top-up; the coupons come back
		server.register("/CancelOrder.htm", (p, s) -> {
			JSONObject user = s.user(p);
			if ("2".equals(p.get("orderType"))) {
				JSONObject t = s.find("topups", "accountId", p.get("orderMainId"));
				if (t == null || !same(t.get("userId"), user.get("userId"))) {
					throw new Fail("订单不存在");
				}
				if (t.getIntValue("status") != 10) {
					throw new Fail("订单当前状态不能取消");
				}
				t.put("status", 0);
				return Answer.ok(null, "取消订单成功");
			}
			JSONObject a = account(s, user, p.get("orderMainId"));
			for (JSONObject so : shopOrders(a)) {
				if (so.getIntValue("orderStatus") != 10) {
					throw new Fail("订单当前状态不能取消");
				}
			}
			for (JSONObject so : shopOrders(a)) {
				so.put("orderStatus", 0);
			}
			for (JSONObject r : all(s, "userCoupons")) {
				if (same(r.get("usedOrderId"), a.get("accountId"))) {
					r.put("usedOrderId", null);
				}
			}
			return Answer.ok(null, "取消订单成功");
		});

		// a shipped shop order (30) is received (40) and waits for the buyer's review
		server.register("/ConfirmReceipt.htm", (p, s) -> {
			JSONObject so = shopOrder(s, s.user(p), p.get("orderId"))[1];
			if (so.getIntValue("orderStatus") != 30) {
				throw new Fail("订单当前状态不能确认收货");
			}
			so.put("orderStatus", 40);
			JSONArray logistics = so.getJSONArray("logistics");
			if (logistics == null) {
				logistics = new JSONArray();
				so.put("logistics", logistics);
			}
			logistics.add(0, new JSONObject(true).fluentPut("logTime", now()).fluentPut("logDescription", "买家已确认收货"));
			return Answer.ok(null, "确认收货成功");
		});

		// BooleanEntity: whether the stock still covers every line of the unpaid main order
		server.register("/inventoryJude.htm", (p, s) -> {
			JSONObject a = account(s, s.user(p), p.get("orderMainId"));
			boolean enough = true;
			for (JSONObject so : shopOrders(a)) {
				if (so.getIntValue("orderStatus") != 10) {
					throw new Fail("该订单无需支付");
				}
				for (JSONObject l : lines(so)) {
					JSONObject g = s.find("goods", "productId", l.get("productId"));
					enough &= g != null && l.getIntValue("number") <= stock(g, l.getString("skuId"));
				}
			}
			return enough;
		});

		// evaluatePojo: [{orderId, rate, comment, productId}] for the lines of received orders (40);
		// each new one goes to "comments" (what ProductCommentList lists), rows already reviewed are
		// passed over; an order whose lines are all reviewed is finished (50)
		server.register("/SubmitProductComment.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONArray entries;
			try {
				entries = JSON.parseArray(p.need("evaluatePojo"));
			} catch (RuntimeException e) {
				throw new Fail("评价内容有误");
			}
			List<JSONObject> done = new ArrayList<>();
			List<JSONObject> added = new ArrayList<>();
			for (int i = 0; i < entries.size(); i++) {
				JSONObject e = entries.getJSONObject(i);
				JSONObject so = shopOrder(s, user, e.getString("orderId"))[1];
				if (so.getIntValue("orderStatus") != 40) {
					throw new Fail("该订单当前不能评价");
				}
				JSONObject line = null;
				for (JSONObject l : lines(so)) {
					if (line == null && same(l.get("productId"), e.get("productId")) && !done.contains(l)) {
						line = l;
					}
				}
				if (line == null) {
					throw new Fail("订单中没有该商品");
				}
				done.add(line);
				if (line.get("commentId") != null) {
					continue;
				}
				int rate = (int) Math.round(e.getDoubleValue("rate"));
				if (rate < 1 || rate > 5) {
					throw new Fail("请为商品打分");
				}
				if (empty(e.getString("comment"))) {
					throw new Fail("请填写评价内容");
				}
				JSONObject c = new JSONObject(true).fluentPut("commentId", s.nextId()).fluentPut("productId", line.get("productId"))
						.fluentPut("userId", user.get("userId")).fluentPut("score", rate)
						.fluentPut("commentContent", e.getString("comment").trim()).fluentPut("productSkuValue", line.getString("skuValue"))
						.fluentPut("createTime", now()).fluentPut("orderId", so.get("orderId"));
				line.put("commentId", c.get("commentId"));
				added.add(c);
			}
			if (added.isEmpty()) {
				throw new Fail("没有需要评价的商品");
			}
			s.list("comments").addAll(added);
			for (JSONObject a : accounts(s, user)) {
				for (JSONObject so : shopOrders(a)) {
					boolean reviewed = so.getIntValue("orderStatus") == 40;
					for (JSONObject l : lines(so)) {
						reviewed &= l.get("commentId") != null;
					}
					if (reviewed) {
						so.put("orderStatus", 50);
					}
				}
			}
			return Answer.ok(null, "评价成功");
		});

		// OrderPhoneEntity: the phone top-ups of type 0 unpaid, 1 done, 3 cancelled (none: all)
		server.register("/MyVirtualOrders.htm", (p, s) -> {
			JSONObject user = s.user(p);
			String type = p.get("type");
			Integer status = empty(type) ? null : "0".equals(type) ? Integer.valueOf(10) : "1".equals(type) ? Integer.valueOf(20)
					: "3".equals(type) ? Integer.valueOf(0) : null;
			if (!empty(type) && status == null) {
				throw new Fail("订单类型有误");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject t : all(s, "topups")) {
				if (same(t.get("userId"), user.get("userId")) && (status == null || t.getIntValue("status") == status)) {
					list.add(t);
				}
			}
			list.sort(Comparator.comparing((JSONObject t) -> t.getString("createTime")).reversed());
			JSONArray data = new JSONArray();
			for (JSONObject t : page(list, p)) {
				data.add(new JSONObject(true).fluentPut("accountId", t.getString("accountId")).fluentPut("orderNum", t.getString("orderNum"))
						.fluentPut("createTime", time(t.getString("createTime"))).fluentPut("phoneno", t.getString("phoneno"))
						.fluentPut("totalPrice", money(t.get("totalPrice"))).fluentPut("lastPrice", money(t.get("lastPrice"))));
			}
			return data;
		});

		// ---- coupons

		// StringEntity: data = the new record id; each coupon once per user, while some are left
		server.register("/getCoupons.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject c = s.need("coupons", "couponsId", p.get("couponsId"), "优惠券不存在");
			if (record(s, user, c) != null) {
				throw new Fail("您已领取过该优惠券");
			}
			if (time(c.getString("endTime")) < System.currentTimeMillis()) {
				throw new Fail("优惠券已过期");
			}
			if (claimed(s, c) >= c.getIntValue("total")) {
				throw new Fail("优惠券已领完");
			}
			long id = s.nextId();
			s.list("userCoupons").add(new JSONObject(true).fluentPut("couponsRecordId", id).fluentPut("userId", user.get("userId"))
					.fluentPut("couponsId", c.get("couponsId")).fluentPut("usedOrderId", null).fluentPut("claimTime", now()));
			return Answer.ok(String.valueOf(id), "领取成功");
		});

		// two forms: with "used" (0 unused, 1 used) CouponEntity = [CouponModel]; else CouponsEntity =
		// {coupons} of the state 0 unused, 1 used, 2 expired, page currentPage (from 1) of pageSize,
		// no coupons (null) past the last one, as ActDiscountCoupon takes it
		server.register("/mycoupons.htm", (p, s) -> {
			JSONObject user = s.user(p);
			String used = p.get("used");
			int state = used != null ? ("1".equals(used) ? 1 : 0) : p.getInt("state", 0);
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject r : all(s, "userCoupons")) {
				if (same(r.get("userId"), user.get("userId")) && recordState(coupon(s, r), r) == state) {
					mine.add(0, r);
				}
			}
			JSONArray list = new JSONArray();
			if (used != null) {
				for (JSONObject r : mine) {
					JSONObject c = coupon(s, r);
					boolean platform = c.get("shopId") == null;
					list.add(new JSONObject(true).fluentPut("couponId", r.getString("couponsRecordId")).fluentPut("couponType", 0)
							.fluentPut("couponNo", couponNo(r)).fluentPut("couponAmount", number(c.getDoubleValue("amount")))
							.fluentPut("couponOrderAmount", number(c.getDoubleValue("minPay"))).fluentPut("endTime", c.getString("endTime"))
							.fluentPut("shopId", platform ? "" : c.getString("shopId")).fluentPut("shopName", shopName(s, c.getString("shopId"))));
				}
				return list;
			}
			for (JSONObject r : slice(mine, p.getInt("currentPage", 1), p.getInt("pageSize", 10))) {
				list.add(couponModel(s, coupon(s, r), r, state));
			}
			return new JSONObject(true).fluentPut("coupons", list.isEmpty() ? null : list);
		});

		// CouponsEntity: the coupons to claim (not expired), with the state for the token's user, if
		// any; currentPage from 0
		server.register("/couponsList.htm", (p, s) -> {
			bindId(s, p);
			JSONObject user = optUser(s, p);
			List<JSONObject> open = new ArrayList<>();
			for (JSONObject c : all(s, "coupons")) {
				if (time(c.getString("endTime")) >= System.currentTimeMillis()) {
					open.add(c);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : slice(open, p.getInt("currentPage", 0) + 1, p.getInt("pageSize", 10))) {
				JSONObject r = record(s, user, c);
				list.add(couponModel(s, c, r, state(s, c, r)));
			}
			return new JSONObject(true).fluentPut("coupons", list);
		});

		// a coupon in CouponNewModel form, with the token's user's record and state
		server.register("/CouponInfo.htm", (p, s) -> {
			JSONObject c = s.need("coupons", "couponsId", p.get("couponsId"), "优惠券不存在");
			JSONObject r = record(s, optUser(s, p), c);
			return couponModel(s, c, r, state(s, c, r));
		});

		// StringEntity: the coupons' rules (HTML)
		server.register("/getInfoAboutCoupon.htm", (p, s) -> {
			bindId(s, p);
			return s.data.getString("couponRules");
		});

		// ---- after-sales: "returns" {returnId, afterSalesId, userId, accountId, orderId, type (1 return
		// and refund, 2 exchange, 3 refund only), status (0-8, SimpleReturnModel), reasonId, problemDesc,
		// goods [{orderProductId, number}], credentialImages, createTime, shipBefore, track}

		// ProductOrderEntity: a received or finished shop order, its orderProducts the lines still to
		// return, number = what is left
		server.register("/getReturnProduct.htm", (p, s) -> {
			JSONObject[] o = shopOrder(s, s.user(p), p.get("orderId"));
			if (!returnable(s, o[1])) {
				throw new Fail("该订单当前不能申请售后");
			}
			JSONArray list = new JSONArray();
			for (JSONObject l : lines(o[1])) {
				int left = l.getIntValue("number") - returned(s, o[1], l);
				if (left > 0) {
					list.add(lineModel(s, l, left));
				}
			}
			return simpleOrder(s, o[0], o[1]).fluentPut("orderProducts", list);
		});

		// ReturnReasonEntity: [{id, name}]
		server.register("/getReturnReason.htm", (p, s) -> s.list("returnReasons"));

		// RefundPriceEntity: {payPrice, expressFee, refundPrice} for the chosen lines (returnGoods =
		// [{orderProductId, number}], or orderProductIds and numbers joined by ",")
		server.register("/getChangeOrRefundPrice.htm", (p, s) -> {
			JSONObject so = shopOrder(s, s.user(p), p.get("orderId"))[1];
			return refund(s, so, returnGoods(s, p, so));
		});

		// ApplyReturnEntity: {afterSalesId, addTime}; type, reasonId, problemDesc, the lines as for
		// getChangeOrRefundPrice, pictures file1..file4; the order is under return (45)
		server.register("/applyChangeOrRefund.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject[] o = shopOrder(s, user, p.get("orderId"));
			JSONObject so = o[1];
			if (!returnable(s, so)) {
				throw new Fail("该订单当前不能申请售后");
			}
			int type = p.getInt("type", 0);
			if (type < 1 || type > 3) {
				throw new Fail("请选择售后类型");
			}
			JSONObject reason = s.need("returnReasons", "id", p.get("reasonId"), "请选择退换货原因");
			JSONArray goods = returnGoods(s, p, so);
			if (empty(p.get("problemDesc"))) {
				throw new Fail("请填写问题描述");
			}
			long id = s.nextId();
			JSONArray pictures = new JSONArray();
			for (Params.Upload file : p.files.values()) {
				String name = "apply" + id + "_" + pictures.size() + "_" + file.fileName;
				s.images.put(name, file.bytes);
				pictures.add(s.url("/img/" + name));
			}
			String time = now();
			JSONArray track = new JSONArray();
			track.add(new JSONObject(true).fluentPut("handleTime", time)
					.fluentPut("handleInfo", "买家提交了" + typeName(type) + "申请，原因：" + reason.getString("name"))
					.fluentPut("handleUser", CatalogueEndpoints.name(user)));
			JSONObject ret = new JSONObject(true).fluentPut("returnId", id).fluentPut("afterSalesId", "SH" + time.replaceAll("\\D", "") + id)
					.fluentPut("userId", user.get("userId")).fluentPut("accountId", o[0].get("accountId")).fluentPut("orderId", so.get("orderId"))
					.fluentPut("type", type).fluentPut("status", 0).fluentPut("reasonId", reason.get("id"))
					.fluentPut("problemDesc", p.get("problemDesc").trim()).fluentPut("goods", goods).fluentPut("credentialImages", pictures)
					.fluentPut("createTime", time).fluentPut("track", track);
			s.list("returns").add(ret);
			so.put("statusBeforeReturn", so.get("orderStatus"));
			so.put("orderStatus", 45);
			return Answer.ok(new JSONObject(true).fluentPut("afterSalesId", ret.getString("afterSalesId")).fluentPut("addTime", time),
					"申请已提交，请等待商家审核");
		});

		// SimpleReturnModelEntity: the user's after-sales, newest first
		server.register("/changeOrRefundList.htm", (p, s) -> {
			JSONObject user = s.user(p);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject r : all(s, "returns")) {
				if (same(r.get("userId"), user.get("userId"))) {
					list.add(0, r);
				}
			}
			JSONArray data = new JSONArray();
			for (JSONObject r : page(list, p)) {
				data.add(simpleReturn(s, r));
			}
			return data;
		});

		// ReturnEntity: ReturnModel; addTransInfoPeriod is the time (ms) left until shipBefore, when the
		// goods must be sent back by (0 once it has passed)
		server.register("/changeOrRefundDetail.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject r = s.find("returns", "returnId", p.get("returnId"));
			if (r == null || !same(r.get("userId"), user.get("userId"))) {
				throw new Fail("售后单不存在");
			}
			JSONObject[] o = shopOrder(s, user, r.getString("orderId"));
			JSONObject shop = s.find("shops", "shopId", o[1].get("shopId"));
			JSONObject back = s.find("returnAddresses", "shopId", o[1].get("shopId"));
			JSONObject money = refund(s, o[1], r.getJSONArray("goods"));
			JSONArray images = new JSONArray();
			for (Object url : r.getJSONArray("credentialImages")) {
				images.add(new JSONObject().fluentPut(CatalogueEndpoints.IMAGE_URL, url));
			}
			JSONArray logistics = new JSONArray();
			JSONArray track = new JSONArray();
			track.addAll(r.getJSONArray("track"));
			if (!empty(r.getString("shipCode"))) {
				String info = "买家已寄回商品：" + r.getString("expressCompanyName") + " " + r.getString("shipCode")
						+ (empty(r.getString("expressInfo")) ? "" : "（" + r.getString("expressInfo") + "）");
				logistics.add(new JSONObject(true).fluentPut("logTime", r.getString("shipTime")).fluentPut("logDescription", info));
				track.add(new JSONObject(true).fluentPut("handleTime", r.getString("shipTime")).fluentPut("handleInfo", info)
						.fluentPut("handleUser", CatalogueEndpoints.name(user)));
			}
			int status = r.getIntValue("status");
			return new JSONObject(true).fluentPut("email", shop == null ? "" : shop.getString("email"))
					.fluentPut("shipCode", r.getString("shipCode")).fluentPut("expressCompanyName", r.getString("expressCompanyName"))
					.fluentPut("seller_refuse_note", r.getString("refuseNote"))
					.fluentPut("addTransInfoPeriod", status == 2 ? Math.max(0, r.getLongValue("shipBefore") - System.currentTimeMillis()) : 0)
					.fluentPut("returnAddress", status >= 2 && r.getIntValue("type") != 3 && back != null ? AccountEndpoints.addressModel(s, back) : null)
					.fluentPut("productInfo", simpleReturn(s, r))
					.fluentPut("aftermarketInfo", new JSONObject(true).fluentPut("payPrice", money.getString("payPrice"))
							.fluentPut("expressFee", money.getString("expressFee")).fluentPut("problemDesc", r.getString("problemDesc"))
							.fluentPut("address", AccountEndpoints.addressModel(s, o[0].getJSONObject("address")))
							.fluentPut("credentialImage", images))
					.fluentPut("returnLogistics", logistics).fluentPut("aftermarketTrack", track);
		});
	}

	// ---- for the other endpoint classes

	/** The shop's and the platform's coupons still to be had, in CouponNewModel form with the user's state. */
	static JSONArray offeredCoupons(State s, Object shopId, JSONObject user) {
		JSONArray list = new JSONArray();
		for (JSONObject c : all(s, "coupons")) {
			if ((c.get("shopId") == null || same(c.get("shopId"), shopId)) && time(c.getString("endTime")) >= System.currentTimeMillis()) {
				JSONObject r = record(s, user, c);
				list.add(couponModel(s, c, r, state(s, c, r)));
			}
		}
		return list;
	}

	/** The number of the user's coupons that can be used now. */
	static int usableCoupons(State s, JSONObject user) {
		int n = 0;
		for (JSONObject r : all(s, "userCoupons")) {
			n += same(r.get("userId"), user.get("userId")) && recordState(coupon(s, r), r) == 0 ? 1 : 0;
		}
		return n;
	}

	// ---- cart helpers

	/** The user's cart lines, newest first; the buy-now lines only when asked. */
	private static List<JSONObject> userCart(State s, JSONObject user, boolean withBuyNow) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : all(s, "cart")) {
			if (same(c.get("userId"), user.get("userId")) && (withBuyNow || !c.getBooleanValue("buyNow"))) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** The user's cart lines of the ids joined by "," (a trailing "," allowed). */
	private static List<JSONObject> cartLines(State s, JSONObject user, String ids) throws Fail {
		List<JSONObject> list = new ArrayList<>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				JSONObject c = s.find("cart", "cartId", id.trim());
				if (c == null || !same(c.get("userId"), user.get("userId"))) {
					throw new Fail("购物车中没有该商品，请刷新后重试");
				}
				if (!list.contains(c)) {
					list.add(c);
				}
			}
		}
		if (list.isEmpty()) {
			throw new Fail("请选择商品");
		}
		return list;
	}

	/** Cart or order lines by the shop id of their goods, in their order. */
	private static Map<String, List<JSONObject>> byShop(State s, List<JSONObject> lines) {
		Map<String, List<JSONObject>> map = new LinkedHashMap<>();
		for (JSONObject c : lines) {
			map.computeIfAbsent(goods(s, c).getString("shopId"), k -> new ArrayList<>()).add(c);
		}
		return map;
	}

	private static double cartAmount(State s, List<JSONObject> cart) {
		double sum = 0;
		for (JSONObject c : cart) {
			sum += price(goods(s, c), c.getString("skuId")) * c.getIntValue("number");
		}
		return r2(sum);
	}

	private static JSONObject goods(State s, JSONObject line) {
		return s.find("goods", "productId", line.get("productId"));
	}

	/** The productSkuRelations id of the app's productSkuId, required when the goods has SKUs. */
	private static String skuId(JSONObject g, String productSkuId) throws Fail {
		JSONArray relations = g.getJSONArray("productSkuRelations");
		if (relations == null || relations.isEmpty()) {
			return null;
		}
		JSONObject r = CatalogueEndpoints.sku(g, productSkuId);
		if (r == null) {
			throw new Fail("请选择商品规格");
		}
		return r.getString("id");
	}

	private static JSONObject relation(JSONObject g, String skuId) {
		for (Object o : g.getJSONArray("productSkuRelations")) {
			if (((JSONObject) o).getString("id").equals(skuId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static int stock(JSONObject g, String skuId) {
		JSONObject r = skuId == null ? null : relation(g, skuId);
		return skuId == null ? g.getIntValue("stock") : r == null ? 0 : r.getIntValue("count");
	}

	private static double price(JSONObject g, String skuId) {
		JSONObject r = skuId == null ? null : relation(g, skuId);
		JSONObject group = g.getJSONObject("groupBuying");
		if (r == null && group != null && group.getLongValue("endTime") > System.currentTimeMillis()) {
			return group.getDoubleValue("price");
		}
		return r == null ? g.getDoubleValue("salePrice") : r.getDoubleValue("price");
	}

	private static String skuValue(JSONObject g, String skuId) {
		JSONObject r = skuId == null ? null : relation(g, skuId);
		return r == null ? "" : CatalogueEndpoints.skuValue(g, r);
	}

	/** A line in OrderProductModel form. */
	private static JSONObject lineModel(State s, JSONObject g, Object id, String skuValue, double price, int number) {
		JSONObject gift = g.get("deliveryProductId") == null ? null : s.find("goods", "productId", g.get("deliveryProductId"));
		boolean vat = s.list("vatInvoiceGoods").stream().anyMatch(v -> same(v, g.get("productId")));
		return new JSONObject(true).fluentPut("orderProductId", String.valueOf(id)).fluentPut("skuValue", skuValue)
				.fluentPut("realPrice", money(price)).fluentPut("number", number).fluentPut("isZInvoice", vat ? 1 : 0)
				.fluentPut("simpleProduct", simpleProduct(s, g)).fluentPut("deliveryProduct", gift == null ? null : simpleProduct(s, gift));
	}

	/** An order line in OrderProductModel form, with its review if any. */
	private static JSONObject lineModel(State s, JSONObject l, int number) {
		JSONObject m = lineModel(s, s.find("goods", "productId", l.get("productId")), l.get("orderProductId"),
				l.getString("skuValue"), l.getDoubleValue("realPrice"), number);
		JSONObject c = l.get("commentId") == null ? null : s.find("comments", "commentId", l.get("commentId"));
		if (c != null) {
			JSONObject u = s.find("users", "userId", c.get("userId"));
			m.put("evaluateModel", new JSONObject(true).fluentPut("evaluateUserName", u == null ? "" : CatalogueEndpoints.name(u))
					.fluentPut("evaluateTime", c.getString("createTime")).fluentPut("evaluateProductSpec", c.getString("productSkuValue"))
					.fluentPut("evaluateInfo", c.getString("commentContent")).fluentPut("evaluateScore", c.getString("score")));
		}
		return m;
	}

	// ---- order helpers

	/** The user's address of the id, failing when there is none. */
	private static JSONObject address(State s, JSONObject user, String addressId) throws Fail {
		JSONObject a = s.find("addresses", "addressId", addressId);
		if (a == null || !same(a.get("userId"), user.get("userId"))) {
			throw new Fail("请选择收货地址");
		}
		return a;
	}

	private static JSONObject snapshot(JSONObject address) {
		return pick(address, "addressId", "shipName", "phoneNumber", "provinceId", "cityId", "sectionId", "street");
	}

	/**
	 * The shop's postage for goods of the amount to the address: none when every goods is sent
	 * free or the amount reaches the shop's freeAbove, else its transFee plus the data's
	 * postage.provinceExtra of the address's province.
	 */
	private static double fee(State s, String shopId, List<JSONObject> lines, double amount, JSONObject address) {
		JSONObject shop = s.find("shops", "shopId", shopId);
		boolean free = true;
		for (JSONObject l : lines) {
			free &= goods(s, l).getIntValue("isAllFreeDelivery") == 1;
		}
		double freeAbove = shop.getDoubleValue("freeAbove");
		if (free || freeAbove > 0 && amount >= freeAbove) {
			return 0;
		}
		return shop.getDoubleValue("transFee")
				+ s.obj("postage").getJSONObject("provinceExtra").getDoubleValue(String.valueOf(address.get("provinceId")));
	}

	/** The invoice asked for (subisinvoice 1), checked: type 1 ordinary, 2 VAT (for goods that allow it). */
	private static JSONObject invoice(State s, Params p, List<JSONObject> goods) throws Fail {
		if (!"1".equals(p.get("subisinvoice"))) {
			return null;
		}
		String content = text(p, "invoiceContent");
		if ("1".equals(p.get("invoiceType"))) {
			String title = text(p, "invoiceTitle");
			if (title == null && !"1".equals(p.get("invoiceObject"))) {
				throw new Fail("请填写发票抬头");
			}
			return new JSONObject(true).fluentPut("invoiceType", "1").fluentPut("invoiceTitle", title == null ? "个人" : title)
					.fluentPut("invoiceContent", content);
		}
		if (!"2".equals(p.get("invoiceType"))) {
			throw new Fail("请选择发票类型");
		}
		JSONObject inv = new JSONObject(true).fluentPut("invoiceType", "2");
		for (String k : new String[] {"companyName", "companyAddress", "companyPhone", "companyTax", "bankAccount", "bankName"}) {
			if (text(p, k) == null) {
				throw new Fail("请完整填写增值税发票信息");
			}
			inv.put(k, text(p, k));
		}
		for (JSONObject g : goods) {
			if (s.list("vatInvoiceGoods").stream().noneMatch(v -> same(v, g.get("productId")))) {
				throw new Fail(g.getString("productName") + "不支持开具增值税发票");
			}
		}
		return inv.fluentPut("invoiceTitle", inv.getString("companyName")).fluentPut("invoiceContent", content);
	}

	private static String text(Params p, String name) {
		String v = p.get(name);
		return empty(v) || "null".equals(v) ? null : v.trim();
	}

	private static JSONObject payDetail(long accountId, double total, String time) {
		return new JSONObject(true).fluentPut("orderId", String.valueOf(accountId)).fluentPut("orderTotalPrice", money(total))
				.fluentPut("addTime", time(time));
	}

	/** The user's main orders, newest first. */
	private static List<JSONObject> accounts(State s, JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : all(s, "orders")) {
			if (same(a.get("userId"), user.get("userId"))) {
				list.add(a);
			}
		}
		list.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).thenComparingLong(a -> a.getLongValue("accountId")).reversed());
		return list;
	}

	private static JSONObject account(State s, JSONObject user, String accountId) throws Fail {
		JSONObject a = s.find("orders", "accountId", accountId);
		if (a == null || !same(a.get("userId"), user.get("userId"))) {
			throw new Fail("订单不存在");
		}
		return a;
	}

	/** {main order, shop order} of the user's shop order id. */
	private static JSONObject[] shopOrder(State s, JSONObject user, String orderId) throws Fail {
		for (JSONObject a : accounts(s, user)) {
			for (JSONObject so : shopOrders(a)) {
				if (same(so.get("orderId"), orderId)) {
					return new JSONObject[] {a, so};
				}
			}
		}
		throw new Fail("订单不存在");
	}

	/** A campaign order by its shop order id or its main order id. */
	private static JSONObject[] campaignOrder(State s, JSONObject user, String id) throws Fail {
		for (JSONObject a : accounts(s, user)) {
			if (a.getIntValue("orderType") == 2) {
				for (JSONObject so : shopOrders(a)) {
					if (same(so.get("orderId"), id) || same(a.get("accountId"), id)) {
						return new JSONObject[] {a, so};
					}
				}
			}
		}
		throw new Fail("订单不存在");
	}

	private static List<JSONObject> shopOrders(JSONObject a) {
		return objects(a.getJSONArray("shopOrders"));
	}

	private static List<JSONObject> lines(JSONObject so) {
		return objects(so.getJSONArray("lines"));
	}

	private static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.size(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	/** The amount of order lines (realPrice times number). */
	private static double amount(List<JSONObject> lines) {
		double sum = 0;
		for (JSONObject l : lines) {
			sum += l.getDoubleValue("realPrice") * l.getIntValue("number");
		}
		return r2(sum);
	}

	private static double orderTotal(JSONObject so) {
		return r2(amount(lines(so)) - so.getDoubleValue("couponMoney") - so.getDoubleValue("platformMoney") + so.getDoubleValue("fare"));
	}

	private static int pieces(JSONObject so) {
		int n = 0;
		for (JSONObject l : lines(so)) {
			n += l.getIntValue("number");
		}
		return n;
	}

	/** The tab of MyAccountList a status belongs to: 0 cancelled, 50 finished, -1 going on. */
	private static int tab(int status) {
		return status == 0 ? 0 : status == 47 || status == 50 || status == 60 || status == 65 ? 50 : -1;
	}

	/** A shop order in SimpleProductOrderModel form. */
	private static JSONObject simpleOrder(State s, JSONObject a, JSONObject so) {
		JSONArray lines = new JSONArray();
		for (JSONObject l : lines(so)) {
			lines.add(lineModel(s, l, l.getIntValue("number")));
		}
		return new JSONObject(true).fluentPut("orderId", so.getString("orderId")).fluentPut("orderNum", so.getString("orderNum"))
				.fluentPut("accountId", a.getString("accountId")).fluentPut("accountNum", a.getString("accountNum"))
				.fluentPut("orderStatus", so.getString("orderStatus")).fluentPut("shopName", shopName(s, so.getString("shopId")))
				.fluentPut("createTime", a.getString("createTime")).fluentPut("isReturns", returnable(s, so) ? 1 : 0)
				.fluentPut("orderProducts", lines);
	}

	private static String shopName(State s, String shopId) {
		JSONObject shop = shopId == null ? null : s.find("shops", "shopId", shopId);
		return shop == null ? "" : shop.getString("shopName");
	}

	// ---- coupon helpers

	private static JSONObject coupon(State s, JSONObject record) {
		return s.find("coupons", "couponsId", record.get("couponsId"));
	}

	/** The user's record of the coupon, or null. */
	private static JSONObject record(State s, JSONObject user, JSONObject coupon) {
		for (JSONObject r : all(s, "userCoupons")) {
			if (user != null && same(r.get("userId"), user.get("userId")) && same(r.get("couponsId"), coupon.get("couponsId"))) {
				return r;
			}
		}
		return null;
	}

	private static int claimed(State s, JSONObject coupon) {
		int n = 0;
		for (JSONObject r : all(s, "userCoupons")) {
			n += same(r.get("couponsId"), coupon.get("couponsId")) ? 1 : 0;
		}
		return n;
	}

	/** A claimed coupon: 0 to use, 1 used, 2 expired. */
	private static int recordState(JSONObject coupon, JSONObject record) {
		return record.get("usedOrderId") != null ? 1 : time(coupon.getString("endTime")) < System.currentTimeMillis() ? 2 : 0;
	}

	/** A coupon for a user: -1 to claim, 3 all claimed, else the state of the user's record. */
	private static int state(State s, JSONObject coupon, JSONObject record) {
		if (record != null) {
			return recordState(coupon, record);
		}
		if (time(coupon.getString("endTime")) < System.currentTimeMillis()) {
			return 2;
		}
		return claimed(s, coupon) >= coupon.getIntValue("total") ? 3 : -1;
	}

	/** The user's records usable now for the amount, of the shop ("-1" the platform), the best first. */
	private static List<JSONObject> usableRecords(State s, JSONObject user, String shopId, double amount) {
		List<JSONObject> list = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (JSONObject r : all(s, "userCoupons")) {
			JSONObject c = coupon(s, r);
			if (same(r.get("userId"), user.get("userId")) && recordState(c, r) == 0 && time(c.getString("startTime")) <= now
					&& ("-1".equals(shopId) ? c.get("shopId") == null : same(c.get("shopId"), shopId))
					&& c.getDoubleValue("minPay") <= amount + 0.001) {
				list.add(r);
			}
		}
		list.sort(Comparator.comparingDouble((JSONObject r) -> coupon(s, r).getDoubleValue("amount")).reversed());
		return list;
	}

	/** The records SubmitOrder names (couponList, hyt_coupon, coupon, couponCode), each the user's and usable now. */
	private static List<JSONObject> chosenRecords(State s, JSONObject user, Params p) throws Fail {
		Set<String> ids = new LinkedHashSet<>();
		for (String k : new String[] {"couponList", "hyt_coupon", "coupon"}) {
			for (String id : p.get(k) == null ? new String[0] : p.get(k).split(",")) {
				if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
					ids.add(id.trim());
				}
			}
		}
		if (!empty(p.get("couponCode"))) {
			JSONObject byCode = null;
			for (JSONObject r : all(s, "userCoupons")) {
				if (same(r.get("userId"), user.get("userId")) && couponNo(r).equalsIgnoreCase(p.get("couponCode").trim())) {
					byCode = r;
				}
			}
			if (byCode == null) {
				throw new Fail("优惠码无效");
			}
			ids.add(byCode.getString("couponsRecordId"));
		}
		List<JSONObject> list = new ArrayList<>();
		for (String id : ids) {
			JSONObject r = s.find("userCoupons", "couponsRecordId", id);
			if (r == null || !same(r.get("userId"), user.get("userId"))) {
				throw new Fail("优惠券不存在");
			}
			JSONObject c = coupon(s, r);
			if (recordState(c, r) == 1) {
				throw new Fail("优惠券已使用");
			}
			if (recordState(c, r) == 2) {
				throw new Fail("优惠券已过期");
			}
			if (time(c.getString("startTime")) > System.currentTimeMillis()) {
				throw new Fail("优惠券尚未到使用时间");
			}
			list.add(r);
		}
		return list;
	}

	private static double shopCoupon(State s, JSONObject record, double amount) {
		return record == null ? 0 : Math.min(coupon(s, record).getDoubleValue("amount"), amount);
	}

	/** A coupon in CouponNewModel form (shopId "-1" for the platform's). */
	private static JSONObject couponModel(State s, JSONObject c, JSONObject record, int state) {
		boolean platform = c.get("shopId") == null;
		double minPay = c.getDoubleValue("minPay");
		return new JSONObject(true).fluentPut("couponsRecordId", record == null ? "" : record.getString("couponsRecordId"))
				.fluentPut("id", c.getString("couponsId")).fluentPut("limitTips", minPay > 0 ? "满" + number(minPay) + "元可用" : "无门槛使用")
				.fluentPut("limitMoney", number(minPay)).fluentPut("price", c.getIntValue("amount"))
				.fluentPut("startDate", c.getString("startTime")).fluentPut("endTime", c.getString("endTime"))
				.fluentPut("shopId", platform ? "-1" : c.getString("shopId")).fluentPut("shopName", platform ? "全场通用" : shopName(s, c.getString("shopId")))
				.fluentPut("state", state).fluentPut("platform", platform).fluentPut("check", false);
	}

	private static String couponNo(JSONObject record) {
		return String.format("YP%08d", record.getLongValue("couponsRecordId"));
	}

	private static void bindId(State s, Params p) throws Fail {
		if (!s.data.getString("bindId").equals(p.get("bindId"))) {
			throw new Fail("商户不存在");
		}
	}

	// ---- after-sale helpers

	/** Whether a return can be applied for: received or finished, none open, and pieces left. */
	private static boolean returnable(State s, JSONObject so) {
		int status = so.getIntValue("orderStatus");
		if (status != 40 && status != 41 && status != 50) {
			return false;
		}
		for (JSONObject r : all(s, "returns")) {
			if (same(r.get("orderId"), so.get("orderId")) && r.getIntValue("status") <= 5 && r.getIntValue("status") != 1) {
				return false;
			}
		}
		for (JSONObject l : lines(so)) {
			if (returned(s, so, l) < l.getIntValue("number")) {
				return true;
			}
		}
		return false;
	}

	/** The pieces of the line in after-sales not refused, cancelled or overdue. */
	private static int returned(State s, JSONObject so, JSONObject line) {
		int n = 0;
		for (JSONObject r : all(s, "returns")) {
			int status = r.getIntValue("status");
			if (same(r.get("orderId"), so.get("orderId")) && status != 1 && status != 7 && status != 8) {
				for (JSONObject g : objects(r.getJSONArray("goods"))) {
					n += same(g.get("orderProductId"), line.get("orderProductId")) ? g.getIntValue("number") : 0;
				}
			}
		}
		return n;
	}

	/** The chosen lines [{orderProductId, number}], each of the order and within what is left. */
	private static JSONArray returnGoods(State s, Params p, JSONObject so) throws Fail {
		JSONArray asked = new JSONArray();
		try {
			if (!empty(p.get("returnGoods"))) {
				asked = JSON.parseArray(p.get("returnGoods"));
			} else if (!empty(p.get("orderProductIds"))) {
				String[] ids = p.get("orderProductIds").split(",");
				String[] numbers = (p.get("numbers") == null ? "" : p.get("numbers")).split(",");
				for (int i = 0; i < ids.length; i++) {
					if (!ids[i].trim().isEmpty()) {
						asked.add(new JSONObject(true).fluentPut("orderProductId", ids[i].trim())
								.fluentPut("number", i < numbers.length ? Integer.parseInt(numbers[i].trim()) : 0));
					}
				}
			}
		} catch (RuntimeException e) {
			throw new Fail("退换商品有误");
		}
		JSONArray goods = new JSONArray();
		for (JSONObject g : objects(asked)) {
			JSONObject line = null;
			for (JSONObject l : lines(so)) {
				line = same(l.get("orderProductId"), g.get("orderProductId")) ? l : line;
			}
			if (line == null) {
				throw new Fail("订单中没有该商品");
			}
			int n = g.getIntValue("number");
			if (n < 1 || n > line.getIntValue("number") - returned(s, so, line)) {
				throw new Fail("退换数量超过可退数量");
			}
			goods.add(new JSONObject(true).fluentPut("orderProductId", line.get("orderProductId")).fluentPut("number", n));
		}
		if (goods.isEmpty()) {
			throw new Fail("请选择要退换的商品");
		}
		return goods;
	}

	/** {payPrice (what is refunded: the goods' part of what was paid, and expressFee, the postage when all goods go back), expressFee, refundPrice}. */
	private static JSONObject refund(State s, JSONObject so, JSONArray goods) {
		double amount = amount(lines(so));
		double paid = amount - so.getDoubleValue("couponMoney") - so.getDoubleValue("platformMoney");
		double part = 0;
		int pieces = 0;
		for (JSONObject g : objects(goods)) {
			for (JSONObject l : lines(so)) {
				if (same(l.get("orderProductId"), g.get("orderProductId"))) {
					part += l.getDoubleValue("realPrice") * g.getIntValue("number");
					pieces += g.getIntValue("number");
				}
			}
		}
		double pay = amount > 0 ? r2(part * paid / amount) : 0;
		double fee = pieces == pieces(so) ? so.getDoubleValue("fare") : 0;
		return new JSONObject(true).fluentPut("payPrice", money(pay + fee)).fluentPut("expressFee", money(fee)).fluentPut("refundPrice", money(pay + fee));
	}

	/** An after-sale in SimpleReturnModel form, its goods as SimpleReturnProductModel (name, picture). */
	private static JSONObject simpleReturn(State s, JSONObject r) {
		JSONArray goods = new JSONArray();
		JSONObject so = null;
		for (JSONObject a : all(s, "orders")) {
			for (JSONObject o : shopOrders(a)) {
				so = same(o.get("orderId"), r.get("orderId")) ? o : so;
			}
		}
		for (JSONObject g : objects(r.getJSONArray("goods"))) {
			for (JSONObject l : so == null ? new ArrayList<JSONObject>() : lines(so)) {
				if (same(l.get("orderProductId"), g.get("orderProductId"))) {
					goods.add(simpleProduct(s, s.find("goods", "productId", l.get("productId"))));
				}
			}
		}
		return new JSONObject(true).fluentPut("returnId", r.getString("returnId")).fluentPut("afterSalesId", r.getString("afterSalesId"))
				.fluentPut("type", r.getIntValue("type")).fluentPut("status", r.getIntValue("status")).fluentPut("returnGoodsDetails", goods);
	}

	private static String typeName(int type) {
		return type == 1 ? "退货退款" : type == 2 ? "换货" : "仅退款";
	}

	// ---- numbers and times

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A whole amount without decimals ("99"), else with two. */
	private static String number(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
	}

	private static <T> List<T> slice(List<T> list, int page, int size) {
		size = Math.max(1, size);
		int from = (Math.max(1, page) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A "yyyy-MM-dd HH:mm:ss" time in ms (0 when absent). */
	static long time(String t) {
		try {
			return t == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
