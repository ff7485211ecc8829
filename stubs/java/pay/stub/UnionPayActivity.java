/*
 * Stand-in for the UnionPay payment screen (the UnionPay plugin is not served). It is started for a
 * result and at once returns RESULT_OK with "pay_result" set to the answer of PayService, which is
 * always unpaid ("fail"), as the real plugin reports a failed payment.
 */
package pay.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayActivity extends Activity {
	/** Extras the pay dialog sends: the out-trade number, the amount and the subject. */
	public static final String EXTRA_TRADE_NO = "tn";
	public static final String EXTRA_PRICE = "price";
	public static final String EXTRA_SUBJECT = "subject";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String result = PayService.pay(PayService.UNIONPAY, in.getStringExtra(EXTRA_TRADE_NO),
				in.getStringExtra(EXTRA_PRICE), in.getStringExtra(EXTRA_SUBJECT));
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
