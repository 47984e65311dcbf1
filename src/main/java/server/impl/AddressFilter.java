package server.impl;

import java.util.Collections;
import java.util.Set;

/**
 * The passive data ports a data connection may use; an empty set means any free port.
 */
public class AddressFilter {

	private final Set<Integer> ports;

	private final boolean checkIfBound;

	public AddressFilter(Set<Integer> ports, boolean checkIfBound) {
		this.ports = Collections.unmodifiableSet(ports);
		this.checkIfBound = checkIfBound;
	}

	public Set<Integer> getPorts() {
		return ports;
	}

	public boolean isCheckIfBound() {
		return checkIfBound;
	}
}
