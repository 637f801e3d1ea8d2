/*
 * Adds a bit position to an encoded message. On the channel it follows the byte count and bytes as
 * a 4-byte int.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tri.TriMessage;

/**
 * A message with the bit position that decoding has reached.
 */
class TriMessageExImpl extends TriMessageImpl {

	private int m_nBitPosition;

	/**
	 * Takes the other message's bytes. The bit position starts at 0, and only deserializing
	 * changes it.
	 */
	public TriMessageExImpl(TriMessage message) {
		super(message.getEncodedMessage());
	}

	public TriMessageExImpl() {
	}

	public int getBitPosition() {
		return m_nBitPosition;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeInt(ms, m_nBitPosition);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_nBitPosition = readInt(ms);
	}
}
