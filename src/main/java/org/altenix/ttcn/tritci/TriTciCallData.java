package org.altenix.ttcn.tritci;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Class containing data for TCI call operation 
 */
class TriTciCallData {
	 
	/**
	 * m_evDone gates the wait for pending nested calls; m_evAck is released once the required
	 * acknowledgement arrives.
	 */
	private volatile CountDownLatch m_evDone = new CountDownLatch(1);
	private CountDownLatch m_evAck = new CountDownLatch(1);
	private volatile boolean m_bRestart  = false;
	private AbstractTriAckMessage m_msg;
	private ETriTciMessageCode m_requiredAck;
	private int m_nWaitingTime;
	private String m_sError = null;
	private StopWatch m_watch = new StopWatch();

	public TriTciCallData(ETriTciMessageCode requiredAck, int nWaitingTime) {
		m_requiredAck = requiredAck;
		m_nWaitingTime = nWaitingTime;
	}
	
	/**
	 * Accepts message from server in case if message is the one we wait for.
	 * @param msg - message from server
	 * @return true if message is accepted, false otherwise
	 */
	public boolean accept(AbstractTriTciMessage msg) {
		if( null == msg)
			throw new NullPointerException();
		
		if( msg.getMessageCode() == m_requiredAck ) {
			m_msg = (AbstractTriAckMessage)msg;
			m_evAck.countDown();
			return true;
		}
		return false;
	}
	
	/**
	 * Finalises operation.  
	 */
	public void stop() {
		
		m_sError = null;
		
		synchronized (this) {
			m_bRestart = false;
			// Releasing both latches wakes any waiter, which then returns m_msg; that stays null
			// if nothing was accepted.
			m_evDone.countDown();
			m_evAck.countDown();
		}
	}
	
	/**
	 * Suspends waiting for acknowledgment
	 */
	public void suspendWaiting() { 		
		synchronized (this) {			
			// A fresh latch makes a timed-out waitForAck block, instead of returning null, while a
			// nested call runs.
			m_evDone = new CountDownLatch(1);
		}
		m_watch.stop();
	}	
	
	/**
	 * Continues waiting for acknowledgment
	 */
	public void restartWaiting() {

		try{
			if( !m_evDone.await(0L, TimeUnit.MILLISECONDS) ) {
				synchronized (this) {
					m_bRestart = true;
					m_evDone.countDown();
				}				
			}
		}catch(InterruptedException err) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Waits for given acknowledgment form server
	 * @return AbstractTriAckMessage instance or null in case of timeout
	 */
	public AbstractTriAckMessage waitForAck() {
		
		try {
		
			do {
				synchronized (this) {
					if( m_evDone.getCount() > 0 )
						m_evDone.countDown();
					m_bRestart = false;
				}			
				// The budget shrinks by the stopwatch's elapsed time: with 5000 ms and 3000
				// elapsed before a nested call, 2000 ms remain on resume.
				long nTime = m_nWaitingTime - m_watch.getElapsedTime();
				if( nTime < 0 )
					return null;				
				m_watch.start();
				if( m_evAck.await(nTime, TimeUnit.MILLISECONDS) )
					return m_msg;
				// This returns at once unless suspendWaiting swapped in a fresh latch; then it
				// blocks until restartWaiting or stop releases it.
				m_evDone.await();
			}while (m_bRestart );
		}catch(InterruptedException err) {
			Thread.currentThread().interrupt();
		}
		return null;
	}
	
	public String getError() {
		return m_sError;
	}
	
	public void setError(String sError) {
		m_sError = sError;
	}
}
