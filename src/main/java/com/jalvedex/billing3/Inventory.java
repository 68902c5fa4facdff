/*
 * Collects the purchases from an inventory query, one per product id, in the order they were
 * added.
 */
package com.jalvedex.billing3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	/**
	 * A second purchase with the same sku replaces the first but keeps its position.
	 */
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() { return new ArrayList<String>(purchases.keySet()); }

	public Purchase getPurchase(String sku) { return purchases.get(sku); }

	/**
	 * Package-private: only IabHelper fills it, during queryInventoryAsync.
	 */
	void add(Purchase p) { purchases.put(p.getSku(), p); }
}
