package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tri.TriStatus;

/**
 * What running a TE request in the adapter gave: its status and the reply to send.
 */
class AdapterProcessingResult {

	private TriStatus m_status;
	private AbstractTriAckMessage m_ack;

	public AdapterProcessingResult(TriStatus status, AbstractTriAckMessage ack) {
		m_status = status;
		m_ack = ack;
	}

	public TriStatus getStatus() {
		return m_status;
	}

	public AbstractTriAckMessage getAck() {
		return m_ack;
	}
}
