package org.solsavan.ttcn.tci;

/**
 * Charstring value: the whole string, its elements by position, and its length.
 */
public interface CharstringValue extends Value {
	public String getString();
	public void setString(String value);
	public char getChar(int position);
	public void setChar(int position, char value);
	public int getLength();
	public void setLength(int length);
}
