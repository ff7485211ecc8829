/*
 * Stand-in for the payment services the pay dialog uses (Alipay, UnionPay, WeChat Pay). No SDK of
 * theirs is served and none can be reached, so no payment is ever made: every request answers
 * unpaid ("fail"), and the order stays unpaid.
 */
package pay.stub;

public final class PayService {
	public static final String ALIPAY = "alipay";
	public static final String UNIONPAY = "unionpay";
	public static final String WECHAT = "wechat";

	/** The answer every payment gets: not paid. */
	public static final String UNPAID = "fail";

	private PayService() {
	}

	/**
	 * Asks a channel to take a payment.
	 *
	 * @return "success", "fail" or "cancel"; this stand-in always answers "fail"
	 */
	public static String pay(String channel, String outTradeNo, String price, String subject) {
		return UNPAID;
	}
}
