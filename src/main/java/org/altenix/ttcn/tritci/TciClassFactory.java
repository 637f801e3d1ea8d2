/*
 * Eager singleton implementing TciFactory: callers obtain it via getInstance. Each create method
 * returns a new concrete object, such as a module id, parameter list or module parameter id, with
 * no pooling or shared state.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciModuleId;
import org.solsavan.ttcn.tci.TciModuleParameterId;
import org.solsavan.ttcn.tci.TciObjId;
import org.solsavan.ttcn.tci.TciParameter;
import org.solsavan.ttcn.tci.TciParameterList;

class TciClassFactory implements TciFactory {

	private static TciClassFactory s_instance = new TciClassFactory();
	public static TciClassFactory getInstance() {
		return s_instance;
	}

	private TciClassFactory() {
	}

	public TciModuleId createModuleId(String sName) {
		return new TciModuleIdImpl(sName);
	}

	public TciParameter createParameter() {
		return new ExternalTciParameter();
	}

	public TciParameterList createParameterList() {
		return new ExternalTciParameterList();
	}

	public TciObjId createObjId() {
		return new SimpleTciObjid();
	}

	/**
	 * Returns the concrete element class, since an overriding method may narrow the interface's
	 * return type.
	 */
	public TciObjIdElementImpl createObjIdElement() {
		return new TciObjIdElementImpl();
	}

	public TciModuleParameterId createTciModuleParameterId(String moduleName, String paramName) {
		return new TciModuleParameterIdImpl( moduleName, paramName);
	}

}
