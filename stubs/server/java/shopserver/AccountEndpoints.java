package shopserver;

import static shopserver.CatalogueEndpoints.all;
import static shopserver.CatalogueEndpoints.collected;
import static shopserver.CatalogueEndpoints.empty;
import static shopserver.CatalogueEndpoints.page;
import static shopserver.CatalogueEndpoints.pick;
import static shopserver.CatalogueEndpoints.same;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The account (captcha, register, log-in, passwords, user info), the shipping addresses with the
 * regions they are picked from, and the collections of goods and shops.
 */
class AccountEndpoints {

	private static final Random RANDOM = new Random();

	static void register(ShopServer server) {
		// The SMS is a device the stand-in cannot use: the code goes to the server's log (and to
		// the data's "captchas", by user name). sendType 1 registers, 2 resets a password.
		server.register("/SendCaptcha.htm", (p, s) -> {
			String userName = p.need("userName");
			String type = p.need("sendType");
			JSONObject user = s.find("users", "userName", userName);
			if ("1".equals(type) && user != null) {
				throw new Fail("该手机号已注册");
			}
			if ("2".equals(type) && user == null) {
				throw new Fail("该账号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.obj("captchas").put(userName, new JSONObject(true).fluentPut("code", code).fluentPut("sendType", type)
					.fluentPut("time", System.currentTimeMillis()));
			ShopServer.log("验证码 " + userName + ": " + code);
			return Answer.ok(null, "验证码已发送");
		});

		// UserEntity: data = UserMode with its token
		server.register("/UserRegister.htm", (p, s) -> {
			String userName = p.need("userName");
			if (!userName.matches("1\\d{10}")) {
				throw new Fail("请输入正确的手机号");
			}
			if (s.find("users", "userName", userName) != null) {
				throw new Fail("该手机号已注册");
			}
			String password = password(p.get("password"));
			captcha(s, userName, p.get("captcha"), "1");
			JSONObject user = new JSONObject(true).fluentPut("userId", s.nextId()).fluentPut("userName", userName)
					.fluentPut("password", password).fluentPut("nickName", "用户" + userName.substring(7))
					.fluentPut("avatarUrl", "").fluentPut("webPath", s.url("/page/otherorders.htm"))
					.fluentPut("openType", "").fluentPut("openId", "").fluentPut("integral", 0).fluentPut("balance", 0.0);
			s.list("users").add(user);
			return Answer.ok(userMode(s, user, s.login(user)), "注册成功");
		});

		server.register("/UserLogin.htm", (p, s) -> {
			if (empty(p.get("userName")) || empty(p.get("password"))) {
				throw new Fail("用户名和密码不能为空");
			}
			JSONObject user = s.find("users", "userName", p.get("userName"));
			if (user == null) {
				throw new Fail("该账号未注册");
			}
			if (!user.getString("password").equals(p.get("password"))) {
				throw new Fail("密码错误");
			}
			return Answer.ok(userMode(s, user, s.login(user)), "登录成功");
		});

		// a third-party account (openType QQ, SinaWeibo, Wechat ...) by its openId, made on first use
		server.register("/OpenUserLogin.htm", (p, s) -> {
			String openId = p.need("openId");
			String openType = p.need("openType");
			JSONObject user = null;
			for (JSONObject u : all(s, "users")) {
				if (openId.equals(u.getString("openId")) && openType.equals(u.getString("openType"))) {
					user = u;
				}
			}
			if (user == null) {
				user = new JSONObject(true).fluentPut("userId", s.nextId()).fluentPut("userName", openType + "_" + openId)
						.fluentPut("password", "").fluentPut("nickName", p.get("nickName") == null ? "" : p.get("nickName"))
						.fluentPut("avatarUrl", p.get("avatarUrl") == null ? "" : p.get("avatarUrl"))
						.fluentPut("webPath", s.url("/page/otherorders.htm")).fluentPut("openType", openType)
						.fluentPut("openId", openId).fluentPut("integral", 0).fluentPut("balance", 0.0);
				s.list("users").add(user);
			}
			return Answer.ok(userMode(s, user, s.login(user)), "登录成功");
		});

		server.register("/ResetPassword.htm", (p, s) -> {
			JSONObject user = s.need("users", "userName", p.need("userName"), "该账号未注册");
			String password = password(p.get("newPassword"));
			captcha(s, user.getString("userName"), p.get("captcha"), "2");
			user.put("password", password);
			return Answer.ok(null, "密码重置成功，请重新登录");
		});

		server.register("/ChangePassword.htm", (p, s) -> {
			JSONObject user = s.user(p);
			if (!user.getString("password").equals(p.get("oldPassword"))) {
				throw new Fail("原密码错误");
			}
			user.put("password", password(p.get("newPassword")));
			return Answer.ok(null, "密码修改成功，请重新登录");
		});

		server.register("/UserInfo.htm", (p, s) -> {
			JSONObject user = s.user(p);
			if (p.get("bindId") != null && !p.get("bindId").equals(s.data.getString("bindId"))) {
				throw new Fail("商户不存在");
			}
			return userMode(s, user, p.get("token"));
		});

		// nickName, and the avatar as any uploaded picture
		server.register("/UpdateUserInfo.htm", (p, s) -> {
			JSONObject user = s.user(p);
			if (p.get("nickName") != null) {
				if (empty(p.get("nickName"))) {
					throw new Fail("昵称不能为空");
				}
				user.put("nickName", p.get("nickName").trim());
			}
			for (Params.Upload file : p.files.values()) {
				String name = "avatar" + user.get("userId") + "_" + s.nextId() + "_" + file.fileName;
				s.images.put(name, file.bytes);
				user.put("avatarUrl", s.url("/img/" + name));
			}
			return Answer.ok(userMode(s, user, p.get("token")), "修改成功");
		});

		// ---- addresses: AddressEntity (list), DefaultAddressEntity (one or null), BaseEntity

		server.register("/MyAddresses.htm", (p, s) -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses(s, s.user(p))) {
				list.add(addressModel(s, a));
			}
			return list;
		});

		server.register("/MyDefaultAddress.htm", (p, s) -> {
			for (JSONObject a : addresses(s, s.user(p))) {
				if (a.getIntValue("isDefault") == 1) {
					return addressModel(s, a);
				}
			}
			return null;
		});

		server.register("/AddNewAddress.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject a = new JSONObject(true).fluentPut("addressId", s.nextId()).fluentPut("userId", user.get("userId"))
					.fluentPut("isDefault", 0).fluentPut("longitude", 0).fluentPut("latitude", 0);
			fill(s, a, p);
			s.list("addresses").add(a);
			if ("1".equals(p.get("isDefault")) || addresses(s, user).size() == 1) {
				makeDefault(s, user, a);
			}
			return Answer.ok(null, "添加成功");
		});

		server.register("/UpdateMyAddress.htm", (p, s) -> {
			JSONObject user = s.user(p);
			JSONObject a = address(s, user, p);
			JSONObject changed = a.clone();
			fill(s, changed, p);
			a.putAll(changed);
			if ("1".equals(p.get("isDefault"))) {
				makeDefault(s, user, a);
			}
			return Answer.ok(null, "修改成功");
		});

		server.register("/DeleteAddress.htm", (p, s) -> {
			s.list("addresses").remove(address(s, s.user(p), p));
			return Answer.ok(null, "删除成功");
		});

		server.register("/SetDefaultAddress.htm", (p, s) -> {
			JSONObject user = s.user(p);
			makeDefault(s, user, address(s, user, p));
			return Answer.ok(null, "设置成功");
		});

		// SyncAddressEntity: data = [SyncAddressModel{addressId, name, hasChild}], the provinces without parentId
		server.register("/syncAddressList.htm", (p, s) -> {
			String parent = empty(p.get("parentId")) ? "0" : p.get("parentId");
			if (!"0".equals(parent)) {
				s.need("regions", "addressId", parent, "地区不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject r : all(s, "regions")) {
				if (same(r.get("parentId"), parent)) {
					list.add(new JSONObject(true).fluentPut("addressId", r.getString("addressId")).fluentPut("name", r.getString("name"))
							.fluentPut("hasChild", s.find("regions", "parentId", r.get("addressId")) != null));
				}
			}
			return list;
		});

		// ProvenceEntity: data = ProvenceModel{provinceId, cityId}: the located province and city
		// names to the regions of the data ("省"/"市" may be left out); cityId "0" when the city is not there.
		server.register("/parseAddress.htm", (p, s) -> {
			JSONObject province = region(s, "0", p.get("provenceName"));
			if (province == null) {
				throw new Fail("暂不支持该地区");
			}
			JSONObject city = region(s, province.getString("addressId"), p.get("cityName"));
			return new JSONObject(true).fluentPut("provinceId", province.getString("addressId"))
					.fluentPut("cityId", city == null ? "0" : city.getString("addressId"));
		});

		// ---- collections: {id, userId, collectionType (1 goods, 2 shops), targetId}

		server.register("/AddToCollection.htm", (p, s) -> {
			JSONObject g = s.need("goods", "productId", p.get("productId"), "商品不存在或已下架");
			return collect(s, s.user(p), 1, g.get("productId"), "您已收藏过该商品");
		});

		server.register("/AddShopToCollection.htm", (p, s) -> {
			JSONObject shop = s.need("shops", "shopId", p.get("shopId"), "店铺不存在");
			return collect(s, s.user(p), 2, shop.get("shopId"), "您已收藏过该店铺");
		});

		// CollectionProductEntity: data = [CollectionProductMode{id, simpleProduct}], newest first
		server.register("/GetMyProductCollections.htm", (p, s) -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : page(collections(s, s.user(p), 1, "goods", "productId"), p)) {
				JSONObject g = s.find("goods", "productId", c.get("targetId"));
				list.add(new JSONObject(true).fluentPut("id", c.getString("id"))
						.fluentPut("simpleProduct", CatalogueEndpoints.simpleProduct(s, g)));
			}
			return list;
		});

		// CollectionShopEntity: data = [CollectionShopMode{id, simpleShop}], newest first
		server.register("/GetMyShopCollections.htm", (p, s) -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : page(collections(s, s.user(p), 2, "shops", "shopId"), p)) {
				JSONObject shop = s.find("shops", "shopId", c.get("targetId"));
				list.add(new JSONObject(true).fluentPut("id", c.getString("id"))
						.fluentPut("simpleShop", CatalogueEndpoints.simpleShop(s, shop)));
			}
			return list;
		});

		// ids: the collection ids joined by ",", all of the user and of the collectionType
		server.register("/DeleteFromMyCollection.htm", (p, s) -> {
			JSONObject user = s.user(p);
			int type = p.getInt("collectionType", 0);
			List<JSONObject> gone = new ArrayList<>();
			for (String id : p.need("ids").split(",")) {
				if (!id.trim().isEmpty()) {
					JSONObject c = s.find("collections", "id", id.trim());
					if (c == null || !same(c.get("userId"), user.get("userId")) || c.getIntValue("collectionType") != type) {
						throw new Fail("收藏不存在");
					}
					gone.add(c);
				}
			}
			s.list("collections").removeAll(gone);
			return Answer.ok(null, "删除成功");
		});
	}

	/** The user in UserMode form; couponActiveNum counts the user's coupons that can be used now. */
	static JSONObject userMode(State s, JSONObject user, String token) {
		String openId = user.getString("openId");
		return pick(user, "userId", "userName", "nickName", "avatarUrl", "webPath", "openType").fluentPut("token", token)
				.fluentPut("threeLogin", !empty(openId)).fluentPut("couponActiveNum", OrderEndpoints.usableCoupons(s, user));
	}

	/** The address in AddressModel form, with the names of its regions. */
	static JSONObject addressModel(State s, JSONObject a) {
		JSONObject m = pick(a, "addressId", "shipName", "phoneNumber", "street", "provinceId", "cityId", "sectionId", "isDefault");
		m.put("addressId", a.getString("addressId"));
		for (String level : new String[] {"province", "city", "section"}) {
			JSONObject r = s.find("regions", "addressId", a.get(level + "Id"));
			m.put(level + "Name", r == null ? "" : r.getString("name"));
		}
		return m;
	}

	/** The user's addresses, in the order they were added. */
	static List<JSONObject> addresses(State s, JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : all(s, "addresses")) {
			if (same(a.get("userId"), user.get("userId"))) {
				list.add(a);
			}
		}
		return list;
	}

	private static JSONObject address(State s, JSONObject user, Params p) throws Fail {
		JSONObject a = s.find("addresses", "addressId", p.get("addressId"));
		if (a == null || !same(a.get("userId"), user.get("userId"))) {
			throw new Fail("收货地址不存在");
		}
		return a;
	}

	/** Sets the address's fields from the request and checks them (regions: each below the one before). */
	private static void fill(State s, JSONObject a, Params p) throws Fail {
		for (String k : new String[] {"shipName", "phoneNumber", "street"}) {
			if (!empty(p.get(k))) {
				a.put(k, p.get(k).trim());
			}
		}
		if (!empty(p.get("provinceId"))) {
			for (String k : new String[] {"provinceId", "cityId", "sectionId"}) {
				a.put(k, empty(p.get(k)) ? null : p.get(k).trim());
			}
		}
		if (p.get("longitude") != null) {
			a.put("longitude", p.getDouble("longitude", 0));
			a.put("latitude", p.getDouble("latitude", 0));
		}
		if (empty(a.getString("shipName"))) {
			throw new Fail("请输入收货人姓名");
		}
		if (a.getString("phoneNumber") == null || !a.getString("phoneNumber").matches("\\d{11}")) {
			throw new Fail("请输入正确的手机号码");
		}
		if (empty(a.getString("street"))) {
			throw new Fail("请输入详细地址");
		}
		JSONObject province = s.find("regions", "addressId", a.get("provinceId"));
		if (province == null || !same(province.get("parentId"), 0)) {
			throw new Fail("请选择所在地区");
		}
		JSONObject city = s.find("regions", "addressId", a.get("cityId"));
		JSONObject section = s.find("regions", "addressId", a.get("sectionId"));
		if (a.get("cityId") != null && (city == null || !same(city.get("parentId"), province.get("addressId")))
				|| a.get("sectionId") != null && (section == null || city == null || !same(section.get("parentId"), city.get("addressId")))) {
			throw new Fail("所在地区有误");
		}
	}

	private static void makeDefault(State s, JSONObject user, JSONObject address) {
		for (JSONObject a : addresses(s, user)) {
			a.put("isDefault", a == address ? 1 : 0);
		}
	}

	/** The child of parentId whose name is the given one, "省" or "市" at the end of either left out. */
	private static JSONObject region(State s, String parentId, String name) {
		if (empty(name)) {
			return null;
		}
		String wanted = name.trim().replaceAll("[省市]$", "");
		for (JSONObject r : all(s, "regions")) {
			if (same(r.get("parentId"), parentId) && r.getString("name").replaceAll("[省市]$", "").equals(wanted)) {
				return r;
			}
		}
		return null;
	}

	private static Answer collect(State s, JSONObject user, int type, Object targetId, String twice) throws Fail {
		if (collected(s, user, type, targetId) != null) {
			throw new Fail(twice);
		}
		s.list("collections").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("userId", user.get("userId"))
				.fluentPut("collectionType", type).fluentPut("targetId", targetId));
		return Answer.ok(null, "收藏成功");
	}

	/** The user's collections of the type whose goods or shop still exists, newest first. */
	private static List<JSONObject> collections(State s, JSONObject user, int type, String listKey, String idKey) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : all(s, "collections")) {
			if (same(c.get("userId"), user.get("userId")) && c.getIntValue("collectionType") == type
					&& s.find(listKey, idKey, c.get("targetId")) != null) {
				list.add(0, c);
			}
		}
		return list;
	}

	private static String password(String password) throws Fail {
		if (password == null || password.length() < 6 || password.length() > 20) {
			throw new Fail("密码长度为6-20位");
		}
		return password;
	}

	/** Checks the code sent to the user name for the send type (10 minutes valid); it is used up. */
	private static void captcha(State s, String userName, String code, String type) throws Fail {
		JSONObject sent = s.obj("captchas").getJSONObject(userName);
		if (empty(code)) {
			throw new Fail("请输入验证码");
		}
		if (sent == null || !type.equals(sent.getString("sendType")) || !sent.getString("code").equals(code.trim())) {
			throw new Fail("验证码错误");
		}
		if (System.currentTimeMillis() - sent.getLongValue("time") > 600000L) {
			throw new Fail("验证码已过期，请重新获取");
		}
		s.obj("captchas").remove(userName);
	}
}
