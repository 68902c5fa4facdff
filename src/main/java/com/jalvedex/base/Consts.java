/*
 * Maps Google's numeric purchaseState onto an enum by position.
 */
package com.jalvedex.base;

public class Consts {
	/** Google's purchaseState: 0 purchased, 1 canceled, 2 refunded. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index) {
			// The index is the ordinal, so 1 gives CANCELED; a value outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			return values()[index];
		}
	}
}
