package org.solsavan.ttcn.tci;

/**
 * A TTCN-3 value held by the TE.
 */
public interface Value {
	public Type getType();
	public boolean notPresent();
	public String getValueEncoding();
	public String getValueEncodingVariant();
}
