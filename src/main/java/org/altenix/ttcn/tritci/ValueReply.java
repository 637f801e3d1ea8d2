/*
 * Reply message that carries an optional value reference and a bit position after the reply code,
 * which the base class handles. serialize writes the base fields, then the optional reference,
 * then the bit position as an int. deserializeProc reads them back in that same order, so the two
 * methods must change together. createEmptyInstance gives the blank object that deserializeProc
 * fills.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reply that carries a value: the reply code, an optional value ref, and a bit position, which
 * only a decode reply sets.
 */
class ValueReply extends AbstractTriAckMessage {

	private TciValueRef m_valRef;
	private int m_nBitPosition;

	public ValueReply(TciValueRef valRef, int nBitPosition, int nReplyCode) {
		super(nReplyCode);
		m_valRef = valRef;
		m_nBitPosition = nBitPosition;
	}

	public ValueReply(TciValueRef valRef, int nReplyCode) {
		this(valRef, 0, nReplyCode);
	}

	public ValueReply() {
		// The reply code defaults to 0 and the bit position to 0, so nothing is set until
		// deserializeProc reads the stream.
		this(null, 0);
	}

	public TciValueRef getValueRef() {
		return m_valRef;
	}

	public int getBitPosition() {
		return m_nBitPosition;
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.ValueReply;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new ValueReply();
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		TciValueRef.serializeOptionalRef(m_valRef, ms);
		writeInt(ms, m_nBitPosition);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_valRef = TciValueRef.deserializeOptionalRef(ms);
		m_nBitPosition = readInt(ms);
	}
}
