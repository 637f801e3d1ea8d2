/*
 * Exposes a universal charstring that lives on the far side of the TRI/TCI channel as a
 * UniversalCharstringValue. Every getter and setter is a round trip through the TriTciChannel
 * singleton, keyed by this value's id, and nothing is cached locally.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.UniversalCharstringValue;

class ExternalTciUStringValue extends ExternalTciValue implements UniversalCharstringValue {

	public ExternalTciUStringValue(long nId) {
		super(nId);
	}

	
	public String getString() {
		return TriTciChannel.getInstance().getUStringValue(getId());
	}

	
	public void setString(String sValue) {
		TriTciChannel.getInstance().setUStringValue(getId(), sValue);
	}

	
	public int getChar(int position) {
		return TriTciChannel.getInstance().getUCharAt(getId(), position);
	}

	
	public void setChar(int nPos, int nVal) {
		TriTciChannel.getInstance().setUCharAt(getId(), nVal, nPos);
	}


	public int getLength() {
		return TriTciChannel.getInstance().getUStringLength(getId());
	}


	public void setLength(int nLen) {
		TriTciChannel.getInstance().setUStringLength(getId(), nLen);
	}

}
