/*
 * Reads and writes a TCI universal char, as an int, through the TriTciChannel singleton, keyed by
 * this wrapper's id.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.UniversalCharValue;

class ExternalTciUCharValue extends ExternalTciValue implements UniversalCharValue {
    public ExternalTciUCharValue(long nId) {
        super(nId);
    }

    @Override
    public int getUniversalChar() {
        return TriTciChannel.getInstance().getUCharValue(getId());
    }

    @Override
    public void setUniversalChar(int nVal) {
        TriTciChannel.getInstance().setUCharValue(getId(), nVal);
    }
}
