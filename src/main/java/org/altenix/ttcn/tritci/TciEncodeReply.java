/*
 * Sends a codec's encoded message back after the reply code. A foreign TriMessage is wrapped
 * around its bytes so that it can serialize itself. A null message writes only a false flag.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tri.TriMessage;

/**
 * Reply to Encode: the reply code, then whether a message follows, and the message.
 */
class TciEncodeReply extends AbstractTriAckMessage {

	private TriMessageImpl m_msg;

	public TciEncodeReply(TriMessage encoded, int nReplyCode) {
		super(nReplyCode);
		if (encoded instanceof TriMessageImpl)
			m_msg = (TriMessageImpl)encoded;
		else if (encoded != null)
			m_msg = new TriMessageImpl(encoded.getEncodedMessage());
	}

	public TciEncodeReply() {
		this(null, 0);
	}

	public TriMessageImpl getMessage() {
		return m_msg;
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.EncodeReply;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciEncodeReply();
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeBool(ms, m_msg != null);
		if (m_msg != null)
			m_msg.serialize(ms);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		// Cleared first, so that a false flag leaves no message from an earlier read.
		m_msg = null;
		if (readBool(ms)) {
			m_msg = new TriMessageImpl();
			m_msg.deserialize(ms);
		}
	}
}
