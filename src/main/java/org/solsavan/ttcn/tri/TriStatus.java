package org.solsavan.ttcn.tri;

/**
 * Result of a TRI operation: 0 ok, negative an error.
 */
public interface TriStatus {
	public int getStatus();
}
