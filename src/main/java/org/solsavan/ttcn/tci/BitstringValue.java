package org.solsavan.ttcn.tci;

/**
 * Bitstring value: the whole string, its elements by position, and its length.
 */
public interface BitstringValue extends Value {
	public String getString();
	public void setString(String value);
	public int getBit(int position);
	public void setBit(int position, int value);
	public int getLength();
	public void setLength(int length);
}
