/*
 * An object identifier as an ordered list of elements. readObjid fills one with add in the order
 * the numbers arrive, and get reads them by index.
 */
package org.altenix.ttcn.tritci;

import java.util.Vector;

import org.solsavan.ttcn.tci.TciObjId;
import org.solsavan.ttcn.tci.TciObjIdElement;

class SimpleTciObjid implements TciObjId {

	private Vector<TciObjIdElement> m_lItems = new Vector<TciObjIdElement>();

	public void add(TciObjIdElement element) {
		m_lItems.add(element);
	}

	public TciObjIdElement get(int nIndex) {
		return m_lItems.get(nIndex);
	}

	public int size() {
		return m_lItems.size();
	}
}
