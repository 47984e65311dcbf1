/*
 * Presents the keys of a supplied map as a Set, storing Boolean.TRUE as each value, so membership
 * follows that map's key rules. The map is held by reference, so changes made through it show in
 * the set.
 */
package util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("CloneableClassWithoutClone")
public class BackedSet<E> extends AbstractSet<E> implements Serializable {

	private static final long serialVersionUID = -8347878570391674042L;

	protected final Map<E, Boolean> map;

	/**
	 * Creates a backed set.
	 */
	public BackedSet(Map<E, Boolean> map) {
		this.map = map;
	}

	public boolean add(E o) {
		// put returns the previous value, which is non-null once the key is present, so a second
		// add of the same element returns false.
		return map.put(o, Boolean.TRUE) == null;
	}

	public void clear() {
		map.clear();
	}

	public boolean contains(Object o) {
		return map.containsKey(o);
	}

	public Iterator<E> iterator() {
		return map.keySet().iterator();
	}

	public boolean remove(Object o) {
		return map.remove(o) != null;
	}

	public int size() {
		return map.size();
	}
}
