/*
 * One numbered element of an object identifier. The no-argument form starts at 0, and setNumber
 * changes it.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciObjIdElement;

class TciObjIdElementImpl implements TciObjIdElement {

	private int m_nNumber;

	public TciObjIdElementImpl(int nNumber) {
		m_nNumber = nNumber;
	}

	public TciObjIdElementImpl() {
	}

	public int getNumber() {
		return m_nNumber;
	}

	public void setNumber(int nNumber) {
		m_nNumber = nNumber;
	}
}
