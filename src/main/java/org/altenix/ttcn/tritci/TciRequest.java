package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A request of any code: the header, then its arguments (see AbstractTriTciClass.writeArgs). A
 * request about a TE object gives the object's id as its first argument, a Long.
 */
class TciRequest extends AbstractTriTciMessage {

	private ETriTciMessageCode m_code;
	private Object[] m_aArgs;

	/**
	 * @param aArgs - the arguments, or, for an instance to deserialize into, samples of their
	 * classes
	 */
	public TciRequest(ETriTciMessageCode code, Object... aArgs) {
		m_code = code;
		m_aArgs = aArgs;
	}

	public Object getArg(int nIndex) {
		return m_aArgs[nIndex];
	}

	public ETriTciMessageCode getMessageCode() {
		return m_code;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciRequest(m_code, m_aArgs);
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeArgs(ms, m_aArgs);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_aArgs = readArgs(ms, m_aArgs);
	}
}
