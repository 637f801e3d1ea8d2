/*
 * Exposes a TCI float value stored behind TriTciChannel. Reads are narrowed to float, and setters
 * accept either float or double precision.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.FloatValue;

class ExternalTciFloatValue extends ExternalTciValue implements FloatValue {
    public ExternalTciFloatValue(long nId) {
        super(nId);
    }

    @Override
    public float getFloat() {
        // The channel result is cast to float, so any extra precision it carries is dropped here.
        return (float)TriTciChannel.getInstance().getFloatValue(getId());
    }

    @Override
    public void setFloat(float fVal) {
        TriTciChannel.getInstance().setFloatValue(getId(), fVal);
    }

    /**
     * This overload is not part of FloatValue. It passes a double to the channel without narrowing
     * it to float.
     */
    public void setFloat(double fVal) {
        TriTciChannel.getInstance().setFloatValue(getId(), fVal);
    }
}
