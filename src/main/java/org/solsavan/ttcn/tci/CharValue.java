/*
 * Reads and sets a char value as a single Java char.
 */
package org.solsavan.ttcn.tci;

/**
 * Char value.
 */
public interface CharValue extends Value {
	public char getChar();
	public void setChar(char value);
}
