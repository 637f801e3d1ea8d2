package org.solsavan.ttcn.tci;

/**
 * Universal char value, as its code point.
 */
public interface UniversalCharValue extends Value {
	public int getUniversalChar();
	public void setUniversalChar(int value);
}
