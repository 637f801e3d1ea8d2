/*
 * Reads and writes a TCI boolean value through the TriTciChannel singleton, keyed by this
 * wrapper's id, and keeps no local state.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.BooleanValue;

class ExternalTciBooleanValue extends ExternalTciValue implements BooleanValue {

    public ExternalTciBooleanValue(long nId) {
        super(nId);
    }

    @Override
    public boolean getBoolean() {
        return TriTciChannel.getInstance().getBoolValue(getId());
    }

    @Override
    public void setBoolean(boolean bVal) {
        TriTciChannel.getInstance().setBoolValue(getId(), bVal);
    }
}
