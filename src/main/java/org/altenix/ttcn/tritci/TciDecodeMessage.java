/*
 * Carries a TRI message plus a type id to the adapter, which decodes it with the registered codec
 * and answers with a ValueReply. The message body is serialized after the base fields and read
 * back in the same order. createEmptyInstance supplies the blank object that deserializeProc
 * fills.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tci.Value;
import org.solsavan.ttcn.tri.TriMessage;
import org.solsavan.ttcn.tri.TriStatus;

class TciDecodeMessage extends AbstractTciObjectMessage {

	private TriMessageExImpl m_msg;

	public TciDecodeMessage(TriMessage message, long nTypeId) {
		super(nTypeId);
		if (message == null) {
			throw new NullPointerException();
		}
		// Wrapping any other TriMessage in TriMessageExImpl gives serialize and getBitPosition one
		// concrete type to work with.
		if (message instanceof TriMessageExImpl) {
			m_msg = (TriMessageExImpl)message;
		}
		else {
			m_msg = new TriMessageExImpl(message);
		}
	}
	
	public TciDecodeMessage() {
		super(0L);
	}

	public TriMessageImpl getMessage() {
		return m_msg;
	}

	public AbstractTriTciMessage createEmptyInstance() {
		return new TciDecodeMessage();
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.Decode;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		m_msg.serialize(ms);
	}

	protected void deserializeProc(ByteArrayInputStream ms)
			throws IOException {
		super.deserializeProc(ms);
		m_msg = new TriMessageExImpl();
		m_msg.deserialize(ms);
	}

	public boolean isSupportedInAdapter() {
		if (TciProvider.getInstance().getTciCDProvided() != null) {
			return true;
		}
		return false;
	}

	public AdapterProcessingResult processInAdapter() {
		ExternalTciType type = new ExternalTciType(getId());
		Value val = null;
		TriStatus status = TriStatusImpl.ok();
		try {
			val = TciProvider.getInstance().getTciCDProvided().decode(m_msg, type);
		}
		catch (Exception e) {
			status = TriStatusImpl.error();
		}
		// How the reply is chosen: a channel-backed value is returned by id, with the message's
		// bit position and code 0. A null result carries the status code, which is error if decode
		// threw. Any other Value gets -1, since it has no id to send.
		AbstractTriAckMessage ack;
		if (val instanceof ExternalTciValue) {
			ExternalTciValue extVal = (ExternalTciValue)val;
			ack = new ValueReply(new TciValueRef(extVal.getId(), extVal.getType().getTypeClass()), m_msg.getBitPosition(), 0); 
		}
		else if (val == null) {
			ack = new ValueReply(null, status.getStatus());			
		}
		else {
			ack = new ValueReply(null, -1);
		}
		return new AdapterProcessingResult(status, ack);
	}

}
