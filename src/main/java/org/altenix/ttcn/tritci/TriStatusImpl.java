/*
 * Two shared status objects, ok with 0 and error with -1. The private constructor keeps these two
 * the only instances.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tri.TriStatus;

class TriStatusImpl implements TriStatus {

	private static TriStatusImpl s_ok = new TriStatusImpl(0);
	private static TriStatusImpl s_error = new TriStatusImpl(-1);

	private int m_nStatus;

	private TriStatusImpl(int nStatus) {
		m_nStatus = nStatus;
	}

	public static TriStatusImpl ok() {
		return s_ok;
	}

	public static TriStatusImpl error() {
		return s_error;
	}

	public int getStatus() {
		return m_nStatus;
	}
}
