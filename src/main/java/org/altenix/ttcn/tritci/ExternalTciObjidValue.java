/*
 * Reads and writes a TCI object identifier value through the TriTciChannel singleton, keyed by
 * this wrapper's id.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.ObjidValue;
import org.solsavan.ttcn.tci.TciObjId;

class ExternalTciObjidValue extends ExternalTciValue implements ObjidValue {
    public ExternalTciObjidValue(long nId) {
        super(nId);
    }

    @Override
    public TciObjId getObjid() {
        return TriTciChannel.getInstance().getObjidValue(getId());
    }

    @Override
    public void setObjid(TciObjId objid) {
        TriTciChannel.getInstance().setObjidValue(getId(), objid);
    }
}
