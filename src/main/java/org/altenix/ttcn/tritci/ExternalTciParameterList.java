/*
 * An ordered parameter list kept in a Vector: add appends, and get reads by zero-based index. An
 * index outside 0 to size()-1 throws from Vector.
 */
package org.altenix.ttcn.tritci;

import java.util.Vector;

import org.solsavan.ttcn.tci.TciParameter;
import org.solsavan.ttcn.tci.TciParameterList;

class ExternalTciParameterList implements TciParameterList {

	private Vector<TciParameter> m_lItems = new Vector<TciParameter>();

	public void add(TciParameter parameter) {
		m_lItems.add(parameter);
	}

	public TciParameter get(int nIndex) {
		return m_lItems.get(nIndex);
	}

	public int size() {
		return m_lItems.size();
	}
}
