package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A message of the channel: the client and the server channel ids, then the subclass's fields.
 * -1 as a channel id means that side has not opened the channel yet.
 */
abstract class AbstractTriTciMessage extends AbstractTriTciClass {

	private int m_nClientChannelId = -1;
	private int m_nServerChannelId = -1;

	public abstract ETriTciMessageCode getMessageCode();

	/**
	 * @return a message of the same kind and code, to deserialize into
	 */
	public abstract AbstractTriTciMessage createEmptyInstance();

	public int getClientChannelId() {
		return m_nClientChannelId;
	}

	public void setClientChannelId(int nId) {
		m_nClientChannelId = nId;
	}

	public int getServerChannelId() {
		return m_nServerChannelId;
	}

	public void setServerChannelId(int nId) {
		m_nServerChannelId = nId;
	}

	public void serialize(ByteArrayOutputStream ms) {
		writeInt(ms, m_nClientChannelId);
		writeInt(ms, m_nServerChannelId);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		m_nClientChannelId = readInt(ms);
		m_nServerChannelId = readInt(ms);
	}

	/**
	 * @return true if the adapter runs this message when the TE sends it
	 */
	public boolean isSupportedInAdapter() {
		return false;
	}

	/**
	 * Runs the TE's request in the adapter; called only if isSupportedInAdapter() is true.
	 */
	public AdapterProcessingResult processInAdapter() {
		throw new UnsupportedOperationException(getMessageCode().toString());
	}
}
