/*
 * Holds app-wide keys, order status codes and invoice codes, plus small static helpers built on
 * them. getBuindOrderMainId makes the order id sent to the server from the order id, BUIND_ID and
 * a six-digit suffix; the suffix comes from getSixNum and getTwoNum when a time is given, or from
 * getRandom6 when it is not. Cart badge counts live in the shared static SHOPCARDMap, keyed by
 * user name. addShopCardNum, putCardNum and the two delShopCardNum overloads change those counts,
 * and getSHOPCARD_NUM reads them, gated by ShareCookie's login flag. getStatusValue turns status
 * codes into display text, and loadSmallPic reads the thumbnail setting from preferences.
 */
package com.android.kangqi.youping.contant;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class Contant {

	/**获取推送消息的buindId 店铺码*/
	public final static String BUIND_ID="10000";
	
	public final static String DATA="data";  //数据中可能放置的字段
	public final static String NAME="name";//数据中放置Title
	
	public final static String TOHOME="tohome";    //去主页面的标识
	public final static String TOCOMPANY="tocompany";  //去公司页面的标识
	
	/***用户标识字段****/
	public final static String USER_NAME="user_name";
	
	
	public final static String PHONENUM="400-000-0000";
	
	/***来自购物车页面*/
	public final static String ToShaopCard="ToShaopCard";
	/***来自地址簿页面*/
	public final static String ToAddress="ToAddress";
	/***个人中心页面*/
	public final static String TOUSERCENTER="ToUserCenter";
	
	
	public final static String SHOW_NOT_CONNNET="亲，没有网络连接，请检查下哟~";
	
	public final static String FIRST_SHOW="first_show";
	public final static String LAST_INVOCE="_last_invoce";
	
	
	/**每页显示条数*/
	public final static int PAGESIZE=10;
	/**当前页号*/
	public final static int PAGEINDEX=1;
	
	/** 当前用户店铺码 */
	public static final String SHOPID = "shopId";
	
	/** 是否加载缩略图的配置键 */
	public static final String TYPE_NET = "type_net";

	/** 每一个用户购物车的数量集合 */
	public static HashMap<String, Integer> SHOPCARDMap = new HashMap<String, Integer>();
	
	// 订单删除状态（用户不可见）
	public static String STATUS_DEL = "-1";

	// 0：交易取消
	public static String STATUS_CANCEL = "0";

	// 待付款(交易生成待支付)
	public static String STATUS_OBLIGATION = "10";

	// 15：线下支付待审核
	public static String STATUS_OFFLINEPAYMENT = "15";

	// 16：货到付款待发货
	public static String STATUS_OFFLINEPAYMENT_WAITSEND = "16";

	// 20：待发货(已支付)
	public static String STATUS_PAY = "20";

	// 30：卖家已发货
	public static String STATUS_SENDOUT = "30";

	// 待商品评价(订单完成生成未评论)
	public static String STATUS_RECEIVING = "40";

	// 41.退货取消
	public static String STATUS_CANCELRETURNS = "41";

	// 42.退货逾期
	public static String STATUS__RETURNOVERTIME = "42";

	// 45.申请退货
	public static String STATUS_APPLYCATIONRETURNEDGOODS = "45";

	// 46.退货中
	public static String STATUS_RETURNING = "46";

	// 47：已退货
	public static String STATUS_RETURNEDGOODS = "47";

	// 48：拒绝退换货
	public static String STATUS_REFUSERETURNEDGOODS = "48";

	// 49：退换货失败
	public static String STATUS_RETURNFAIL = "49";

	// 50：已完成
	public static String STATUS_COMPLETEANDCOMMENT = "50";

	// 60.交易结束（已评论）
	public static String STATUS_COMPLETE = "60";

	// 65.交易结束（未评论）
	public static String STATUS_COMPLETEANDNOCOMMENT = "65";

	/**
	 * 发票内容，获取发票内容序列号
	 */
	public static final int INVOICECONTENT_CONSUMABLE = 1;
	/**
	 * Each code is paired with the *MSG text on the line after it, so code 2 displays as
	 * INVOICECONTENT_OFFICEMSG.
	 */
	public static final String INVOICECONTENT_CONSUMABLEMSG = "耗材";
	public static final int INVOICECONTENT_OFFICE = 2;
	public static final String INVOICECONTENT_OFFICEMSG = "办公用品";
	public static final int INVOICECONTENT_GOODS = 3;
	public static final String INVOICECONTENT_GOODSMSG = "商品明细";

	/**
	 * 发票所属，获取发票所属序列号
	 */
	public static final int INVOICEOBJECT_PERSONAL = 1;//个人
	/**
	 * The same pairing as above: INVOICEOBJECT_PERSONAL goes with this text, and
	 * INVOICEOBJECT_COMPANY goes with the text two lines down.
	 */
	public static final String INVOICEOBJECT_PERSONALMSG = "个人";
	public static final int INVOICEOBJECT_COMPANY = 2;//公司
	public static final String INVOICEOBJECT_COMPANYMSG = "单位";

	/**
	 * 发票类型
	 */
	public static final int INVOICETYPE_COMMON = 1;//普通发票
	/**
	 * INVOICETYPE_COMMON shows this text, and INVOICETYPE_VAT shows INVOICETYPE_VATMSG.
	 */
	public static final String INVOICETYPE_COMMONMSG = "普通发票";
	public static final int INVOICETYPE_VAT = 2;//增值税发票
	public static final String INVOICETYPE_VATMSG = "增值税发票";

	/**
	 * 根据orderMainId生成传给服务端的orderMainId，
	 * 格式为：orderMainId+h+shopCode+h+时分秒(HHmmss)，无时间时为6位随机数
	 */
	public static String getBuindOrderMainId(String orderMainId, Date addTime) {
		// Example: orderMainId "123" with an addTime of 09:05:07 gives "123h10000h090507", since
		// BUIND_ID is "10000".
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(orderMainId);
		sbBuffer.append("h");
		sbBuffer.append(BUIND_ID);
		sbBuffer.append("h");
		// Either branch yields six digits, so the suffix keeps the same width whether or not a
		// time is given.
		if (addTime == null) {
			sbBuffer.append(getRandom6());
		} else {
			sbBuffer.append(getSixNum(addTime));
		}
		return sbBuffer.toString();
	}

	/**
	 * Only the time of day is used and the date is dropped. Calendar.getInstance uses the device's
	 * default time zone, so the same Date can give different digits on devices set to different
	 * zones.
	 */
	public static String getSixNum(Date addTime) {
		StringBuffer sbBuffer = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		cal.setTime(addTime);// 设置当前日期
		// HOUR_OF_DAY is 0–23, so 2 PM gives "14", not "02".
		int mHour = cal.get(Calendar.HOUR_OF_DAY);// 获取小时
		int mMiute = cal.get(Calendar.MINUTE);// 获取分钟
		int mSecond = cal.get(Calendar.SECOND);// 获取秒
		// Example: 14:03:09 becomes "14" + "03" + "09" = "140309".
		sbBuffer.append(getTwoNum(mHour));
		sbBuffer.append(getTwoNum(mMiute));
		sbBuffer.append(getTwoNum(mSecond));
		return sbBuffer.toString();
	}

	/**
	 * Pads a single digit with a leading zero: 5 gives "05" and 12 stays "12". The hour, minute
	 * and second fields passed in are at most two digits.
	 */
	private static String getTwoNum(int num) {
		String s = String.valueOf(num);
		if (s.length() < 2) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * 获取一个6位随机数 <br>
	 */
	public static int getRandom6() {
		// nextInt(899999) returns 0–899998, so the result is 100000–999998 and always has six
		// digits.
		return new Random().nextInt(899999) + 100000;
	}

	/**
	 * 获取对应用户的购物车的数量
	 * 
	 * @param user_name
	 */
	public static String getSHOPCARD_NUM(String user_name) {
		// When the login flag is false, the badge is empty whatever the map holds.
		if (ShareCookie.isLoginAuth() && SHOPCARDMap.containsKey(user_name))  {
			// Example: a count of 120 shows "99+", 0 shows "", and 7 shows "7".
			if (SHOPCARDMap.get(user_name) > 99) {
				return "99+";
			} else if (SHOPCARDMap.get(user_name) == 0) {
				return "";
			} else {
				return String.valueOf(SHOPCARDMap.get(user_name));
			}
		} else {
			return "";
		}
	}

	/**
	 * 增加用户购物车的数量
	 * 
	 * @param user_name
	 */
	public static void addShopCardNum(String user_name) {
		// The first add for a user creates the entry with a count of 1.
		if (SHOPCARDMap.containsKey(user_name)) {
			SHOPCARDMap.put(user_name, SHOPCARDMap.get(user_name) + 1);
		} else {
			SHOPCARDMap.put(user_name, 1);
		}
	}
		
	/**
	 * Overwrites the count with any value and skips the login check, for example to set the count
	 * after loading the cart.
	 */
	public static void putCardNum(String user_name, int  count){
		SHOPCARDMap.put(user_name, count);
	}
	/**
	 * 减少用户购物车的数量
	 * 
	 * @param user_name
	 */
	public static void delShopCardNum(String user_name) {
		// A user with no entry is left without one. An existing count stops at 0 and is not
		// decremented below it.
		if (SHOPCARDMap.containsKey(user_name)) {
			int num = SHOPCARDMap.get(user_name);
			if (num > 0) {
				num--;
			}
			SHOPCARDMap.put(user_name, num);
		}
	}
	public static void delShopCardNum(String user_name,int delNum) {
		if (SHOPCARDMap.containsKey(user_name)) {
			int num = SHOPCARDMap.get(user_name);
			// The count drops only when it is at least delNum. Example: a count of 5 with delNum 2
			// becomes 3, while a count of 3 with delNum 5 stays 3.
			if (num >= delNum) {
				num -= delNum;
			}
			SHOPCARDMap.put(user_name, num);
		}
	}

	/**
	 * 获取订单状态对应的文字
	 * 
	 * @param status
	 */
	public static String getStatusValue(String status) {
		// status.equals is called on the argument, so a null status throws NullPointerException.
		if (status.equals(Contant.STATUS_DEL)) {
			return "已删除";
		} else if (status.equals(Contant.STATUS_CANCEL)) {
			return "已取消";
		} else if (status.equals(Contant.STATUS_OBLIGATION)) {
			return "待付款";
		} else if (status.equals(Contant.STATUS_PAY)) {
			return "待发货";
		} else if (status.equals(Contant.STATUS_SENDOUT)) {
			return "已发货";
		} else if (status.equals(Contant.STATUS_RECEIVING)) {
			return "待评价";
		} else if (status.equals(Contant.STATUS_APPLYCATIONRETURNEDGOODS)) {
			return "退货中";
		} else if (status.equals(Contant.STATUS_RETURNEDGOODS)) {
			return "退货完成";
		} else if (status.equals(Contant.STATUS_REFUSERETURNEDGOODS)) {
			return "卖家拒绝退货";
		} else if (status.equals(Contant.STATUS_RETURNFAIL)) {
			return "退货失败";
		} else if (status.equals(Contant.STATUS_COMPLETEANDCOMMENT)) {
			return "已完成";
		} else if (status.equals(Contant.STATUS_COMPLETE)) {
			return "已结束";
		} else if (status.equals(Contant.STATUS_COMPLETEANDNOCOMMENT)) {
			return "已结束，不可评价";
		} else if (status.equals(STATUS_OFFLINEPAYMENT)) {
			return "线下支付待审核";
		} else if (status.equals(STATUS_OFFLINEPAYMENT_WAITSEND)) {
			return "货到付款待发货";
		} else if (status.equals(STATUS_CANCELRETURNS)) {
			return "买家取消退货";
		} else if (status.equals(STATUS__RETURNOVERTIME)) {
			return "退换货逾期";
		} else if (status.equals(STATUS_RETURNING)) {
			return "退换货中";
		}
		// Any code not matched above, such as "99", gives an empty string.
		return "";
	}

	/**
	 * 通过sharePreference判断图片是否载入缩略图
	 * 
	 * @return 返回true加载缩略图 返回false加载原图
	 */
	public static boolean loadSmallPic(Context context) {
		// Reads the private preferences file "SP". If TYPE_NET has never been written, the default
		// false means original images are loaded.
		SharedPreferences sp = context.getSharedPreferences("SP",Context.MODE_PRIVATE);
		boolean net_on = sp.getBoolean(Contant.TYPE_NET, false);
		return net_on;
	}

}
