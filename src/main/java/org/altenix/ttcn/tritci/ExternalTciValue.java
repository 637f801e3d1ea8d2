/*
 * Base proxy for a TCI value held across the channel, identified only by a numeric id that every
 * call passes to the TriTciChannel singleton. Type, encoding and encoding variant are fetched on
 * first use and then cached. Equality and hashing follow the id, and finalization unregisters it.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.Type;
import org.solsavan.ttcn.tci.Value;

class ExternalTciValue implements Value {

	private long m_nId;
	private ExternalTciType m_type;
	/**
	 * UNKNOWN marks a field as not yet fetched and is compared by reference, so only this constant
	 * itself triggers the channel query.
	 */
	protected final static String UNKNOWN = "_unknown_";
	private String m_sEnc = UNKNOWN;
	private String m_sVariant = UNKNOWN;

	
	public ExternalTciValue(long nId) {
		m_nId = nId;
	}

	
	/**
	 * Runs when the wrapper is garbage collected and tells the channel that this side no longer
	 * references the id.
	 */
	public void finalize() {
		TriTciChannel.getInstance().unregisterTciObject(m_nId);
	}

	long getId() {
		return m_nId;
	}

	
	public synchronized Type getType() {
		if (m_type == null) {
			m_type = TriTciChannel.getInstance().getValueType(m_nId);
		}
		return m_type;
	}
	
	void setType(ExternalTciType type) {
		m_type = type;
	}
	
	
	public boolean notPresent() {
		return TriTciChannel.getInstance().getNotPresent(m_nId);
	}


	public synchronized String getValueEncoding() {
		if (m_sEnc == UNKNOWN) {
			m_sEnc = TriTciChannel.getInstance().getValueEncoding(m_nId);
		}
		return m_sEnc;
	}

	
	public synchronized String getValueEncodingVariant() {
		if (m_sVariant == UNKNOWN) {
			m_sVariant = TriTciChannel.getInstance().getValueVariant(m_nId);
		}
		return m_sVariant;
	}

	protected boolean compareId(ExternalTciValue obj) {
		if (m_nId == obj.m_nId) {
			return true;
		}
		return false;
	}

	
	public boolean equals(Object obj) {
		if (obj instanceof ExternalTciValue) {
			return compareId((ExternalTciValue)obj);
		}
		return false;
	}
	
	
	public int hashCode() {
		return (int)m_nId;
	}
	
	protected long getTciValueId(Value val) {
		if (val instanceof ExternalTciValue) {
			return ((ExternalTciValue)val).getId();
		}
		throw new RuntimeException("Invalid TCI value format");
	}
	
	public TciValueRef toValueRef() {
		return new TciValueRef(m_nId, getType().getTypeClass());
	}
}
