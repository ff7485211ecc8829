/*
 * Shows only income records by requesting account type "1".
 */
package com.android.kangqi.youping.frament;

/***
 * 账户明细 收入
 */
public class FrAccountIncome extends FrAccountAll {

	@Override
	protected String getAccountType() {
		return "1";
	}
}
