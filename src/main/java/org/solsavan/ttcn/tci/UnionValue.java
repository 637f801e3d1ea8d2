package org.solsavan.ttcn.tci;

/**
 * Union value, with one present variant.
 */
public interface UnionValue extends Value {
	public Value getVariant(String variantName);
	public void setVariant(String variantName, Value value);
	public String[] getVariantNames();
	public String getPresentVariantName();
}
