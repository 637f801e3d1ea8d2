/*
 * Asks the adapter's codec to encode a value given by reference and returns the result in a
 * TciEncodeReply. The reference is the only payload and is serialized after the base fields.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tri.TriMessage;

class TciEncodeMessage extends AbstractTriTciMessage {

	TciValueRef m_valRef;
	
	public TciEncodeMessage(TciValueRef valRef) {
		m_valRef = valRef;
	}
	
	public TciEncodeMessage() {
	}

	public TciValueRef getValueReference() {
		return m_valRef;
	}
	
	public AbstractTriTciMessage createEmptyInstance() {
		return new TciEncodeMessage();
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.Encode;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		m_valRef.serialize(ms);
	}

	protected void deserializeProc(ByteArrayInputStream ms)
			throws IOException {
		super.deserializeProc(ms);
		m_valRef = new TciValueRef();
		m_valRef.deserialize(ms);
	}

	public boolean isSupportedInAdapter() {
		if (TciProvider.getInstance().getTciCDProvided() != null) {
			return true;
		}
		return false;
	}

	public AdapterProcessingResult processInAdapter() {
		// createValue rebuilds a typed wrapper from the reference's class code, or returns null
		// for an EMPTY reference.
		ExternalTciValue extVal = m_valRef.createValue();
		TriMessage encoded = null;
		try {
			encoded = TciProvider.getInstance().getTciCDProvided().encode(extVal);
		}
		catch (Exception e) {
			
		}
		// Code 0 means an encoded message was produced and -1 means none was, whether the codec
		// threw or returned null; the adapter status stays ok either way.
		AbstractTriAckMessage ack = new TciEncodeReply(encoded, encoded == null ? -1 : 0);
		return new AdapterProcessingResult(TriStatusImpl.ok(), ack);
	}

}
