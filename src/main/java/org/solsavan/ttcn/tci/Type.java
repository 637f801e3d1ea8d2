package org.solsavan.ttcn.tci;

/**
 * A TTCN-3 type held by the TE.
 */
public interface Type {
	public TciModuleId getDefiningModule();
	public String getName();
	public int getTypeClass();
	public Value newInstance();
	public String getTypeEncoding();
	public String getTypeEncodingVariant();
	public String[] getTypeExtension();
}
