package org.solsavan.ttcn.tci;

/**
 * UniversalCharstring value: the whole string, its elements by position, and its length.
 */
public interface UniversalCharstringValue extends Value {
	public String getString();
	public void setString(String value);
	public int getChar(int position);
	public void setChar(int position, int value);
	public int getLength();
	public void setLength(int length);
}
