/*
 * Request to store an item into a record-of value at a given index; the two ids go to the base
 * request and the index is appended after them.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TciSetRecordOfItemMessage extends TciValueParamRequest {

	private int m_nIndex;
	
	public TciSetRecordOfItemMessage(long nId, long nItemId, int nIndex) {
		super(nId, nItemId);
		m_nIndex = nIndex;
	}
	
	public TciSetRecordOfItemMessage() {
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciSetRecordOfItemMessage();
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.SetRecordOfItem;
	}
	
	public int getIndex() {
		return m_nIndex;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		writeInt(ms, m_nIndex);
	}

	/**
	 * The index is read last, mirroring serialize, so the field order of the two methods must stay
	 * in step.
	 */
	protected void deserializeProc(ByteArrayInputStream ms)
			throws IOException {
		super.deserializeProc(ms);
		m_nIndex = readInt(ms);
	}
	

}
