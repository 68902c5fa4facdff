/*
 * Reports the end of a purchase: product, transaction or error text, and payload.
 */
package com.jalvedex.billing;

public interface BillingDelegate {
	void onBillingFinished(boolean success, String productId, String transactionOrError, String payload);
}
