package org.altenix.ttcn.tritci;

/**
 * Sums the time between each start and the stop that follows it.
 */
class StopWatch {

	private long m_nElapsed = 0;
	private long m_nStart = -1;

	public synchronized void start() {
		if (m_nStart < 0)
			m_nStart = System.currentTimeMillis();
	}

	public synchronized void stop() {
		if (m_nStart >= 0) {
			m_nElapsed += System.currentTimeMillis() - m_nStart;
			m_nStart = -1;
		}
	}

	/**
	 * @return milliseconds summed over the stopped periods and the running one
	 */
	public synchronized long getElapsedTime() {
		return m_nElapsed + (m_nStart < 0 ? 0 : System.currentTimeMillis() - m_nStart);
	}
}
