/*
 * Keeps its items through weak references, so listeners can be collected without being removed.
 * Every method holds the lock, and add, remove and iteration also prune cleared references.
 */
package com.jalvedex.potp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/** Holds its items weakly; iteration walks a snapshot of the items not yet collected. */
public class WeakArrayList<T> implements Iterable<T> {
	private final ArrayList<WeakReference<T>> refs;

	public WeakArrayList(int capacity) {
		refs = new ArrayList<WeakReference<T>>(capacity);
	}

	/** Adds the item once: null and an item already held are ignored. */
	public synchronized void add(T item) {
		if (item == null)
			return;
		// The comparison is by identity, and live() prunes cleared references along the way.
		for (T t : live())
			if (t == item)
				return;
		refs.add(new WeakReference<T>(item));
	}

	public synchronized void remove(T item) {
		refs.removeIf(r -> r.get() == null || r.get() == item);
	}

	public synchronized void clear() {
		refs.clear();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		// The loop walks a strong copy, so items can be added or removed during it without a
		// ConcurrentModificationException.
		return live().iterator();
	}

	/** The live items; drops references already collected. */
	private ArrayList<T> live() {
		// Only synchronized methods call this, which guards refs while entries are removed.
		ArrayList<T> out = new ArrayList<T>(refs.size());
		for (Iterator<WeakReference<T>> i = refs.iterator(); i.hasNext();) {
			T t = i.next().get();
			if (t == null)
				i.remove();
			else
				out.add(t);
		}
		return out;
	}
}
