package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A reply of any code that carries no value (Ack) or one value: BoolReply a Boolean,
 * LongIntReply and TypeReply a Long, DoubleReply a Double, SimpleStringReply a String,
 * StringArrayReply a String[], ObjidReply a TciObjId.
 */
class TciReply extends AbstractTriAckMessage {

	private ETriTciMessageCode m_code;
	private Object[] m_aValue;

	/**
	 * @param aValue - no value or one, or, for an instance to deserialize into, a sample of its
	 * class
	 */
	public TciReply(ETriTciMessageCode code, int nReplyCode, Object... aValue) {
		super(nReplyCode);
		m_code = code;
		m_aValue = aValue;
	}

	public Object getValue() {
		return m_aValue[0];
	}

	public ETriTciMessageCode getMessageCode() {
		return m_code;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciReply(m_code, 0, m_aValue);
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeArgs(ms, m_aValue);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_aValue = readArgs(ms, m_aValue);
	}
}
