/*
 * Holds one parameter's value, which stays null until setParameter gives one.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciParameter;
import org.solsavan.ttcn.tci.Value;

class ExternalTciParameter implements TciParameter {

	private Value m_value;

	public Value getParameter() {
		return m_value;
	}

	public void setParameter(Value value) {
		m_value = value;
	}
}
