package org.solsavan.ttcn.tci;

/**
 * Enumerated value, by name or by number.
 */
public interface EnumeratedValue extends Value {
	public String getEnum();
	public void setEnum(String value);
	public int getInt();
	public void setInt(int value);
}
