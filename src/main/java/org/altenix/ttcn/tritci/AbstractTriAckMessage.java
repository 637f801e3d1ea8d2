package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A reply: the header, the reply code (0 ok, negative an error), then the subclass's fields.
 */
abstract class AbstractTriAckMessage extends AbstractTriTciMessage {

	private int m_nReplyCode;

	protected AbstractTriAckMessage(int nReplyCode) {
		m_nReplyCode = nReplyCode;
	}

	public int getReplyCode() {
		return m_nReplyCode;
	}

	public void setReplyCode(int nReplyCode) {
		m_nReplyCode = nReplyCode;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeInt(ms, m_nReplyCode);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_nReplyCode = readInt(ms);
	}
}
