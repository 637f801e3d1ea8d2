/*
 * Requests a module parameter's value from the adapter's test management side and replies with a
 * ValueReply. The module parameter id is the only payload; it is written after the base fields and
 * read back into a fresh TciModuleParameterIdImpl.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tci.TciModuleParameterId;
import org.solsavan.ttcn.tci.Value;
import org.solsavan.ttcn.tri.TriStatus;

class TciGetModuleParMessage extends AbstractTriTciMessage {

	private TciModuleParameterIdImpl m_modParId;
	
	/**
	 * An existing TciModuleParameterIdImpl is kept as is. Any other non-null id is copied into one
	 * so it can be serialized, and null leaves the field unset.
	 */
	public TciGetModuleParMessage(TciModuleParameterId modParId) {
		if (modParId instanceof TciModuleParameterIdImpl) {
			m_modParId = (TciModuleParameterIdImpl)modParId;
		}
		else if (modParId != null) {
			m_modParId = new TciModuleParameterIdImpl(modParId);
		}
	}
	
	public TciGetModuleParMessage() {
	}

	public TciModuleParameterIdImpl getModuleParId() {
		return m_modParId;
	}
	
	public AbstractTriTciMessage createEmptyInstance() {
		return new TciGetModuleParMessage();
	}

	public ETriTciMessageCode getMessageCode() {
		return ETriTciMessageCode.GetModulePar;
	}

	public void serialize(ByteArrayOutputStream ms) {
		super.serialize(ms);
		m_modParId.serialize(ms);
	}

	protected void deserializeProc(ByteArrayInputStream ms)
			throws IOException {
		super.deserializeProc(ms);
		m_modParId = new TciModuleParameterIdImpl();
		m_modParId.deserialize(ms);
	}
	
	public boolean isSupportedInAdapter() {
		if (TciProvider.getInstance().getTciTMProvided() != null) {
			return true;
		}
		return false;
	}

	public AdapterProcessingResult processInAdapter() {
		Value val = null;
		TriStatus status = TriStatusImpl.ok();
		try {
			val = TciProvider.getInstance().getTciTMProvided().tciGetModulePar(m_modParId);
		}
		catch (Exception e) {
			status = TriStatusImpl.error();
		}
		// A channel-backed value is sent by id with code 0. A null result carries the status code,
		// which is error if the call threw. Other Value types get -1 because they have no id.
		AbstractTriAckMessage ack;
		if (val instanceof ExternalTciValue) {
			ExternalTciValue extVal = (ExternalTciValue)val;
			ack = new ValueReply(new TciValueRef(extVal.getId(), extVal.getType().getTypeClass()), 0); 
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
