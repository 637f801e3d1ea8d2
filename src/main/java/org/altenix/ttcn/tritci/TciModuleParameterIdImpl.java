/*
 * Carries a module parameter's two names over the channel as two UStrings, module first; either
 * name may be null. Instances built by the copy constructor can serialize even when the source id
 * is some other implementation.
 */
package org.altenix.ttcn.tritci;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.solsavan.ttcn.tci.TciModuleParameterId;

/**
 * Module parameter id; on the channel the module name, then the parameter name.
 */
class TciModuleParameterIdImpl extends AbstractTriTciClass implements TciModuleParameterId {

	private String m_sModule;
	private String m_sParameter;

	public TciModuleParameterIdImpl(String sModule, String sParameter) {
		m_sModule = sModule;
		m_sParameter = sParameter;
	}

	public TciModuleParameterIdImpl(TciModuleParameterId id) {
		this(id.getModuleName(), id.getParameterName());
	}

	/**
	 * Empty, for deserialize to fill; both names stay null until then.
	 */
	public TciModuleParameterIdImpl() {
	}

	public String getModuleName() {
		return m_sModule;
	}

	public String getParameterName() {
		return m_sParameter;
	}

	public void serialize(ByteArrayOutputStream ms) {
		writeUString(ms, m_sModule);
		writeUString(ms, m_sParameter);
	}

	protected void deserializeProc(ByteArrayInputStream ms) throws IOException {
		m_sModule = readUString(ms);
		m_sParameter = readUString(ms);
	}
}
