package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The catalogue (banners, recommendations, categories, brands, search, goods detail, comments,
 * special sales, HTML texts) and the shops. The helpers (simpleProduct, sku, skuValue, page, ...)
 * are shared with the other endpoint classes.
 */
class CatalogueEndpoints {

	/** The property of ImageModel that holds the picture's URL. */
	static final String IMAGE_URL = "imageUrl";

	static void register(ShopServer server) {
		long now = System.currentTimeMillis();
		for (Object o : server.state.list("specialSales")) {
			JSONObject sale = (JSONObject) o;
			sale.put("endTime", now + sale.getLongValue("hoursLeft") * 3600000L);
		}
		// a goods' groupBuying {price, limitNum, description, hoursLeft}: its group price is charged until it ends
		for (JSONObject g : all(server.state, "goods")) {
			if (g.get("groupBuying") != null) {
				g.getJSONObject("groupBuying").put("endTime", now + g.getJSONObject("groupBuying").getLongValue("hoursLeft") * 3600000L);
			}
		}

		// BannerEntity: data = [BannerModel{bannerType, uniqueId, bannerImage}]
		server.register("/IndexBanner.htm", (p, s) -> {
			JSONArray list = new JSONArray();
			for (JSONObject b : all(s, "banners")) {
				if ("index".equals(b.getString("place"))) {
					list.add(banner(b));
				}
			}
			return list;
		});

		// RecommendEntity: data = {recommendBrands: [BannerCompany], recommendProducts: [ReCommendModel{type, brands}]}
		server.register("/SpecialRecommend.htm", (p, s) -> {
			JSONArray brands = new JSONArray();
			for (JSONObject b : all(s, "brands")) {
				if (b.getBooleanValue("recommend")) {
					brands.add(pick(b, "brandId", "brandName", "brandIcon"));
				}
			}
			JSONArray blocks = new JSONArray();
			JSONObject byType = new JSONObject(true);
			for (JSONObject b : all(s, "banners")) {
				String place = b.getString("place");
				if (place != null && place.startsWith("ad_")) {
					JSONObject block = byType.getJSONObject(place);
					if (block == null) {
						block = new JSONObject(true).fluentPut("type", place).fluentPut("brands", new JSONArray());
						byType.put(place, block);
						blocks.add(block);
					}
					block.getJSONArray("brands").add(banner(b));
				}
			}
			return new JSONObject(true).fluentPut("recommendBrands", brands).fluentPut("recommendProducts", blocks);
		});

		// SimpleProductEntity for every goods list below
		server.register("/RecommendProducts.htm", (p, s) -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : all(s, "goods")) {
				if (g.getBooleanValue("recommend")) {
					list.add(g);
				}
			}
			return page(s, list, p);
		});

		server.register("/HotSaleProductRecommend.htm", (p, s) -> {
			List<JSONObject> list = all(s, "goods");
			list.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("saleNum")).reversed());
			return page(s, list, p);
		});

		// BrandCategoryEntity: the brands as ProductCategoryModel (the app sorts them by pinyin)
		server.register("/BrandCategory.htm", (p, s) -> {
			JSONArray list = new JSONArray();
			for (JSONObject b : all(s, "brands")) {
				list.add(new JSONObject(true).fluentPut("categoryId", b.getString("brandId"))
						.fluentPut("categoryTitle", b.getString("brandName")).fluentPut("categorySubTitle", "")
						.fluentPut("categoryIcon", b.getString("brandIcon")).fluentPut("hasChild", false));
			}
			return list;
		});

		server.register("/BrandProductList.htm", (p, s) -> {
			JSONObject brand = s.need("brands", "brandId", p.get("brandId"), "品牌不存在");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : all(s, "goods")) {
				if (same(g.get("brandId"), brand.get("brandId"))) {
					list.add(g);
				}
			}
			return page(s, sorted(s, list, p), p);
		});

		// ProductCategoryEntity: the top level without categoryId, else the children of categoryId
		server.register("/ProductCategory.htm", (p, s) -> {
			String parent = p.get("categoryId");
			if (parent == null || parent.isEmpty()) {
				parent = "0";
			} else {
				s.need("categories", "categoryId", parent, "分类不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : all(s, "categories")) {
				if (same(c.get("parentId"), parent)) {
					list.add(pick(c, "categoryId", "categoryTitle", "categorySubTitle", "categoryIcon")
							.fluentPut("hasChild", s.find("categories", "parentId", c.get("categoryId")) != null));
				}
			}
			return list;
		});

		// the goods of the category and of every category below it
		server.register("/CategoryProductList.htm", (p, s) -> {
			JSONObject cat = s.need("categories", "categoryId", p.get("categoryId"), "分类不存在");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : all(s, "goods")) {
				if (under(s, "categories", "categoryId", g.get("categoryId"), cat.get("categoryId"))) {
					list.add(g);
				}
			}
			return page(s, sorted(s, list, p), p);
		});

		// TopSearchKeyEntity: data = String[], the most searched keys first
		server.register("/TopSearchKey.htm", (p, s) -> {
			List<Map.Entry<String, Object>> keys = new ArrayList<>(s.obj("searchKeys").entrySet());
			keys.sort((a, b) -> Integer.compare(((Number) b.getValue()).intValue(), ((Number) a.getValue()).intValue()));
			JSONArray list = new JSONArray();
			for (int i = 0; i < keys.size() && i < 8; i++) {
				list.add(keys.get(i).getKey());
			}
			return list;
		});

		// the key matched in the goods' names; each search of a first page counts for TopSearchKey
		server.register("/SearchProduct.htm", (p, s) -> {
			String key = key(p);
			if (key.isEmpty()) {
				throw new Fail("请输入搜索关键字");
			}
			if (p.getInt("pageIndex", 1) <= 1) {
				s.obj("searchKeys").put(key, s.obj("searchKeys").getIntValue(key) + 1);
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : all(s, "goods")) {
				if (g.getString("productName").toLowerCase().contains(key.toLowerCase())) {
					list.add(g);
				}
			}
			return page(s, sorted(s, list, p), p);
		});

		// ProductEntity: data = ProductModel, with the collected flags of the token's user
		server.register("/ProductDetail.htm", (p, s) -> {
			String bindId = p.get("bindId");
			if (bindId != null && !bindId.equals(s.data.getString("bindId"))) {
				throw new Fail("商户不存在");
			}
			return detail(s, s.need("goods", "productId", p.get("productId"), "商品不存在或已下架"), optUser(s, p));
		});

		server.register("/ProductForBarCode.htm", (p, s) ->
				detail(s, s.need("goods", "barCode", p.get("barCode"), "未找到该条码对应的商品"), optUser(s, p)));

		// ProductCommentEntity: data = [ProductCommentModel], newest first
		server.register("/ProductCommentList.htm", (p, s) -> {
			JSONObject g = s.need("goods", "productId", p.get("productId"), "商品不存在或已下架");
			JSONArray list = new JSONArray();
			for (JSONObject c : page(comments(s, g), p)) {
				JSONObject user = s.find("users", "userId", c.get("userId"));
				list.add(new JSONObject(true).fluentPut("commentId", c.getString("commentId"))
						.fluentPut("createTime", c.getString("createTime"))
						.fluentPut("commentUser", user == null ? null : pick(user, "userId", "userName", "nickName", "avatarUrl"))
						.fluentPut("productSkuValue", c.getString("productSkuValue"))
						.fluentPut("commentContent", c.getString("commentContent")));
			}
			return list;
		});

		// SaleDetailEntity: data = {specialSaleModel: SpecialSaleModel (endTime in ms), simpleProductModel: [..]}
		server.register("/SpecialSaleDetail.htm", (p, s) -> {
			JSONObject sale = s.need("specialSales", "specialSaleId", p.get("specialSaleId"), "活动不存在");
			if (sale.getLongValue("endTime") < System.currentTimeMillis()) {
				throw new Fail("活动已结束");
			}
			List<JSONObject> list = new ArrayList<>();
			for (Object id : sale.getJSONArray("productIds")) {
				JSONObject g = s.find("goods", "productId", id);
				if (g != null) {
					list.add(g);
				}
			}
			return new JSONObject(true)
					.fluentPut("specialSaleModel", pick(sale, "specialSaleId", "specialSaleName", "specialSaleImage", "discount", "endTime"))
					.fluentPut("simpleProductModel", page(s, sorted(s, list, p), p));
		});

		// the goods that give a coupon back when bought ("购买返券"), page pageIndex (from 1) of pageSize
		server.register("/getSpecifyGoods.htm", (p, s) -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : all(s, "goods")) {
				if (!empty(g.getString("returnCouponName"))) {
					list.add(g);
				}
			}
			return page(s, list, p);
		});

		// StringEntity: the HTML text of the type (1 terms, 2 about)
		server.register("/getHTML.htm", (p, s) -> {
			String html = s.obj("html").getString(p.get("type"));
			if (html == null) {
				throw new Fail("页面不存在");
			}
			return html;
		});

		// ShopIndexEntity: data = ShopIndexModel
		server.register("/ShopIndex.htm", (p, s) -> {
			JSONObject shop = shop(s, p);
			JSONObject user = optUser(s, p);
			List<JSONObject> goods = shopGoods(s, shop);
			List<JSONObject> recommend = new ArrayList<>();
			for (JSONObject g : goods) {
				if (g.getBooleanValue("recommend")) {
					recommend.add(g);
				}
			}
			goods.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("saleNum")).reversed());
			return simpleShop(s, shop)
					.fluentPut("shopBannerImage", shop.getString("shopBannerImage"))
					.fluentPut("contactPhone", shop.getString("contactPhone"))
					.fluentPut("email", shop.getString("email"))
					.fluentPut("shareShopUrl", s.url("/shopindex.htm?shopId=" + shop.get("shopId")))
					.fluentPut("isStoreCollected", collected(s, user, 2, shop.get("shopId")) != null)
					.fluentPut("shopCategories", shop.getJSONArray("shopCategories"))
					.fluentPut("hotProducts", simpleProducts(s, goods.subList(0, Math.min(6, goods.size()))))
					.fluentPut("recommentProducts", simpleProducts(s, recommend));
		});

		// ShopCategoryEntity: data = [ShopCategoryMode{id, name, subCategory}]
		server.register("/ShopCategory.htm", (p, s) -> shop(s, p).getJSONArray("shopCategories"));

		// the shop's goods, of the shop category groupId (and its sub-categories) when given
		server.register("/ProductsOfShop.htm", (p, s) -> {
			JSONObject shop = shop(s, p);
			String groupId = p.get("groupId");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : shopGoods(s, shop)) {
				if (empty(groupId) || groupId.equals(g.getString("groupId")) || subCategoryOf(shop, g.getString("groupId"), groupId)) {
					list.add(g);
				}
			}
			return page(s, sorted(s, list, p), p);
		});

		server.register("/ShopProductSearch.htm", (p, s) -> {
			JSONObject shop = shop(s, p);
			String key = key(p).toLowerCase();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : shopGoods(s, shop)) {
				if (g.getString("productName").toLowerCase().contains(key)) {
					list.add(g);
				}
			}
			return page(s, sorted(s, list, p), p);
		});
	}

	// ---- the goods detail

	static JSONObject detail(State s, JSONObject g, JSONObject user) {
		JSONObject shop = s.find("shops", "shopId", g.get("shopId"));
		JSONObject d = simpleProduct(s, g);
		JSONArray images = new JSONArray();
		for (Object url : g.getJSONArray("pictures")) {
			images.add(new JSONObject().fluentPut(IMAGE_URL, url));
		}
		JSONArray relations = new JSONArray();
		double min = Double.MAX_VALUE, max = 0;
		for (Object o : g.getJSONArray("productSkuRelations")) {
			JSONObject r = (JSONObject) o;
			relations.add(new JSONObject(true).fluentPut("id", r.getString("id"))
					.fluentPut("price", money(r.get("price"))).fluentPut("count", r.getString("count")));
			min = Math.min(min, r.getDoubleValue("price"));
			max = Math.max(max, r.getDoubleValue("price"));
		}
		List<JSONObject> comments = comments(s, g);
		double score = 0;
		for (JSONObject c : comments) {
			score += c.getDoubleValue("score");
		}
		JSONObject last = null;
		if (!comments.isEmpty()) {
			JSONObject c = comments.get(0);
			JSONObject u = s.find("users", "userId", c.get("userId"));
			last = new JSONObject(true).fluentPut("evaluateUserName", u == null ? "" : name(u))
					.fluentPut("evaluateTime", c.getString("createTime")).fluentPut("evaluateInfo", c.getString("commentContent"))
					.fluentPut("evaluateProductSpec", c.getString("productSkuValue"))
					.fluentPut("userPhotoUrl", u == null ? "" : u.getString("avatarUrl"));
		}
		JSONObject gift = g.get("deliveryProductId") == null ? null : s.find("goods", "productId", g.get("deliveryProductId"));
		JSONArray coupons = productCoupons(s, g, user);
		d.put("productInfo", g.getString("productInfo"));
		d.put("productDescription", g.getString("productDescription"));
		d.put("productImages", images);
		d.put("productAttributes", new JSONArray());
		d.put("productSkus", g.getJSONArray("productSkus"));
		d.put("productSkuRelations", relations);
		d.put("priceRange", relations.isEmpty() || min == max ? money(g.get("salePrice")) : money(min) + "-" + money(max));
		d.put("saleNum", g.getString("saleNum"));
		d.put("evaluateNum", String.valueOf(comments.size()));
		d.put("evaluateScore", comments.isEmpty() ? 0 : Math.round(score / comments.size() * 10) / 10.0);
		d.put("lastEvaluateInfo", last);
		d.put("store", shop == null ? null : simpleShop(s, shop));
		d.put("email", shop == null ? "" : shop.getString("email"));
		d.put("isCollected", collected(s, user, 1, g.get("productId")) == null ? 0 : 1);
		d.put("isStoreCollected", collected(s, user, 2, g.get("shopId")) == null ? 0 : 1);
		d.put("collectedStoreId", g.getString("shopId"));
		d.put("coupons", coupons);
		d.put("hasCoupon", !coupons.isEmpty());
		d.put("returnCouponName", g.getString("returnCouponName"));
		d.put("deliveryProduct", gift == null ? null : simpleProduct(s, gift));
		d.put("shareProductUrl", s.url("/productdetail.htm?productId=" + g.get("productId")));
		JSONObject group = g.getJSONObject("groupBuying");
		d.put("groupBuyingProductModel", group == null ? null : new JSONObject(true).fluentPut("gg_price", money(group.get("price")))
				.fluentPut("groupLimitNum", group.getString("limitNum")).fluentPut("groupDescription", group.getString("description"))
				.fluentPut("groupEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(group.getLongValue("endTime"))));
		for (String flag : new String[] {"goodsStatus", "goodsTransFee", "isAllFreeDelivery", "isGuaranteedAll",
				"serviceAssurance", "isRenew", "isDamagedMail", "isHaoYunTao"}) {
			d.put(flag, g.getIntValue(flag));
		}
		return d;
	}

	/** The coupons offered with the goods (its shop's and the platform's), in CouponNewModel form. */
	static JSONArray productCoupons(State s, JSONObject g, JSONObject user) {
		return OrderEndpoints.offeredCoupons(s, g.get("shopId"), user);
	}

	// ---- shared helpers

	/** A goods in SimpleProductModel form. */
	static JSONObject simpleProduct(State s, JSONObject g) {
		return new JSONObject(true).fluentPut("productId", g.getString("productId"))
				.fluentPut("productName", g.getString("productName")).fluentPut("productImage", g.getString("productImage"))
				.fluentPut("marketPrice", money(g.get("marketPrice"))).fluentPut("salePrice", money(g.get("salePrice")))
				.fluentPut("hasCoupon", !productCoupons(s, g, null).isEmpty())
				.fluentPut("hasPecifyGoods", !empty(g.getString("returnCouponName")));
	}

	static JSONArray simpleProducts(State s, List<JSONObject> goods) {
		JSONArray list = new JSONArray();
		for (JSONObject g : goods) {
			list.add(simpleProduct(s, g));
		}
		return list;
	}

	/** A shop in SimpleShopMode form, productNumber counted from the goods. */
	static JSONObject simpleShop(State s, JSONObject shop) {
		return pick(shop, "shopId", "shopName", "shopDescription", "shopIcon")
				.fluentPut("productNumber", String.valueOf(shopGoods(s, shop).size()));
	}

	/**
	 * The SKU of a goods for the app's productSkuId (its value ids joined by ",", e.g. "21,31"), or
	 * null: the productSkuRelations entry {id "21_31_", price, count (stock)} holding the same ids.
	 */
	static JSONObject sku(JSONObject g, String productSkuId) {
		if (productSkuId == null) {
			return null;
		}
		List<String> wanted = ids(productSkuId.replace(',', '_'));
		for (Object o : g.getJSONArray("productSkuRelations")) {
			JSONObject r = (JSONObject) o;
			List<String> have = ids(r.getString("id"));
			if (have.size() == wanted.size() && have.containsAll(wanted)) {
				return r;
			}
		}
		return null;
	}

	/** The SKU's spec values as the app shows them, e.g. "重量:5斤 果径:75mm". */
	static String skuValue(JSONObject g, JSONObject relation) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids(relation.getString("id"))) {
			for (Object o : g.getJSONArray("productSkus")) {
				JSONObject v = (JSONObject) o;
				if (id.equals(v.getString("valueId"))) {
					sb.append(sb.length() > 0 ? " " : "").append(v.getString("productSpecName")).append(':').append(v.getString("value"));
				}
			}
		}
		return sb.toString();
	}

	/** The signed-in user of the request's token, or null when there is none or it is unknown. */
	static JSONObject optUser(State s, Params p) {
		try {
			return empty(p.get("token")) ? null : s.user(p);
		} catch (Fail f) {
			return null;
		}
	}

	/** The user's collection entry of the type (1 goods, 2 shops) for the id, or null. */
	static JSONObject collected(State s, JSONObject user, int type, Object targetId) {
		if (user != null) {
			for (JSONObject c : all(s, "collections")) {
				if (same(c.get("userId"), user.get("userId")) && c.getIntValue("collectionType") == type
						&& same(c.get("targetId"), targetId)) {
					return c;
				}
			}
		}
		return null;
	}

	static String name(JSONObject user) {
		return empty(user.getString("nickName")) ? user.getString("userName") : user.getString("nickName");
	}

	/** The items of the page pageIndex (from 1) of pageSize items (10 when absent). */
	static List<JSONObject> page(List<JSONObject> list, Params p) {
		int size = Math.max(1, p.getInt("pageSize", 10));
		int from = (Math.max(1, p.getInt("pageIndex", 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	static JSONArray page(State s, List<JSONObject> goods, Params p) {
		return simpleProducts(s, page(goods, p));
	}

	/** sortType 1 sales, 2 price, 3 reviews, else the data's order; isAsc "1" ascending. */
	static List<JSONObject> sorted(State s, List<JSONObject> goods, Params p) {
		Comparator<JSONObject> by;
		switch (String.valueOf(p.get("sortType"))) {
		case "1":
			by = Comparator.comparingInt(g -> g.getIntValue("saleNum"));
			break;
		case "2":
			by = Comparator.comparingDouble(g -> g.getDoubleValue("salePrice"));
			break;
		case "3":
			by = Comparator.comparingInt(g -> comments(s, g).size());
			break;
		default:
			return goods;
		}
		goods.sort("1".equals(p.get("isAsc")) ? by : by.reversed());
		return goods;
	}

	static List<JSONObject> comments(State s, JSONObject g) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : all(s, "comments")) {
			if (same(c.get("productId"), g.get("productId"))) {
				list.add(0, c);
			}
		}
		return list;
	}

	static List<JSONObject> all(State s, String key) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : s.list(key)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) {
			r.put(k, o.get(k));
		}
		return r;
	}

	static String money(Object n) {
		return n == null ? "0.00" : String.format("%.2f", Double.parseDouble(n.toString()));
	}

	static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static JSONObject banner(JSONObject b) {
		return pick(b, "bannerType", "uniqueId", "bannerImage");
	}

	private static String key(Params p) {
		return p.get("searchKey") == null ? "" : p.get("searchKey").trim();
	}

	private static List<String> ids(String joined) {
		List<String> list = new ArrayList<>();
		for (String id : joined.split("_")) {
			if (!id.isEmpty()) {
				list.add(id);
			}
		}
		return list;
	}

	/** Whether the item id is the ancestor id or lies below it (by parentId). */
	private static boolean under(State s, String listKey, String idKey, Object id, Object ancestor) {
		for (JSONObject c = s.find(listKey, idKey, id); c != null; c = s.find(listKey, idKey, c.get("parentId"))) {
			if (same(c.get(idKey), ancestor)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject shop(State s, Params p) throws Fail {
		return s.need("shops", "shopId", p.get("shopId"), "店铺不存在");
	}

	private static List<JSONObject> shopGoods(State s, JSONObject shop) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : all(s, "goods")) {
			if (same(g.get("shopId"), shop.get("shopId"))) {
				list.add(g);
			}
		}
		return list;
	}

	private static boolean subCategoryOf(JSONObject shop, String groupId, String parentId) {
		for (Object o : shop.getJSONArray("shopCategories")) {
			JSONObject c = (JSONObject) o;
			if (parentId.equals(c.getString("id")) && c.getJSONArray("subCategory") != null) {
				for (Object sub : c.getJSONArray("subCategory")) {
					if (same(((JSONObject) sub).get("id"), groupId)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
