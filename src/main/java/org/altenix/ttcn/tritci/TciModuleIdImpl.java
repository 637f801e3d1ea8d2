/*
 * Names a module by the string it was built with.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciModuleId;

class TciModuleIdImpl implements TciModuleId {

	private String m_sName;

	public TciModuleIdImpl(String sName) {
		m_sName = sName;
	}

	public String getModuleName() {
		return m_sName;
	}
}
