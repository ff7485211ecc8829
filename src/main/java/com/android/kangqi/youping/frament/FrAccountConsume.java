/*
 * Shows only consumption records by requesting account type "3".
 */
package com.android.kangqi.youping.frament;

/***
 * 账户明细 消费
 */
public class FrAccountConsume extends FrAccountAll {

	@Override
	protected String getAccountType() {
		return "3";
	}
}
