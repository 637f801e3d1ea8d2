package org.solsavan.ttcn.tci;

/**
 * Names a module.
 */
public interface TciModuleId {
	public String getModuleName();
}
