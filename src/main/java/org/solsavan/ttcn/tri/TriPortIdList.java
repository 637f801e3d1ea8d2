package org.solsavan.ttcn.tri;

/**
 * A list of ports.
 */
public interface TriPortIdList {
	public int size();
	public TriPortId get(int index);
}
