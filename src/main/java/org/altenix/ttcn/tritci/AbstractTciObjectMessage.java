package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A request about one TE object: the header, then the object's id.
 */
abstract class AbstractTciObjectMessage extends AbstractTriTciMessage {

	private long m_nId;

	protected AbstractTciObjectMessage(long nId) {
		m_nId = nId;
	}

	public long getId() {
		return m_nId;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeLong(ms, m_nId);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_nId = readLong(ms);
	}
}
