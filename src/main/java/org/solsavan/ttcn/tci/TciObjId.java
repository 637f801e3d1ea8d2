package org.solsavan.ttcn.tci;

/**
 * List of the elements of an object identifier.
 */
public interface TciObjId {
	public void add(TciObjIdElement element);
	public TciObjIdElement get(int index);
	public int size();
}
