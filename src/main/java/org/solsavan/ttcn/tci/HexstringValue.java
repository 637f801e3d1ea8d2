package org.solsavan.ttcn.tci;

/**
 * Hexstring value: the whole string, its elements by position, and its length.
 */
public interface HexstringValue extends Value {
	public String getString();
	public void setString(String value);
	public int getHex(int position);
	public void setHex(int position, int value);
	public int getLength();
	public void setLength(int length);
}
