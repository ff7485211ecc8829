/*
 * Builds server request URLs. Server_IP is the base address, and every other String constant is
 * either a path under it or a full external address. Callers join a path to the base with getUrl,
 * for example getUrl(LOGIN). The base is read once, when the class is initialized, from the
 * "youping.server" system property, with a built-in fallback when the property is absent. KF_URL
 * and ZFB_URL are already complete addresses and are not meant to go through getUrl.
 */
package com.android.kangqi.youping.contant;

/**
 * Holds no state beyond static final constants, so every URL here is fixed once the class is
 * loaded.
 */
public class IpAddress {


	/**
	 * System.getProperty returns the second argument when the property is unset. Because the field
	 * is static final, setting the property after the class loads has no effect. The base has no
	 * trailing slash and each path starts with one, so joining them gives exactly one slash.
	 */
	public static final String Server_IP=System.getProperty("youping.server", "http://api.shop.example/app");	
	
	/**
	 * 客服地址
	 */
	public static final String KF_URL="http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&kf=";
	/**
	 * 支付宝回调地址
	 */
	public static final String ZFB_URL="http://pay.shop.example/payproxy/uatAlipay/app_alipay_notify.htm";

	/** 登陆 */
	public static final String LOGIN = "/UserLogin.htm";

	/** 用户注册 */
	public static final String USERREGISTER = "/UserRegister.htm";
	
	/** 获取验证码 */
	public static final String SENDCAPTCHA = "/SendCaptcha.htm";
	
	/** 更改密码*/
	public static final String CHANGEPASSWORD = "/ChangePassword.htm";
	
	/** 找回密码*/
	public static final String RESETPASSWORD = "/ResetPassword.htm";
	
	/** 修改个人信息*/
	public static final String UPDATEUSERINFO = "/UpdateUserInfo.htm";
	
	/** 开放平台登录 */
	public static final String LOGINOPEN = "/OpenUserLogin.htm";

	/**个人中心***/

	/** 获取个人信息 */
	public static final String USERINFO = "/UserInfo.htm";

	/** 轮播图片 */
	public static final String INDEXBANNER ="/IndexBanner.htm"; 
	
	/**
	 * A relative path like the ones below it. getUrl puts Server_IP in front of it.
	 */
	public static final String RECOMMENDPRODUCTS = "/RecommendProducts.htm";
	
	/**
	 * This path starts with a lowercase letter. getUrl passes paths through unchanged, so the case
	 * written here is exactly what is requested.
	 */
	public static final String SYNCADDRESSLIST = "/syncAddressList.htm";
	/**
	 * 首页
	 ***/

	/** 热卖产品推荐 */
	public static final String HOTSALEPRODUCTRECOMMEND = "/HotSaleProductRecommend.htm";

	/** 品牌分类 */
	public static final String BRANDCATEGORY = "/BrandCategory.htm";

	/** 商品搜索关键字 */
	public static final String TOPSEARCHKEY = "/TopSearchKey.htm";

	/**
	 * 商品页面
	 ***/

	/** 带品牌ID的商品列表 */
	public static final String BRANDPRODUCTLIST = "/BrandProductList.htm";

	/** 商品分类 */
	public static final String PRODUCTCATEGORY = "/ProductCategory.htm";

	/** 带分类最后一级ID的商品列表 */
	public static final String CATEGORYPRODUCTLIST = "/CategoryProductList.htm";

	/** 专卖推荐 */
	public static final String SPECIALRECOMMEND = "/SpecialRecommend.htm";

	/** 专卖详情 */
	public static final String SPECIALSALEDETAIL = "/SpecialSaleDetail.htm";

	/**
	 * 店铺
	 **/

	/** 店铺首页 */
	public static final String SHOPINDEX = "/ShopIndex.htm";

	/** 店铺分类 */
	public static final String SHOPCATEGORY = "/ShopCategory.htm";

	/** 店铺商品列表 */
	public static final String PRODUCTSOFSHOP = "/ProductsOfShop.htm";

	/** 店铺内商品搜索 */
	public static final String SHOPPRODUCTSEARCH = "/ShopProductSearch.htm";

	/**
	 * 商品
	 **/

	/** 通过条形码获取产品ID */
	public static final String PRODUCTFORBARCODE = "/ProductForBarCode.htm";

	/** 商品评论列表 */
	public static final String PRODUCTCOMMENTLIST = "/ProductCommentList.htm";

	/** 搜索相关商品信息 */
	public static final String SEARCHPRODUCT = "/SearchProduct.htm";

	/** 商品详情 */
	public static final String PRODUCTDETAIL = "/ProductDetail.htm";

	/**
	 * 购物车
	 **/

	/** 购物车数量修改 */
	public static final String UPDATENUMBERINSHOPPINGCART = "/UpdateNumberInShoppingCart.htm";

	/** 添加商品到购物车 */
	public static final String ADDTOSHOPPINGCART = "/AddToShoppingCart.htm";

	/** 获得购物车中商品 */
	public static final String SHOPPINGCARTOFPRODUCTS = "/ShoppingCartOfProducts.htm";

	/** 删除购物车中商品 */
	public static final String DELETEPRODUCTFROMSHOPPINGCART = "/DeleteProductFromShoppingCart.htm";

	/**
	 * 地址
	 **/

	/** 新增地址 */
	public static final String ADDNEWADDRESS = "/AddNewAddress.htm";

	/** 修改地址 */
	public static final String UPDATEMYADDRESS = "/UpdateMyAddress.htm";

	/** 获得收货地址数量和默认收货地址 */
	public static final String MYDEFAULTADDRESS = "/MyDefaultAddress.htm";

	/** 地址信息列表 */
	public static final String MYADDRESSES = "/MyAddresses.htm";

	/** 删除地址 */
	public static final String DELETEADDRESS = "/DeleteAddress.htm";

	/** 设置默认地址 */
	public static final String SETDEFAULTADDRESS = "/SetDefaultAddress.htm";

	/**
	 * 收藏
	 **/

	/** 收藏商品 */
	public static final String ADDTOCOLLECTION = "/AddToCollection.htm";

	/** 收藏店铺 */
	public static final String ADDSHOPTOCOLLECTION = "/AddShopToCollection.htm";

	/** 获取我收藏的所有商品列表 */
	public static final String GETMYPRODUCTCOLLECTIONS = "/GetMyProductCollections.htm";

	/** 获取我收藏的所有店铺列表 */
	public static final String GETMYSHOPCOLLECTIONS = "/GetMyShopCollections.htm";

	/** 从我的收藏商品中删除 */
	public static final String DELETEFROMMYCOLLECTION = "/DeleteFromMyCollection.htm";

	/**
	 * 支付
	 **/

	/** 获得订单运费 */
	public static final String ORDERTRANSFEE = "/OrderTransFee.htm";

	/** 准备下单 */
	public static final String PREPAREORDER = "/prepareOrder.htm";

	/** 生成订单 */
	public static final String SUBMITORDER = "/SubmitOrder.htm";

	/** 立即购买生成订单 */
	public static final String SUBMITORDERByNow = "/submitOrderByNow.htm";

	/** 获取我的虚拟订单 */
	public static final String MYVIRTUALORDERS = "/MyVirtualOrders.htm";

	/** 确认收货 */
	public static final String CONFIRMRECEIPT = "/ConfirmReceipt.htm";

	/** 取消订单 */
	public static final String CANCELORDER = "/CancelOrder.htm";

	/** 查看订单详情 */
	public static final String CHECKORDERDETAIL = "/CheckOrderDetail.htm";

	/** 发表评论 */
	public static final String SUBMITPRODUCTCOMMENT = "/SubmitProductComment.htm";

	/** 更新最新的版本 */
	public static final String UPDATENEWVERSION = "/getAppVersion.htm";

	/**
	 * 帮助
	 **/

	/** 软件使用帮助 */
	public static final String GETHTML = "/getHTML.htm";

	/**
	 * 配置
	 **/

	/** 远端列表 */
	public static final String REMOTECONFIG = "/config.htm";

	/**
	 * 公司信息
	 **/

	/** 获取公司导航页信息 */
	public static final String COMPANYAPPPIC = "/company/CompanyAppPic.htm";

	/**
	 * 获取应用版本
	 */
	public static final String GETAPPVERSION = "/getAppVersion.htm";

	/** 获取全场优惠券 */
	public static final String GETCOUPONS = "/getCoupons.htm";

	/** 获取本店优惠券 */
	public static final String USERSHOPCOUPONS = "/userShopCoupons.htm";

	/** 我的优惠券 */
	public static final String MYCOUPONS = "/mycoupons.htm";
	
	/** 优惠券详情 */
	public static final String COUPONINFO = "/CouponInfo.htm";

	/** 获取简要的优惠券信息 */
	public static final String GETINFOABOUTCOUPON = "/getInfoAboutCoupon.htm";

	/** 判断订单包含商品是否存在缺货 */
	public static final String INVENTORYJUDE = "/inventoryJude.htm";

	/** 个人中心消费记录 */
	public static final String MYACCOUNTLIST = "/MyAccountList.htm";

	/** 申请退换货 */
	public static final String APPLYCHANGEORREFUND = "/applyChangeOrRefund.htm";

	/** 退换货列表 */
	public static final String CHANGEORREFUNDLIST = "/changeOrRefundList.htm";

	/** 退换货详细信息 */
	public static final String CHANGEORREFUNDDETAIL = "/changeOrRefundDetail.htm";

	/** 物流信息列表 */
	public static final String EXPRESSINFOLIST = "/expressInfoList.htm";

	/** 提交退货信息 */
	public static final String EXPRESSINFOSUBMIT = "/expressInfoSubmit.htm";

	/** 获取退货商品 */
	public static final String GETRETURNPRODUCT = "/getReturnProduct.htm";

	/** 获取退货原因 */
	public static final String GETRETURNREASON = "/getReturnReason.htm";

	/** 获取指定商品 */
	public static final String GETSPECIFYGOODS = "/getSpecifyGoods.htm";

	/** 获取系统时间 */
	public static final String GETSYSTEMCURRENTTIME = "/getSystemCurrentTime.htm";

	/** 获取退货金额信息 */
	public static final String GETCHANGEORREFUNDPRICE = "/getChangeOrRefundPrice.htm";
	
	/** 优惠券列表 */
	public static final String COUPONSLIST = "/couponsList.htm";
	
	/** 解析地址 */
	public static final String PARSEADDRESS = "/parseAddress.htm";
	
	
	/**
	 * Plain string concatenation, with no encoding and no slash checks. getUrl(LOGIN) gives the
	 * base followed by "/UserLogin.htm", and a null argument appends the text "null".
	 */
	public static String getUrl(String ipAddress) {
		// Passing a full address such as KF_URL here would produce a broken URL with the base in
		// front of it, so only the relative path constants belong here.
		return Server_IP + ipAddress;
	}

}
