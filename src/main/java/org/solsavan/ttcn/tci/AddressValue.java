package org.solsavan.ttcn.tci;

/**
 * Value of the address type.
 */
public interface AddressValue extends Value {
	public Value getAddress();
	public void setAddress(Value value);
}
