package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tri.TriMessage;

/**
 * An encoded message; a codec returns one from encode. On the channel: byte count, then bytes.
 */
public class TriMessageImpl extends AbstractTriTciClass implements TriMessage {

	private byte[] m_abMessage;

	public TriMessageImpl(byte[] abMessage) {
		m_abMessage = abMessage;
	}

	TriMessageImpl() {
		this(new byte[0]);
	}

	public byte[] getEncodedMessage() {
		return m_abMessage;
	}

	public void serialize(ByteArrayOutputStream ms) {
		writeInt(ms, m_abMessage.length);
		ms.write(m_abMessage, 0, m_abMessage.length);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		m_abMessage = readBytes(ms, readInt(ms));
	}
}
