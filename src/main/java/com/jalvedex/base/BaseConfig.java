/*
 * Holds the global switch for in-app billing, read before the billing is created.
 */
package com.jalvedex.base;

public class BaseConfig {
	/** game.config's iab sets it; PPYBillingManager makes the billing only while it is true. */
	public static boolean IN_APP_BILLING = true;
}
