/*
 * Declares the factory for TCI identifier and parameter objects; TciClassFactory supplies the
 * implementation and returns a new object from each create method.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.TciModuleId;
import org.solsavan.ttcn.tci.TciModuleParameterId;
import org.solsavan.ttcn.tci.TciObjId;
import org.solsavan.ttcn.tci.TciObjIdElement;
import org.solsavan.ttcn.tci.TciParameter;
import org.solsavan.ttcn.tci.TciParameterList;

public interface TciFactory {

	TciModuleId createModuleId(String sName);

	TciParameterList createParameterList();

	TciParameter createParameter();

	TciObjId createObjId();

	TciObjIdElement createObjIdElement();

	TciModuleParameterId createTciModuleParameterId(String moduleName, String paramName);

}
