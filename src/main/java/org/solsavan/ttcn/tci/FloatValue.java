/*
 * Reads and sets a float value as a Java float.
 */
package org.solsavan.ttcn.tci;

/**
 * Float value.
 */
public interface FloatValue extends Value {
	public float getFloat();
	public void setFloat(float value);
}
