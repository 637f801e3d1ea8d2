/*
 * Exposes a TCI address value whose content is held behind TriTciChannel. Each get and set passes
 * this wrapper's id to the channel singleton, and the class keeps no fields of its own.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.AddressValue;
import org.solsavan.ttcn.tci.Value;

class ExternalTciAddressValue extends ExternalTciValue implements AddressValue {
    public ExternalTciAddressValue(long nId)
    {
        super(nId);
    }

    @Override
    public Value getAddress() {
        return TriTciChannel.getInstance().getAddressValue(getId());
    }

    @Override
    public void setAddress(Value value) {
        TriTciChannel.getInstance().setAddressValue(getId(), getTciValueId(value));
    }
}
