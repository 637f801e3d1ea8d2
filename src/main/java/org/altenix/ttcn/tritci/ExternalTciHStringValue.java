/*
 * Exposes a TCI hexstring value stored behind TriTciChannel. Whole-string, per-digit and length
 * operations each send this wrapper's id to the channel singleton, so every read reflects the
 * channel's current state.
 */
package org.altenix.ttcn.tritci;

import org.solsavan.ttcn.tci.HexstringValue;

class ExternalTciHStringValue extends ExternalTciValue implements HexstringValue {
    public ExternalTciHStringValue(long nId)
    {
        super(nId);
    }

    @Override
    public String getString() {
        return TriTciChannel.getInstance().getHStringValue(getId());
    }

    @Override
    public void setString(String sValue) {
        TriTciChannel.getInstance().setHStringValue(getId(), sValue);
    }

    @Override
    public int getHex(int position) {
        return TriTciChannel.getInstance().getHexAt(getId(), position);
    }

    @Override
    public void setHex(int nPos, int nVal) {
        // The channel takes the digit value before the position. The value is narrowed to a byte,
        // so 300 would arrive as 44.
        TriTciChannel.getInstance().setHexAt(getId(), (byte)nVal, nPos);
    }

    @Override
    public int getLength() {
        return TriTciChannel.getInstance().getHStringLength(getId());
    }

    @Override
    public void setLength(int nLen) {
        TriTciChannel.getInstance().setHStringLength(getId(), nLen);
    }
}
