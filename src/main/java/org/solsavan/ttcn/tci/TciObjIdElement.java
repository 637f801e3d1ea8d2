package org.solsavan.ttcn.tci;

/**
 * One number of an object identifier.
 */
public interface TciObjIdElement {
	public int getNumber();
	public void setNumber(int number);
}
