package org.solsavan.ttcn.tci;

/**
 * Names a module parameter.
 */
public interface TciModuleParameterId {
	public String getModuleName();
	public String getParameterName();
}
