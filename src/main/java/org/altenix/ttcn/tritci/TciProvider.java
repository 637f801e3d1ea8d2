package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciCDProvided;
import org.solsavan.ttcn.tci.TciTMProvided;

/**
 * Holds the codec and the test management that the user registers, and hands out the factory.
 */
public class TciProvider {

	private static TciProvider s_instance = new TciProvider();

	private TciCDProvided m_cd;
	private TciTMProvided m_tm;

	public static TciProvider getInstance() {
		return s_instance;
	}

	private TciProvider() {
	}

	public TciCDProvided getTciCDProvided() {
		return m_cd;
	}

	public void setTciCDProvided(TciCDProvided cd) {
		m_cd = cd;
	}

	public TciTMProvided getTciTMProvided() {
		return m_tm;
	}

	public void setTciTMProvided(TciTMProvided tm) {
		m_tm = tm;
	}

	public TciFactory getTciFactory() {
		return TciClassFactory.getInstance();
	}
}
