/*
 * A BackedSet over an IdentityHashMap, so elements match by reference (==) rather than by equals.
 */
package util;

import java.util.IdentityHashMap;

@SuppressWarnings("CloneableClassWithoutClone")
public class IdentitySet<E> extends BackedSet<E> {

	private static final long serialVersionUID = 6948202189467167147L;

	/**
	 * Creates an identity set.
	 */
	public IdentitySet() {
		super(new IdentityHashMap<E, Boolean>());
	}
}
