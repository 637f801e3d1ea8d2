package org.solsavan.ttcn.tci;

/**
 * A list of parameters.
 */
public interface TciParameterList {
	public void add(TciParameter parameter);
	public TciParameter get(int index);
	public int size();
}
