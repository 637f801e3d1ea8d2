package org.solsavan.ttcn.tci;

/**
 * Octetstring value: the whole string, its elements by position, and its length.
 */
public interface OctetstringValue extends Value {
	public String getString();
	public void setString(String value);
	public int getOctet(int position);
	public void setOctet(int position, int value);
	public int getLength();
	public void setLength(int length);
}
