package org.solsavan.ttcn.tci;

/**
 * The test management (TM) that the user plugs in: the TE asks it for module parameters.
 */
public interface TciTMProvided {
	public Value tciGetModulePar(TciModuleParameterId parameterId);
}
