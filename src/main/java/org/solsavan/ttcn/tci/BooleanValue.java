/*
 * Reads and sets a boolean value held by the TE as a Java boolean.
 */
package org.solsavan.ttcn.tci;

/**
 * Boolean value.
 */
public interface BooleanValue extends Value {
	public boolean getBoolean();
	public void setBoolean(boolean value);
}
