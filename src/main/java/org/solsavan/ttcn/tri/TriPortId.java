package org.solsavan.ttcn.tri;

/**
 * Names a port.
 */
public interface TriPortId {
	public String getPortName();
}
