package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A request that hands the TE object a value: the object id, then the value's id.
 */
class TciValueParamRequest extends AbstractTciObjectMessage {

	private ETriTciMessageCode m_code;
	private long m_nItemId;

	public TciValueParamRequest(ETriTciMessageCode code, long nId, long nItemId) {
		super(nId);
		m_code = code;
		m_nItemId = nItemId;
	}

	/**
	 * For subclasses, which give their own code.
	 */
	protected TciValueParamRequest(long nId, long nItemId) {
		this(null, nId, nItemId);
	}

	protected TciValueParamRequest() {
		this(0L, 0L);
	}

	public long getItemId() {
		return m_nItemId;
	}

	public ETriTciMessageCode getMessageCode() {
		return m_code;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciValueParamRequest(m_code, 0L, 0L);
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeLong(ms, m_nItemId);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		super.deserializeProc(ms);
		m_nItemId = readLong(ms);
	}
}
