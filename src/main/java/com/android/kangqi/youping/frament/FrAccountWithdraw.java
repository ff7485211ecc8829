/*
 * Shows only withdrawal records by requesting account type "2".
 */
package com.android.kangqi.youping.frament;

/***
 * 账户明细 提现
 */
public class FrAccountWithdraw extends FrAccountAll {

	@Override
	protected String getAccountType() {
		return "2";
	}
}
