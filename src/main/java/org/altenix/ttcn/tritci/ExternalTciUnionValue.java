/*
 * Wraps a remote union value by id and forwards variant lookups and updates to the TriTciChannel
 * singleton.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.UnionValue;
import org.solsavan.ttcn.tci.Value;

class ExternalTciUnionValue extends ExternalTciValue implements UnionValue {

	public ExternalTciUnionValue(long nId) {
		super(nId);
	}

	
	public Value getVariant(String sVariantName) {
		return TriTciChannel.getInstance().getUnionItemValue(getId(), sVariantName);
	}

	
	/**
	 * The new variant value must be an ExternalTciValue, because only its id is sent; any other
	 * Value makes getTciValueId throw a RuntimeException.
	 */
	public void setVariant(String sVariantName, Value value) {
		TriTciChannel.getInstance().setUnionItemValue(getId(), sVariantName, getTciValueId(value));
	}

	
	public String[] getVariantNames() {
		return TriTciChannel.getInstance().getVariantNames(getId());
	}

	
	public String getPresentVariantName() {
		return TriTciChannel.getInstance().getPresentVariant(getId());
	}
	
}
