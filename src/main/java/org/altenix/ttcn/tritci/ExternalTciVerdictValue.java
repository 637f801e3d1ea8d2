/*
 * Reads and writes a remote verdict value by id through the TriTciChannel singleton and keeps no
 * local copy of the verdict.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.VerdictValue;

class ExternalTciVerdictValue extends ExternalTciValue implements VerdictValue {

	public ExternalTciVerdictValue(long nId) {
		super(nId);
	}

	
	public int getVerdict() {
		return TriTciChannel.getInstance().getVerdictValue(getId());
	}

	
	public void setVerdict(int nVal) {
		TriTciChannel.getInstance().setVerdictValue(getId(), nVal);
	}


}
