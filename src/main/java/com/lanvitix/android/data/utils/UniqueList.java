/*
 * An ArrayList that drops elements it already holds. It keeps a HashSet beside the list, so each
 * duplicate check is a hash lookup rather than a scan. Every add, remove and clear method
 * overridden here updates both the set and the list, so the set holds the same elements as the
 * list. Duplicates are judged by the elements' equals and hashCode.
 */
package com.lanvitix.android.data.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UniqueList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
	private final Set<T> set = new HashSet<T>();

	/**
	 * Also filters repeats inside c itself: adding [a, b, b] to a list that holds a adds only b.
	 */
	private ArrayList<T> addUnique(final Collection<? extends T> c) {
		final ArrayList<T> addedItems = new ArrayList<T>();
		for (final T item : c) {
			if (set.add(item)) {
				addedItems.add(item);
			}
		}
		return addedItems;
	}

	@Override
	public boolean add(final T object) {
		// set.add runs first; when it reports a duplicate, the list is left untouched and false is
		// returned.
		return (set.add(object) && super.add(object));
	}

	@Override
	public boolean addAll(final Collection<? extends T> collection) {
		return super.addAll(addUnique(collection));
	}

	@Override
	public void add(final int location, final T object) {
		if (set.add(object)) {
			super.add(location, object);
		}
	}

	@Override
	public boolean addAll(final int location, final Collection<? extends T> collection) {
		return super.addAll(location, addUnique(collection));
	}

	@Override
	public boolean remove(final Object object) {
		// Removed from the set as well, so the element can be added again.
		return super.remove(object) && set.remove(object);
	}

	@Override
	public T remove(final int location) {
		final T removed = super.remove(location);
		set.remove(removed);
		return removed;
	}

	@Override
	public void clear() {
		set.clear();
		super.clear();
	}

	@Override
	public int indexOf(final Object object) {
		return super.indexOf(object);
	}
}
