package org.solsavan.ttcn.tci;

/**
 * A parameter, holding its value.
 */
public interface TciParameter {
	public Value getParameter();
	public void setParameter(Value value);
}
