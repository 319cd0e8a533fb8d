/*
 * Screen stages of collection; HomeCollectionCallback picks views by the current value.
 */
package com.pingan.shakepay.activity.collection;

public enum ShakeState {
	CHOOSE_ACCOUNT,
	SHAKING,
	FOUND_PAY_PERSON,
	UN_FOUND_PAY_PERSON
}
