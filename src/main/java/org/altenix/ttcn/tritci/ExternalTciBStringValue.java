/*
 * Exposes a TCI bitstring value whose content is held behind TriTciChannel. Every accessor passes
 * this wrapper's id, plus any position, value or length, to the channel singleton, so each read
 * goes back to the channel.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.BitstringValue;

class ExternalTciBStringValue extends ExternalTciValue implements BitstringValue {

    public ExternalTciBStringValue(long nId) {
        super(nId);
    }

    @Override
    public String getString() {
        return TriTciChannel.getInstance().getBStringValue(getId());
    }

    @Override
    public void setString(String sValue) {
        TriTciChannel.getInstance().setBStringValue(getId(), sValue);
    }

    @Override
    public int getBit(int position) {
        return TriTciChannel.getInstance().getBitAt(getId(), position);
    }

    @Override
    public void setBit(int nPos, int nVal) {
        // The channel takes the bit value before the position. The value is narrowed to a byte, so
        // an input outside -128..127 wraps: 257 arrives as 1.
        TriTciChannel.getInstance().setBitAt(getId(), (byte)nVal, nPos);
    }

    @Override
    public int getLength() {
        return TriTciChannel.getInstance().getBStringLength(getId());
    }

    @Override
    public void setLength(int nLen) {
        TriTciChannel.getInstance().setBStringLength(getId(), nLen);
    }
}
