/*
 * Reads and sets an integer value as a 32-bit Java int.
 */
package org.solsavan.ttcn.tci;

/**
 * Integer value.
 */
public interface IntegerValue extends Value {
	public int getInteger();
	public void setInteger(int value);
}
